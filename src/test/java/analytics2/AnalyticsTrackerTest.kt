/*
 * Follows one event and one property through Analytics after the game has launched. The event is
 * checked at the registered listener, the YFDataAgent log, the PerfReporter log level, the
 * Firebase and Umeng shadows, and the property also at the preference store. Super properties are
 * filled in by reflection and merged with the event's params, and the event's own value wins on a
 * clashing key. The listener is added after launch and the records are cleared, so only this
 * test's calls are counted; stop removes the listener because Analytics.listeners is shared.
 */
package analytics2

import ads.ShadowFirebaseAnalytics
import ads.ShadowMobclickAgent
import ads.idleMain
import ads.startGame
import analytics.Analytics
import android.util.Log
import listener.AnalyticsListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import prefs.PrefsStore

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseAnalytics::class, ShadowMobclickAgent::class])
class AnalyticsTrackerTest {
    /**
     * Keeps the calls in order, with an event stored as a name-to-params pair and a property as
     * name=value text.
     */
    private val heard = ArrayList<Any>()
    private val listener = object : AnalyticsListener {
        override fun onEvent(event: String, params: Map<String, Any>) { heard += event to params }
        override fun onProperty(name: String, value: String) { heard += "$name=$value" }
    }

    @After
    fun stop() {
        Analytics.listeners.remove(listener)
    }

    private fun yfEvents() = ShadowLog.getLogsForTag("YFDataAgent").filter { it.msg.startsWith("event") }
    private fun perfLevel() = ShadowLog.getLogsForTag("PerfReporter").last().type

    @Suppress("UNCHECKED_CAST")
    @Test
    fun eventsAndPropertiesFromTheStartedAppReachTheReadyChannelsListenersAndStore() {
        val (_, unity) = startGame()
        unity.launch()
        idleMain()
        Analytics.listeners.add(listener)
        ShadowLog.clear()
        ShadowFirebaseAnalytics.events.clear()
        ShadowMobclickAgent.events.clear()
        // superProperties is private to AnalyticsTracker, so it is reached by reflection on the
        // instance held in Analytics.tracker.
        val superProperties = AnalyticsTracker::class.java.getDeclaredField("superProperties")
            .apply { isAccessible = true }.get(Analytics.tracker) as MutableMap<String, Any>
        superProperties.putAll(mapOf("popup_id" to "base", "app" to "quiz"))
        // The finally block empties the map even if logEvent throws, so later callers do not
        // inherit these values.
        try {
            Analytics.logEvent(null, "popup_window", mapOf("popup_id" to "rate"))
        } finally {
            superProperties.clear()
        }
        // popup_id is rate from the call rather than base from the super properties, while
        // app=quiz comes only from the super properties.
        val merged = mapOf("popup_id" to "rate", "app" to "quiz")
        assertEquals("popup_window" to merged, heard[0])
        val sent = yfEvents().single().msg
        assertTrue(sent.contains("popup_id=rate") && sent.contains("app=quiz"))
        assertEquals(Log.INFO, perfLevel())
        assertEquals("popup_window", ShadowFirebaseAnalytics.events.single().first)
        assertEquals("popup_window" to merged, ShadowMobclickAgent.events.single())

        Analytics.setProperty(null, "level", 7)
        assertEquals("level=7", heard[1])
        assertEquals(Log.INFO, perfLevel())
        // The value 7 is stored as the string "7" under the key that buildStorageKey makes from
        // the name.
        assertEquals("7", PrefsStore.get().getString(Analytics.tracker.buildStorageKey("level"), null))
    }
}
