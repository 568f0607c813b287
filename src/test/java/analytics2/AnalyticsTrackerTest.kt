package analytics2

import analytics.Analytics
import android.util.Log
import com.dallevan.quiz.brainout2.MainActivity
import listener.AnalyticsListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import prefs.PrefsStore
import state.ChannelState

@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {
    private val heard = ArrayList<Any>()
    private val listener = object : AnalyticsListener {
        override fun onEvent(event: String, params: Map<String, Any>) { heard += event to params }
        override fun onProperty(name: String, value: String) { heard += "$name=$value" }
    }

    @Before
    fun start() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Analytics.listeners.add(listener)
        ShadowLog.clear()
    }

    @After
    fun stop() {
        Analytics.listeners.remove(listener)
        ChannelState.firebase().setActive(false)
        ChannelState.yf().setActive(false)
    }

    private fun yfEvents() = ShadowLog.getLogsForTag("YFDataAgent").filter { it.msg.startsWith("event") }
    private fun perfLevel() = ShadowLog.getLogsForTag("PerfReporter").last().type

    @Suppress("UNCHECKED_CAST")
    @Test
    fun eventsAndPropertiesGoThroughTheFacadeToActiveChannelsListenersAndStore() {
        val superProperties = AnalyticsTracker::class.java.getDeclaredField("superProperties")
            .apply { isAccessible = true }.get(Analytics.tracker) as MutableMap<String, Any>
        superProperties.putAll(mapOf("popup_id" to "base", "app" to "quiz"))
        ChannelState.firebase().setActive(true)
        ChannelState.yf().setActive(true)
        try {
            Analytics.logEvent(null, "popup_window", mapOf("popup_id" to "rate"))
        } finally {
            superProperties.clear()
        }
        val merged = mapOf("popup_id" to "rate", "app" to "quiz")
        assertEquals("popup_window" to merged, heard[0])
        val sent = yfEvents().single().msg
        assertTrue(sent.contains("popup_id=rate") && sent.contains("app=quiz"))
        assertEquals(Log.INFO, perfLevel())

        Analytics.setProperty(null, "level", 7)
        assertEquals("level=7", heard[1])
        assertEquals("7", PrefsStore.get().getString(Analytics.tracker.buildStorageKey("level"), null))
    }

    @Test
    fun withNoActiveChannelNothingIsSentButListenersHearAndPropertiesAreStored() {
        Analytics.logEvent(null, "button_click")
        assertEquals("button_click" to emptyMap<String, Any>(), heard.single())
        assertTrue(yfEvents().isEmpty())
        assertEquals(Log.WARN, perfLevel())

        Analytics.setProperty(null, "auth_mode", "UnAuth")
        assertEquals("UnAuth", PrefsStore.get().getString(PrefsStore.keyFor("auth_mode", "ew_analytics"), null))
        assertEquals(Log.WARN, perfLevel())
    }
}
