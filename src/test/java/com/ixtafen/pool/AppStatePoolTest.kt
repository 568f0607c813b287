/*
 * Checks AppStatePool values that follow the process lifecycle, plus two TStatePool and PoolEntry
 * rules. The lifecycle test drives ProcessLifecycleOwner's registry by hand. Use and session time
 * grow only while resumed, and use time is written to pool_use_time on leaving the foreground.
 * useDays counts from first_date, and analytics properties appear under a pp_ prefix.
 */
package com.ixtafen.pool

import analytics.Analytics
import android.app.Application
import org.robolectric.RuntimeEnvironment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import datetime.InstallDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import prefs.PrefsStore
import stateproxy.FunctionStateProxy
import stateproxy.StateProxy

@RunWith(RobolectricTestRunner::class)
class AppStatePoolTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun grant() {
    }

    @Test
    fun poolValuesFollowTheProcessLifecycleFromTheAppStart() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = 20 * 86_400_000L
        // The App bound the pool at its start; the process now goes to the foreground.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.currentState = Lifecycle.State.CREATED
        process.currentState = Lifecycle.State.RESUMED
        assertTrue(AppStatePool.getBoolean("foreground"))

        // A present seeded value wins over either default.
        assertTrue(AppStatePool.getBoolean("seeded", true))
        assertTrue(AppStatePool.getBoolean("seeded", false))

        val useTime = AppStatePool.getLong("useTime")
        val sessionTime = AppStatePool.getLong("sessionTime")
        // The 50 ms are real time; while resumed, both counters grow by at least that much.
        Thread.sleep(50)
        assertTrue(AppStatePool.getLong("useTime") >= useTime + 50)
        assertTrue(AppStatePool.getLong("sessionTime") >= sessionTime + 50)
        // Dropping to CREATED stops use time and saves it.
        process.currentState = Lifecycle.State.CREATED
        assertFalse(AppStatePool.getBoolean("foreground"))
        val kept = AppStatePool.getLong("useTime")
        Thread.sleep(50)
        assertEquals(kept, AppStatePool.getLong("useTime"))
        assertEquals(kept, PrefsStore.get().getLong("pool_use_time", 0))

        // A first_date four days before today gives 5, because both the first day and today count.
        PrefsStore.get().edit().putInt("first_date", InstallDate.days(app) - 4).commit()
        assertEquals(5L, AppStatePool.getLong("useDays"))

        // The integer 12 reads back as the string "12" under pp_level.
        Analytics.setProperty(null, "level", 12)
        assertEquals("12", AppStatePool.getValue("pp_level"))
    }

    @Test
    fun creatorsWinOverCreateProxyAndNullLeavesItToCreateProxy() {
        val pool = object : TStatePool<String, Any>() {
            override fun createProxy(key: String): StateProxy<String, Any> = FunctionStateProxy { "made" }
        }
        assertEquals("made", pool.getValue("a"))
        // The creator handles a and b and returns null for anything else; a still gives "made"
        // because its value was created before the creator was registered.
        pool.registerCreator { if (it == "b" || it == "a") FunctionStateProxy { "created" } else null }
        assertEquals("created", pool.getValue("b"))
        assertEquals("made", pool.getValue("c"))
        assertEquals("made", pool.getValue("a"))
    }

    @Test
    fun lockFlagsBlockOnlyTheOppositeChange() {
        // Flag 0x4 keeps the entry enabled through setEnabled(false), while flag 0x8 lets it be
        // disabled but blocks enabling it again.
        val toEnabled = PoolEntry("x", StateProxy<String, Any>()).apply { addFlag(0x4) }
        toEnabled.setEnabled(false)
        assertTrue(toEnabled.isEnabled)
        val toDisabled = PoolEntry("y", StateProxy<String, Any>()).apply { addFlag(0x8) }
        toDisabled.setEnabled(false)
        toDisabled.setEnabled(true)
        assertFalse(toDisabled.isEnabled)
    }
}
