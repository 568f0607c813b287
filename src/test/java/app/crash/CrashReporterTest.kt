/*
 * Tests CrashReporter.register with the Facebook SDK set up offline. An executor that drops every
 * task keeps the SDK from doing background work. Gatekeepers written straight into its preferences
 * turn on the instrument and crash-report features. CrashHandler becomes the default
 * uncaught-exception handler only when register is called with auto-logging of app events on. The
 * previous handler is restored in finally, so later tests in the same JVM keep it.
 */
package app.crash

import android.content.Context
import android.os.Looper
import com.facebook.FacebookSdk
import com.facebook.internal.FetchedAppGateKeepersManager
import com.facebook.internal.instrument.crashreport.CrashHandler
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CrashReporterTest {
    @Test
    fun registerEnablesCrashReportingOnlyWhenReportingIsOn() {
        val app = RuntimeEnvironment.getApplication()
        // No network: background work is dropped; cached gatekeepers turn on crash reports only.
        FacebookSdk.setExecutor { }
        FacebookSdk.setApplicationId("1234")
        FacebookSdk.setClientToken("token")
        FacebookSdk.sdkInitialize(app)
        val on = """{"key":"FBSDKFeatureInstrument","value":true},{"key":"FBSDKFeatureCrashReport","value":true}"""
        app.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", Context.MODE_PRIVATE).edit()
            .putString("com.facebook.internal.APP_GATEKEEPERS.1234", """{"data":[{"gatekeepers":[$on]}]}""").commit()
        // Loads the cached gatekeepers from preferences, and the timestamp set next makes them
        // count as just fetched.
        FetchedAppGateKeepersManager.loadAppGateKeepersAsync(null)
        FetchedAppGateKeepersManager::class.java.getDeclaredField("timestamp")
            .apply { isAccessible = true }.set(null, System.currentTimeMillis())
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        try {
            FacebookSdk.setAutoLogAppEventsEnabled(false)
            CrashReporter.register()
            // Runs any work register queued on the main looper before the handler is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)

            FacebookSdk.setAutoLogAppEventsEnabled(true)
            CrashReporter.register()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }
}
