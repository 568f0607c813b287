package ads

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Own shadows, so its own sandbox: the endpoints start not ready, as at a real start. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMobclickAgent::class, ShadowFirebaseAnalytics::class])
class SdkXEventQueueTest {
    private fun umeng() = ShadowMobclickAgent.events.filter { it.first in setOf("stage", "tap", "after") }

    @Test
    fun eventsReachEachEndpointAndWaitUntilItIsReady() {
        val (_, unity) = startGame()
        unity.trackEvent("YF", "level_end", """{"level":3}""")
        unity.setUserProperty("YF", "vip", true)
        unity.trackEvent("UMENG", "stage", """{"id":"s1"}""")
        unity.trackEvent("UMENG", "tap", "")
        unity.trackEvent("FIREBASE", "early", "")
        // The data agent is ready from the start; Umeng waits for the policy step of the launch.
        assertTrue(yfLog().toString(), yfLog().containsAll(listOf("event level_end {level=3}", "userSet {vip=true}")))
        assertEquals(emptyList<Any>(), umeng())

        unity.launch()
        idleMain()
        assertEquals(listOf("stage" to mapOf("id" to "s1"), "tap" to null), umeng())
        unity.trackEvent("UMENG", "after", "")
        assertEquals(listOf("stage", "tap", "after"), umeng().map { it.first })

        // Firebase starts with the launch; what came before is dropped, not queued.
        unity.trackEvent("FIREBASE", "level_up", """{"level":4}""")
        val firebase = ShadowFirebaseAnalytics.events.filter { it.first in setOf("early", "level_up") }
        assertEquals(listOf("level_up"), firebase.map { it.first })
        assertEquals("4", firebase.single().second!!.get("level").toString())
    }
}
