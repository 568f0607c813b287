/*
 * Shared setup helpers and recording shadows for the SDK tests. startGame first writes the policy
 * flag into the .ads preferences and clears the Unity message list and the log. It then builds
 * MainActivity through its lifecycle, creates and inits UnitySdk, and runs the main looper. The
 * shadows stand in for Adjust, Umeng, Firebase Analytics and Crashlytics and append what they
 * receive to companion lists, which the tests read and clear themselves. yfLog reads the data
 * agent's output from the YFDataAgent log tag.
 */
package ads

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.OnAdidReadListener
import com.dallevan.quiz.brainout2.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.ixtafen.sdkx_unity.UnitySdk
import com.umeng.analytics.MobclickAgent
import com.unity3d.player.UnityPlayer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The game started (by default as a later run, policy accepted): the app, the launcher and the Unity bridge. */
fun startGame(accepted: Boolean = true): Pair<MainActivity, UnitySdk> {
    val app = RuntimeEnvironment.getApplication()
    // The flag is written before the activity is built, so the run starts as a first run when it
    // is false and as a later run when it is true.
    app.getSharedPreferences(".ads", 0).edit().putBoolean("isAcceptPolicy", accepted).commit()
    UnityPlayer.sentMessages.clear()
    ShadowLog.clear()
    // setup() takes the activity through create, start and resume, and makes it visible.
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val unity = UnitySdk().apply { init() }
    // Runs the work that the activity start or init queued on the main looper, so callers get a
    // settled state.
    idleMain()
    return activity to unity
}

/**
 * Runs every task already due on the paused main looper, while tasks delayed into the future stay
 * queued.
 */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

fun yfLog() = ShadowLog.getLogsForTag("YFDataAgent").map { it.msg }

/** Records Adjust events; the adid read answers on the main thread with no adid (as when Adjust has none yet). */
@Implements(Adjust::class)
class ShadowAdjust {
    companion object {
        val events = mutableListOf<AdjustEvent>()

        @JvmStatic @Implementation
        fun trackEvent(event: AdjustEvent) { events += event }

        @JvmStatic @Implementation
        fun getAdid(listener: OnAdidReadListener) { Handler(Looper.getMainLooper()).post { listener.onAdidRead(null) } }
    }
}

@Implements(MobclickAgent::class)
class ShadowMobclickAgent {
    companion object {
        val events = mutableListOf<Pair<String, Map<String, Any>?>>()

        @JvmStatic @Implementation
        fun onEvent(context: android.content.Context, key: String) { events += key to null }

        @JvmStatic @Implementation
        fun onEventObject(context: android.content.Context, key: String, params: Map<String, Any>) { events += key to params }
    }
}

@Implements(FirebaseAnalytics::class)
class ShadowFirebaseAnalytics {
    /**
     * This is an instance method, so it takes calls on any FirebaseAnalytics object, yet all
     * events go into one shared list.
     */
    @Implementation
    fun logEvent(name: String, params: Bundle?) { events += name to params }

    companion object {
        val events = mutableListOf<Pair<String, Bundle?>>()
    }
}

/** Crashlytics without its service (no FirebaseApp here): records what the app logs and reports. */
@Implements(FirebaseCrashlytics::class)
class ShadowFirebaseCrashlytics {
    @Implementation
    fun log(msg: String) { logs += msg }

    @Implementation
    fun recordException(t: Throwable) { exceptions += t }

    companion object {
        val logs = mutableListOf<String>()
        val exceptions = mutableListOf<Throwable>()
        /**
         * Built once by reflection with a null CrashlyticsCore. log and recordException are
         * shadowed, so those calls do not go through the core.
         */
        private val crashlytics by lazy {
            ReflectionHelpers.callConstructor(FirebaseCrashlytics::class.java, ClassParameter(CrashlyticsCore::class.java, null))
        }

        @JvmStatic @Implementation
        fun getInstance(): FirebaseCrashlytics = crashlytics
    }
}
