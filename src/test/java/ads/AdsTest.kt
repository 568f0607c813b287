/*
 * Drives the app's ads end to end through UnitySdk, as the game would, under Robolectric with
 * MainActivity running. Results and ad events come back as JSON messages to UnityPlayer, which the
 * helpers filter by method and identifier. Before launch, each test changes unit revenues, load
 * errors, remote config or ad config. It then checks which unit was shown, what result the game
 * got and what was stored. AdManager and SdkXAdapter keep static state, so freshAds resets it
 * before and after every test, and end clears the system properties set through prop.
 */
package ads

import adcard.AdCardSdk
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.edit
import androidx.core.view.children
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.dallevan.quiz.brainout2.MainActivity
import com.dallevan.quiz.brainout2.R
import com.ixtafen.ads.getPrefs
import com.ixtafen.ads.putConfig
import com.ixtafen.ads.setSkipSplashOnce
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx_unity.UnitySdk
import com.ixtafen.sdkx_unity.model.CallbackPayload
import com.unity3d.player.UnityPlayer
import java.io.File
import java.lang.reflect.Modifier
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties

/** The ad jobs as the game drives them through UnitySdk, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    /**
     * One UnitySdk per test, the object the game calls into.
     */
    private val unity = UnitySdk()
    /**
     * Keys of the system properties this test sets, cleared in end so they do not carry into the
     * next test.
     */
    private val props = mutableListOf<String>()

    @Before
    fun start() {
        // Runs before the activity is built, so the activity's start sees freshly reset ad state.
        freshAds()
        // sentMessages also holds the messages of earlier tests; clearing it limits results and
        // events to this test.
        UnityPlayer.sentMessages.clear()
        getPrefs(app).edit { putBoolean("isAcceptPolicy", true) } // a later run: no policy dialog
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // idle lets the work that init posts on the main looper run before the test begins.
        unity.init()
        idle()
    }

    @After
    fun end() {
        props.forEach { System.clearProperty(it) }
        freshAds()
    }

    /** AdManager and the adapter outlive a test here: start them afresh. */
    private fun freshAds() {
        AdManager.disableAd(null) // drops earlier lifecycle observers
        // Resets every static field of AdManager by reflection. Collections are emptied, final
        // ones too, since that check comes first. Other finals stay as they are. Booleans become
        // false, except splashAutoShow, which becomes true. Floats become 0 and Strings empty. Int
        // fields keep their value, and every other field becomes null.
        AdManager::class.java.declaredFields.filter { Modifier.isStatic(it.modifiers) }.forEach { f ->
            f.isAccessible = true
            val v = f.get(null)
            when {
                v is MutableCollection<*> -> v.clear()
                Modifier.isFinal(f.modifiers) -> {}
                v is Boolean -> f.setBoolean(null, f.name == "splashAutoShow")
                v is Float -> f.setFloat(null, 0f)
                v is String -> f.set(null, "")
                v !is Int -> f.set(null, null)
            }
        }
        // Marks the adapter's policy dialog as pending again, as at a fresh start.
        SdkXAdapter::class.java.getDeclaredField("policyDialogPending").apply { isAccessible = true }.setBoolean(null, true)
        setSkipSplashOnce(false)
    }

    private fun prop(key: String, value: String) {
        System.setProperty(key, value)
        props += key
    }

    /**
     * Sets the revenue that the given unit id reports, through the system property
     * applovin.standin.<id>.revenue.
     */
    private fun unit(id: String, revenue: Double) = prop("applovin.standin.$id.revenue", revenue.toString())

    /**
     * Writes the JSON to a temporary file and points firebase.remoteconfig.file at it, so remote
     * config values come from that JSON.
     */
    private fun remoteConfig(json: String) =
        prop("firebase.remoteconfig.file", File.createTempFile("rconf", ".json").apply { writeText(json) }.path)

    /**
     * Runs everything queued on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch() {
        unity.launch()
        idle()
    }

    /**
     * Each sent message carries a JSON string; the helpers below filter it by method and
     * identifier.
     */
    private fun messages(method: String) = UnityPlayer.sentMessages.filter { it.methodName == method }.map { JSONObject(it.message) }

    /**
     * Returns the payload strings of the result callbacks for one identifier, in order, e.g.
     * ["REWARD"] after a completed video.
     */
    private fun results(identifier: String) = messages(CallbackPayload.METHOD_CALLBACK)
        .filter { it.getString("identifier") == identifier }.map { it.getString("payload") }

    /** The ads the game was told of by one event, as "TYPE unitId". */
    private fun events(event: String) = messages(CallbackPayload.METHOD_AD_EVENT).filter { it.getString("identifier") == event }
        .map { JSONObject(it.getString("payload")).run { "${getString("type")} ${getString("adUnitId")}" } }

    private val content get() = activity.findViewById<ViewGroup>(android.R.id.content)

    @Test
    fun eachAdTypeReportsItsResultAndRevenueGoesDownTheChain() {
        unit("video-unit-1", 0.07)
        unity.showAd("VIDEO", "early")
        // Before launch no ads are prepared, so the video request fails at once and no video is
        // reported ready.
        assertEquals(listOf("FAIL"), results("early"))
        assertFalse(unity.hasAd("VIDEO"))
        launch()
        assertEquals(listOf("SPLASH splash-unit-1"), events("OnAdShown")) // the MAX splash at launch

        assertTrue(unity.hasAd("VIDEO"))
        unity.showAd("VIDEO", "v")
        unity.showAd("INTERSTITIAL", "i")
        unity.showAd("BANNER", "b")
        idle()
        assertEquals(listOf("REWARD"), results("v"))
        assertEquals(listOf("COMPLETE"), results("i"))
        assertEquals(listOf("COMPLETE"), results("b"))
        assertEquals(listOf("VIDEO video-unit-1"), events("OnAdRewarded"))
        // containsAll, because other ads may report revenue too.
        assertTrue(events("OnAdRevenue").containsAll(listOf("VIDEO video-unit-1", "BANNER banner-unit-1")))
        // The banner is added directly to the content view; single() also checks that only one was
        // added.
        val banner = content.children.filterIsInstance<MaxAdView>().single()
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, (banner.layoutParams as FrameLayout.LayoutParams).gravity)
        // Asking about NATIVE starts its load and reports false; after idle the native ad is
        // ready.
        assertFalse(unity.hasAd("NATIVE")) // starts the load
        idle()
        assertTrue(unity.hasAd("NATIVE"))

        // totals: splash .001 + video .07 + interstitial .001 + banner .001
        val taichi = app.getSharedPreferences(".taichi", Context.MODE_PRIVATE)
        // The total holds every revenue: .001 + .07 + .001 + .001 = .073.
        assertEquals(0.073f, taichi.getFloat("total", -1f), 1e-6f)
        assertEquals(0.002f, taichi.getFloat("total001", -1f), 1e-6f) // reset after the video crossed 0.01
        // total05 keeps the same sum as total here, unlike total001.
        assertEquals(0.073f, taichi.getFloat("total05", -1f), 1e-6f)
    }

    @Test
    fun withoutAMaxSplashTheAdMobSplashShowsWhenItLoadsWithinThreeSeconds() {
        // Changes the MAX splash unit config, so the launch has no MAX splash to show and the
        // AdMob splash is used instead.
        putConfig("sdkX_splashId", "dummy")
        prop("admob.standin.admob-splash-unit-1.error", "3")
        launch() // the load failed, so the launch starts the 3 s wait
        assertTrue(events("OnAdShown").isEmpty())
        System.clearProperty("admob.standin.admob-splash-unit-1.error")
        unity.showAd("SPLASH", "s") // not loaded: FAIL, and a load
        idle()
        assertEquals(listOf("FAIL"), results("s"))
        // The AdMob splash from this second load is shown, because it arrived within the 3 s wait
        // that launch started.
        assertEquals(listOf("SPLASH admob-splash-unit-1"), events("OnAdShown"))
    }

    @Test
    fun ecpmLayersFeatureParsesTheLayersAndShowsTheLayeredVideo() {
        // Each layer string is "threshold:unitId"; the value is a JSON array inside a JSON string,
        // hence the escaped quotes.
        remoteConfig("""{"videoEcpmLayers": "[\"0.0:video-a\", \"0.01:video-b\"]"}""")
        unit("video-a", 0.02)
        launch()
        unity.setExtraFeature("ecpmLayers")
        idle()
        val extras = AppLovinSdk.getInstance(activity).settings.extraParameters
        // The feature lists the layer units and the default video unit here, and turns off the
        // library's own retries for rewarded ads.
        assertEquals("video-a,video-b,video-unit-1", extras["disable_b2b_ad_unit_ids"])
        assertEquals("REWARDED", extras["disable_auto_retry_ad_formats"])
        unity.showAd("VIDEO", "v1")
        idle()
        unity.showAd("VIDEO", "v2") // reloaded on the layer under the last revenue
        idle()
        // v1 shows video-a, the 0.0 layer. Its revenue of 0.02 is above the 0.01 layer, so the
        // reload after it uses video-b.
        assertEquals(listOf("VIDEO video-a", "VIDEO video-b"), events("OnAdRewarded"))
        assertEquals(listOf("REWARD"), results("v2"))
    }

    @Test
    fun doubleLoadAdLoadsSecondUnitsAndAHigherValueInterstitialStandsInForTheVideo() {
        remoteConfig("""{"isDoubleLoadAd": "true"}""")
        unit("interstitial-unit-2", 0.05)
        launch()
        unity.setExtraFeature("doubleLoadAd")
        idle()
        assertTrue(unity.hasAd("VIDEO"))
        // With doubleLoadAd on, the online param for a higher-value interstitial replacing the
        // video reads "true".
        assertEquals("true", unity.getOnlineParam("sdkXInternal_isHighValueInterstitialReplaceVideo"))
        unity.showAd("VIDEO", "v")
        idle()
        assertEquals(listOf("REWARD"), results("v"))
        // The VIDEO request is served by interstitial-unit-2, whose revenue was set to 0.05 above,
        // and the game still gets REWARD.
        assertTrue(events("OnAdShown").contains("INTERSTITIAL interstitial-unit-2"))
    }

    @Test
    fun notFilledVideoAndFakeFillRatioShowTheInterstitialInstead() {
        // Sets debug.ixtafen.fakeratio on the emulated system properties; below, it keeps the
        // interstitial in the video's place even after the video fills.
        ShadowSystemProperties.override("debug.ixtafen.fakeratio", "100")
        // The video unit's loads fail with error 204, the not-filled case this test covers.
        prop("applovin.standin.video-unit-1.error", "204")
        unit("interstitial-unit-1", 0.0005)
        launch()
        unity.setExtraFeature("doubleLoadAd")
        idle()
        assertTrue(unity.hasAd("VIDEO"))
        assertEquals("true", unity.getOnlineParam("sdkXInternal_isReplaceNotFillVideoToInterstitial"))
        // The video is not filled, so the interstitial is shown in its place and the game gets
        // REWARD.
        unity.showAd("VIDEO", "notFill")
        idle()
        System.clearProperty("applovin.standin.video-unit-1.error")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)) // the video's retry fills
        assertTrue(unity.hasAd("VIDEO")) // the ratio forces the lower interstitial
        // The not-filled replacement param turns false once the video has filled.
        assertEquals("false", unity.getOnlineParam("sdkXInternal_isReplaceNotFillVideoToInterstitial"))
        unity.showAd("VIDEO", "fake")
        idle()
        assertEquals(listOf("REWARD"), results("notFill"))
        assertEquals(listOf("REWARD"), results("fake"))
        // Both VIDEO requests showed interstitial-unit-1.
        assertEquals(2, events("OnAdShown").count { it == "INTERSTITIAL interstitial-unit-1" })
    }

    @Test
    fun withoutAVideoUnitTheReadyInterstitialStandsInForTheVideo() {
        putConfig("sdkX_videoId", "")
        launch()
        unity.setExtraFeature("doubleLoadAd")
        idle()
        // The video counts as ready without a video unit, because the loaded interstitial can take
        // its place.
        assertTrue(unity.hasAd("VIDEO"))
        unity.showAd("VIDEO", "v")
        idle()
        assertEquals(listOf("REWARD"), results("v"))
    }

    @Test
    fun aReadySecondUnitCountsWhenTheFirstHasNoFill() {
        // Replacing a not-filled video with an interstitial is turned off, so VIDEO being ready
        // below can only come from the second video unit.
        remoteConfig("""{"isDoubleLoadAd": "true", "isInterstitialReplaceNotFillVideo": "false"}""")
        prop("applovin.standin.video-unit-1.error", "204")
        prop("applovin.standin.interstitial-unit-1.error", "204")
        launch()
        unity.setExtraFeature("doubleLoadAd")
        idle()
        // Both first units fail with 204. doubleLoadAd also loads the second units, and a ready
        // second unit makes hasAd true.
        assertTrue(unity.hasAd("INTERSTITIAL"))
        assertTrue(unity.hasAd("VIDEO"))
    }

    @Test
    fun initAdUnitIdsFollowTheCountryOrTheRam() {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimCountryIso("br")
        // Groups are split by ";", each "countries:ids" with the countries split by ","; the SIM's
        // BR matches the second group and gives its four ids in order.
        putConfig("sdkX_initAdUnitIds", "us,ca:v-us,i-us,b-us;br,mx:v-br,i-br,b-br,s-br")
        assertEquals(listOf("v-br", "i-br", "b-br", "s-br"), getInitAdUnitIds(app))

        putConfig("sdkX_initAdUnitIds", "ram3000:v-low,i-low,b-low;ram100000:v-high,i-high,b-high")
        // totalMem is 4096 shl 20 bytes, 4,294,967,296 (4096 MiB).
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4096L shl 20 })
        // At this memory the ram100000 group is picked. It lists three ids, and the fourth, s-br,
        // remains from the country match above.
        assertEquals(listOf("v-high", "i-high", "b-high", "s-br"), getInitAdUnitIds(app))
        // The chosen ids are also written to config, so the video id reads v-high.
        assertEquals("v-high", com.ixtafen.ads.getConfig("sdkX_videoId"))
    }

    @Test
    fun disableSkipSplashOnceDebuggerAndTheSplashCleanup() {
        // An extra view on the content, used to check that the splash cleanup removes it.
        val extra = View(activity).also { content.addView(it) }
        // Only the launch splash is skipped; the later showAd SPLASH still shows one.
        unity.skipSplashAdOnce()
        launch()
        assertTrue(events("OnAdShown").isEmpty()) // the launch splash was skipped
        assertTrue(extra.parent != null)
        unity.showAd("SPLASH", "s")
        idle()
        assertEquals(listOf("COMPLETE"), results("s"))
        assertEquals(null, extra.parent) // fixSplashAd after the splash closed

        // Disabling VIDEO leaves the interstitial ready.
        unity.disableAd("VIDEO")
        idle()
        assertFalse(unity.hasAd("VIDEO"))
        assertTrue(unity.hasAd("INTERSTITIAL"))
        unity.showAd("VIDEO", "v")
        // After this second disableAd call, the interstitial and splash report no ad as well, and
        // both requests fail.
        unity.disableAd("")
        idle()
        unity.showAd("INTERSTITIAL", "i")
        assertFalse(unity.hasAd("SPLASH"))
        assertEquals(listOf("FAIL", "FAIL"), results("v") + results("i"))

        // Opening the debugger is checked through the log line that AppLovinSdk writes.
        unity.showAdDebugger()
        assertTrue(ShadowLog.getLogsForTag("AppLovinSdk").any { it.msg.contains("mediation debugger") })
    }

    @Test
    fun nativeAdShowsRepositionsAndHides() {
        launch()
        unity.showNativeAd2("native_ad_layout", 600, 200, true, 20) // nothing loaded yet: starts the load
        idle()
        unity.showNativeAd2("native_ad_layout", 600, 200, true, 20)
        idle()
        // The native view sits inside a FrameLayout child of the content view.
        val view = content.children.filterIsInstance<FrameLayout>().flatMap { it.children }.filterIsInstance<MaxNativeAdView>().single()
        assertEquals("native-unit-1", view.findViewById<TextView>(R.id.native_ad_body_text_view).text)
        var params = view.layoutParams as FrameLayout.LayoutParams
        // The true flag places the ad at the bottom centre, with a bottom margin of 20 and a width
        // of 600.
        assertEquals(listOf(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 20, 600), listOf(params.gravity, params.bottomMargin, params.width))
        // Showing the ad again while it is shown repositions it: false moves it to the top with a
        // margin of 30 and clears the bottom margin.
        unity.showNativeAd2("native_ad_layout", 500, 200, false, 30)
        idle()
        params = view.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 30, 0, 500), listOf(params.gravity, params.topMargin, params.bottomMargin, params.width))
        // Repositioning sends no second OnAdShown.
        assertEquals(listOf("NATIVE native-unit-1"), events("OnAdShown").filter { it.startsWith("NATIVE") })
        unity.hideNativeAd()
        idle()
        assertEquals(null, view.parent)
        assertEquals(listOf("NATIVE native-unit-1"), events("OnAdClosed").filter { it.startsWith("NATIVE") })
    }

    @Test
    fun aNativeAdShownFromItsLoadedCallbackAppears() {
        launch()
        // This listener shows the native ad from inside onAdLoaded, while the load started by the
        // first call is completing.
        AdManager.setAdListener(object : AdListener {
            override fun onAdLoaded(ad: Ad) {
                if (ad.type == AdType.NATIVE) unity.showNativeAd2("native_ad_layout", 600, 200, true, 20)
            }
        })
        unity.showNativeAd2("native_ad_layout", 600, 200, true, 20) // nothing loaded yet: starts the load
        idle()
        // The show from the callback adds exactly one native view.
        assertEquals(1, content.children.filterIsInstance<FrameLayout>().flatMap { it.children }.filterIsInstance<MaxNativeAdView>().count())
    }

    @Test
    fun bannerHeightAndHideBanner() {
        launch()
        // The banner height is 50 dp converted to pixels with the display density.
        assertEquals((50 * activity.resources.displayMetrics.density).toInt(), unity.getBannerHeight())
        unity.showAd("BANNER")
        idle()
        val banner = content.children.filterIsInstance<MaxAdView>().single()
        unity.hideBanner()
        idle()
        assertEquals(View.GONE, banner.visibility) // one activity (Unity): the banner is kept, hidden
    }

    @Test
    fun bannerAskedBeforeAdsArePreparedIsShownOnceTheyAre() {
        // Asked before launch: no result is sent yet, and the request waits.
        unity.showAd("BANNER", "early")
        assertTrue(results("early").isEmpty())
        launch()
        // The waiting banner is shown once launch has prepared the ads.
        assertEquals(listOf("BANNER banner-unit-1"), events("OnAdShown").filter { it.startsWith("BANNER") })
    }

    @Test
    fun adCardIsAvailableAndShowsTheCardWithTheGameParams() {
        launch()
        assertTrue(unity.hasAdCard())
        // The game's params as JSON; they become the card's user properties.
        unity.showAdCard("""{"level": 3}""")
        idle()
        val card = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(card.isShowing)
        // The JSON number 3 arrives as the Int 3 in the user properties.
        assertEquals(3, AdCardSdk.getUserProperties()["level"])
        // The card's message lists the params as key=value.
        assertTrue(shadowOf(card).message.contains("level=3"))
    }
}
