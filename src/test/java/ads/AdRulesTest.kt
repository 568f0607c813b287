/*
 * Tests the ad rules on single RewardedAd objects under Robolectric. It covers which of two ads
 * AdWrapper.pickBetter prefers, which layer unit each reload requests, how long a failed load
 * waits before retrying, and what toBundle accepts. Each unit's revenue or load error comes from a
 * system property set through unit and cleared after every test. The listener records the unit id
 * of every request. idle moves the main looper's clock forward to run what is due.
 */
package ads

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.applovin.impl.standin.StandInError
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules the ad jobs rest on: ranking, layer choice, retry backoff, bundles. */
@RunWith(RobolectricTestRunner::class)
class AdRulesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val requests = mutableListOf<String>()
    private val listener = object : AdListener {
        override fun onAdRequest(ad: Ad) {
            requests += ad.adUnitId!!
        }
    }
    private val props = mutableListOf<String>()

    @After
    fun clearProps() = props.forEach { System.clearProperty(it) }

    /**
     * Sets applovin.standin.<id>.<key> to the value's text; e.g. unit("ra", "revenue", 0.002) sets
     * applovin.standin.ra.revenue to "0.002". It also records the key for clearProps.
     */
    private fun unit(id: String, key: String, value: Any) =
        "applovin.standin.$id.$key".let { System.setProperty(it, "$value"); props += it }

    /**
     * Advances the paused main looper by millis, then runs every task due at the new time; with 0
     * it runs only what is already queued.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).run { idleFor(Duration.ofMillis(millis)); idle() }

    @Test
    fun pickBetterPrefersTheReadyAdThenTheHigherRevenueAndTheSecondOnATie() {
        unit("ra", "revenue", 0.002)
        unit("rb", "revenue", 0.001)
        val a = RewardedAd(activity, "ra", listener)
        val b = RewardedAd(activity, "rb", listener)
        // With neither ad loaded the two tie and the second argument wins, although ra's property
        // gives the higher revenue.
        assertSame(b, AdWrapper.pickBetter(a, b))
        a.loadAd()
        idle()
        // Readiness outranks position and revenue: a, now loaded, wins against the unloaded b.
        assertSame(a, AdWrapper.pickBetter(b, a))
        b.loadAd()
        idle()
        // With both loaded, revenue decides (0.002 against 0.001): compareTo gives 1 for a against
        // b and -1 the other way, and a still wins as the second argument.
        assertEquals(listOf(1, -1), listOf(a.compareTo(b), b.compareTo(a)))
        assertSame(a, AdWrapper.pickBetter(b, a))
        assertSame(b, AdWrapper.pickBetter(null, b))
        assertNull(AdWrapper.pickBetter(null, null))
    }

    @Test
    fun eachReloadTakesTheLayerUnderTheLastRevenue() {
        unit("la", "revenue", 0.06)
        unit("lb", "revenue", 0.005)
        unit("base", "revenue", 0.0)
        val ad = RewardedAd(activity, "base", listener, listOf(0.01 to "la", 0.05 to "lb"))
        ad.loadAd()
        idle()
        // Each show ends in a reload, so one load and three shows make the four requests checked
        // below.
        repeat(3) {
            ad.show(null)
            idle()
        }
        // first layer before any revenue; 0.06 -> lb; 0.005 is under every layer -> base; 0.0 -> first layer
        assertEquals(listOf("la", "lb", "base", "la"), requests)
    }

    @Test
    fun failedLoadsRetryWithBackoffTimesTheErrorType() {
        // toErrorType maps these codes to 2, 2 and 1, and the retry delay is multiplied by that
        // type.
        assertEquals(listOf(2, 2, 1), listOf(-2051, -1001, 204).map { StandInError(it, "").toErrorType() })
        unit("f1", "error", 204)
        unit("f2", "error", -1001)
        RewardedAd(activity, "f1", listener).loadAd()
        RewardedAd(activity, "f2", listener).loadAd()
        idle()
        // The steps add up to 3.999 s, 6 s, 7.999 s, 10 s, 11.999 s and 16 s after the first
        // loads; each pair is (f1 requests, f2 requests) at that time.
        val seen = listOf(3_999L, 2_001, 1_999, 2_001, 1_999, 4_001).map { step ->
            idle(step)
            requests.count { it == "f1" } to requests.count { it == "f2" }
        }
        // f1: 4-6 s, then 8-10 s later; f2 (x2): 8-10 s, then 16-18 s later
        assertEquals(listOf(1 to 1, 2 to 1, 2 to 1, 2 to 2, 2 to 2, 3 to 2), seen)
    }

    @Test
    fun toBundleKeepsEachTypeAndRefusesOthers() {
        val inner = Bundle()
        val b = toBundle(
            "n" to null, "z" to true, "i" to 1, "d" to 1.5, "s" to "x", "b" to inner, "sa" to arrayOf("a"),
            "ca" to arrayOf<CharSequence>(StringBuilder("c")), "ia" to intArrayOf(1), "l" to arrayListOf(1),
        )
        // A null value is stored under its key rather than skipped.
        assertEquals(listOf(true, null), listOf(b.containsKey("n"), b.getString("n")))
        assertEquals(listOf<Any>(true, 1, 1.5, "x"), listOf(b.getBoolean("z"), b.getInt("i"), b.getDouble("d"), b.getString("s")))
        assertSame(inner, b.getBundle("b"))
        assertArrayEquals(arrayOf("a"), b.getStringArray("sa"))
        assertEquals("c", b.getCharSequenceArray("ca")!![0].toString())
        assertArrayEquals(intArrayOf(1), b.getIntArray("ia"))
        // An ArrayList has no typed getter here and comes back through getSerializable.
        assertEquals(arrayListOf(1), b.getSerializable("l"))
        // Values of a type toBundle does not handle, such as a plain Any or an array of Any, throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { toBundle("o" to Any()) }
        assertThrows(IllegalArgumentException::class.java) { toBundle("o" to arrayOf(Any())) }
    }
}
