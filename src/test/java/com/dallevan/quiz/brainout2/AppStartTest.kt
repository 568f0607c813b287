/*
 * Starts the real App under Robolectric and checks its start-up chain in device order. The
 * application comes first (config, SDK channel, app state pool), then androidx.startup's content
 * provider (notifications), then MainActivity with its Unity player view.
 */
package com.dallevan.quiz.brainout2

import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.ixtafen.ads.getConfig
import com.ixtafen.notification.Notifications
import com.ixtafen.pool.AppStatePool
import com.ixtafen.sdkx.sdkX
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startRunsTheSdkLayerStartupAndTheLauncherWithTheUnityPlayer() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        // getConfig must return the same text as the string resource of that name.
        assertEquals(app.getString(R.string.sdkX_policy_url), getConfig("sdkX_policy_url"))
        assertEquals("Google Play", sdkX.channel)
        assertSame(app, AppStatePool.getApplication())

        // androidx.startup's provider, as Android starts it from the manifest, creates the notifications
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The reset just above is needed because androidx.startup keeps a static AppInitializer
        // that an earlier test may already have run. The authority is the package name plus
        // .androidx-startup.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        assertNotNull(Notifications.instance)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertSame(activity, UnityPlayer.currentActivity)
        // The view under unitySurfaceView is the UnityPlayer itself.
        assertTrue(activity.findViewById<android.view.View>(R.id.unitySurfaceView) is UnityPlayer)
    }
}
