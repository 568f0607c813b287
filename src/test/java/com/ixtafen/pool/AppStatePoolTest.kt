package com.ixtafen.pool

import analytics.Analytics
import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dallevan.quiz.brainout2.MainActivity
import datetime.InstallDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.PrefsStore
import stateproxy.FunctionStateProxy
import stateproxy.StateProxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStatePoolTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun grant() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun poolValuesFollowTheAppFromItsStart() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = 20 * 86_400_000L
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(AppStatePool.getBoolean("foreground"))

        assertTrue(AppStatePool.getBoolean("seeded", true))
        assertTrue(AppStatePool.getBoolean("seeded", false))

        val useTime = AppStatePool.getLong("useTime")
        val sessionTime = AppStatePool.getLong("sessionTime")
        idle(5_000)
        assertEquals(useTime + 5_000, AppStatePool.getLong("useTime"))
        assertEquals(sessionTime + 5_000, AppStatePool.getLong("sessionTime"))
        controller.pause().stop()
        idle(5_000)
        assertFalse(AppStatePool.getBoolean("foreground"))
        val kept = AppStatePool.getLong("useTime")
        idle(5_000)
        assertEquals(kept, AppStatePool.getLong("useTime"))

        PrefsStore.get().edit().putInt("first_date", InstallDate.days(app) - 4).commit()
        assertEquals(5L, AppStatePool.getLong("useDays"))

        Analytics.setProperty(null, "level", 12)
        assertEquals("12", AppStatePool.getValue("pp_level"))
    }

    @Test
    fun creatorsWinOverCreateProxyAndNullLeavesItToCreateProxy() {
        val pool = object : TStatePool<String, Any>() {
            override fun createProxy(key: String): StateProxy<String, Any> = FunctionStateProxy { "made" }
        }
        assertEquals("made", pool.getValue("a"))
        pool.registerCreator { if (it == "b" || it == "a") FunctionStateProxy { "created" } else null }
        assertEquals("created", pool.getValue("b"))
        assertEquals("made", pool.getValue("c"))
        assertEquals("made", pool.getValue("a"))
    }

    @Test
    fun lockFlagsBlockOnlyTheOppositeChange() {
        val toEnabled = PoolEntry("x", StateProxy<String, Any>()).apply { addFlag(0x4) }
        toEnabled.setEnabled(false)
        assertTrue(toEnabled.isEnabled)
        val toDisabled = PoolEntry("y", StateProxy<String, Any>()).apply { addFlag(0x8) }
        toDisabled.setEnabled(false)
        toDisabled.setEnabled(true)
        assertFalse(toDisabled.isEnabled)
    }
}
