/*
 * Drives UnitySdk against a freshly set-up MainActivity and checks what it reports through
 * UnityPlayer.sentMessages and through the latest dialog shown. Every test begins with a cleared
 * message list, a new activity and an init call. After each SDK call the test drains the main
 * looper with idle(), because dialogs and messages are posted to it rather than run inline.
 * Callback results arrive as JSON envelopes under CallbackPayload.METHOD_CALLBACK and are matched
 * by identifier. Ad events arrive under METHOD_AD_EVENT unless a listener has been set. Work that
 * finishes off the main thread is polled with waitFor.
 */
package com.ixtafen.sdkx_unity

import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dallevan.quiz.brainout2.MainActivity
import com.dallevan.quiz.brainout2.R
import com.ixtafen.ads.connected
import com.ixtafen.ads.executor
import com.ixtafen.sdkx_unity.model.CallbackPayload
import com.unity3d.player.UnityPlayer
import feedback.FeedbackDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import res.Ids

@RunWith(RobolectricTestRunner::class)
class UnitySdkTest {
    private lateinit var activity: MainActivity
    /**
     * JUnit builds a new test-class instance for each test, so this SDK object and its state never
     * carry over between tests.
     */
    private val unity = UnitySdk()

    @Before
    fun start() {
        // The recorded message list is static and outlives a test. It is cleared before the
        // activity and init run, so that first() in the ad-event test sees this test's init
        // message and not an earlier test's.
        UnityPlayer.sentMessages.clear()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        unity.init()
        idle()
    }

    /**
     * Robolectric's paused main looper keeps posted work pending until it is drained here, so each
     * call that posts must be followed by idle().
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns the message bodies sent under one method name, in the order they were sent.
     */
    private fun sent(method: String) = UnityPlayer.sentMessages.filter { it.methodName == method }.map { it.message }

    /** Payloads sent back under the identifier. */
    private fun results(identifier: String) = sent(CallbackPayload.METHOD_CALLBACK).map { JSONObject(it) }
        .filter { it.getString("identifier") == identifier }.map { it.getString("payload") }

    /** The game's first launch: the privacy policy dialog, accepted. */
    private fun launchAndAccept() {
        unity.launch()
        idle()
        // The button is looked up on whichever dialog was shown last, so this step relies on the
        // policy dialog being the latest one.
        ShadowDialog.getLatestDialog().findViewById<View>(Ids.confirmButton).performClick()
        idle()
    }

    /**
     * Polls every 20 ms and drains the main looper on each pass, so main-thread callbacks of
     * background work can land. It gives up silently after 10 seconds and leaves the caller's
     * assertions to report the failure.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    @Test
    fun initSendsAdEventsToTheGameOrTheListener() {
        // Init sends the first recorded message, so its target shows the game object that every
        // callback addresses.
        assertEquals("SdkXUnity", UnityPlayer.sentMessages.first().gameObject)
        // Before any launch, launch-complete has been sent exactly once, with "false".
        assertEquals(listOf("false"), sent(CallbackPayload.METHOD_LAUNCH_COMPLETE))
        launchAndAccept()
        // Ad loading finishes asynchronously, so the ad is shown only once hasAd reports it ready.
        waitFor { unity.hasAd("INTERSTITIAL") }
        unity.showAd("INTERSTITIAL", "ad1")
        idle()
        val events = sent(CallbackPayload.METHOD_AD_EVENT).map { JSONObject(it) }
        val shown = events.first { it.getString("identifier") == "OnAdShown" }
        val ad = JSONObject(shown.getString("payload"))
        assertEquals("INTERSTITIAL", ad.getString("type"))
        assertTrue(ad.getString("adUnitId").isNotEmpty() && ad.has("networkName") && ad.has("ecpm"))
        assertTrue(events.any { it.getString("identifier") == "OnAdClosed" })
        // The identifier passed to showAd gets exactly one callback, "COMPLETE", once the shown ad
        // closes.
        assertEquals(listOf("COMPLETE"), results("ad1"))

        // Once a listener is set, events go to it and stop reaching the game, as the last
        // assertion shows.
        val heard = ArrayList<JSONObject>()
        unity.setOnAdEventListener(object : UnitySdk.OnAdEventListener {
            override fun onAdEvent(json: String) {
                heard += JSONObject(json)
            }
        })
        // Marks where the second show begins, so only messages sent after this point are examined.
        val before = UnityPlayer.sentMessages.size
        waitFor { unity.hasAd("INTERSTITIAL") }
        unity.showAd("INTERSTITIAL")
        idle()
        assertEquals("OnAdShown", heard.first().getString("identifier"))
        assertTrue(UnityPlayer.sentMessages.drop(before).none { it.methodName == CallbackPayload.METHOD_AD_EVENT })
    }

    @Test
    fun launchShowsThePolicyOnceAndCompletesOnAccept() {
        unity.launch()
        idle()
        // The first launch shows the policy dialog while launch-complete is still only "false".
        val policy = ShadowDialog.getLatestDialog()
        assertTrue(policy.isShowing)
        assertEquals(listOf("false"), sent(CallbackPayload.METHOD_LAUNCH_COMPLETE))
        policy.findViewById<View>(Ids.confirmButton).performClick()
        idle()
        assertFalse(policy.isShowing)
        // Accepting the policy closes the dialog and sends launch-complete again, this time
        // "true".
        assertEquals(listOf("false", "true"), sent(CallbackPayload.METHOD_LAUNCH_COMPLETE))

        unity.launch()
        idle()
        // A second launch after acceptance shows no new dialog and answers "true" at once.
        assertSame(policy, ShadowDialog.getLatestDialog())
        assertEquals(listOf("false", "true", "true"), sent(CallbackPayload.METHOD_LAUNCH_COMPLETE))
    }

    @Test
    fun realNameResultGoesBackAsJson() {
        unity.showRealNameAuthDialog("rn")
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.real_name_input).setText("张三")
        dialog.findViewById<EditText>(R.id.real_name_id_input).setText("110105199003070017")
        dialog.findViewById<View>(R.id.real_name_verify).performClick()
        // Verification answers asynchronously, so the test polls until a result for "rn" exists.
        waitFor { results("rn").isNotEmpty() }
        val result = JSONObject(results("rn").single())
        assertTrue(result.getBoolean("success"))
        assertFalse(result.getBoolean("minor"))
    }

    @Test
    fun offlineShowsTheNetworkDialog() {
        assertTrue(unity.checkNetworkAvailable())
        val callbacks = shadowOf(activity.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        // Two separate network handles stand for two connections, so losing one can be told apart
        // from losing both.
        val (wifi, mobile) = ShadowNetwork.newInstance(1) to ShadowNetwork.newInstance(0)
        callbacks.forEach { it.onAvailable(wifi); it.onAvailable(mobile) }
        callbacks.forEach { it.onLost(wifi) }
        assertTrue(unity.checkNetworkAvailable()) // mobile data is still up
        callbacks.forEach { it.onLost(mobile) }
        // Losing the last network makes the check false and posts the offline dialog, which shows
        // after the looper is drained.
        assertFalse(unity.checkNetworkAvailable())
        idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // An ad load queued while the queue flushes waits for the next flush.
        val ran = mutableListOf<String>()
        // While task a runs during a flush, it marks the SDK offline and queues b.
        executor.execute { ran += "a"; connected = false; executor.execute { ran += "b" } }
        callbacks.forEach { it.onAvailable(wifi) }
        // The first reconnect flushes only the tasks queued before it began; b, queued during that
        // flush, is still waiting.
        assertEquals(listOf("a"), ran)
        callbacks.forEach { it.onAvailable(wifi) }
        // The next reconnect runs b.
        assertEquals(listOf("a", "b"), ran)
    }

    @Test
    fun schoolAgeDialogTellsTheIdentifierWhenDismissed() {
        unity.showSchoolAgeDialog(12, true, "本游戏是一款益智类游戏", "age1")
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // No result is sent while the dialog is showing; the identifier is answered only on
        // dismissal.
        assertTrue(results("age1").isEmpty())
        dialog.findViewById<View>(R.id.school_age_confirm).performClick()
        idle()
        assertEquals(listOf(""), results("age1"))

        // The shorter overload takes only the age and the identifier and ends the same way, with
        // an empty payload.
        unity.showSchoolAgeDialog(16, "age2")
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.school_age_confirm).performClick()
        idle()
        assertEquals(listOf(""), results("age2"))
    }

    @Test
    fun feedbackAndFeedbackTipsOpenTheFeedbackDialog() {
        // The launch flow runs first. Each feedback call then yields its own FeedbackDialog,
        // checked by identity against the earlier one.
        launchAndAccept()
        unity.showFeedbackTips()
        idle()
        val tips = ShadowDialog.getLatestDialog()
        assertTrue(tips is FeedbackDialog && tips.isShowing)
        tips.dismiss()
        unity.showFeedback()
        idle()
        val feedback = ShadowDialog.getLatestDialog()
        assertTrue(feedback is FeedbackDialog && feedback !== tips && feedback.isShowing)
    }

    @Test
    fun gameTimeAnswersAtOnceForAnAdult() {
        // When play is allowed, checkGameTime answers its identifier right away with an empty
        // payload.
        assertTrue(unity.isGameTime())
        unity.checkGameTime("gt")
        idle()
        assertEquals(listOf(""), results("gt"))
    }

    @Test
    fun exitTellsTheIdentifier() {
        unity.exit("bye")
        idle()
        assertEquals(listOf(""), results("bye"))
    }

    @Test
    fun fixSplashAdRemovesTheViewBesideThePlayerContainer() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val container = activity.findViewById<View>(R.id.unitySurfaceView).parent
        content.addView(View(activity))
        unity.fixSplashAd()
        // A stray view added after the player container is removed, and the container stays the
        // only child of content.
        assertEquals(1, content.childCount)
        content.addView(View(activity), 0)
        unity.fixSplashAd()
        // A stray view placed before the container is removed as well, so the position of the
        // extra view does not matter.
        assertEquals(1, content.childCount)
        assertSame(container, content.getChildAt(0))
    }

    @Test
    fun safeAreaIsTheFullScreenWithoutACutout() {
        val size = Point().also { activity.windowManager.defaultDisplay.getRealSize(it) }
        // The safe area is formatted as left-top-right-bottom, and with no cutout it spans the
        // display's full real size.
        assertEquals("0-0-${size.x}-${size.y}", unity.getSafeArea())
    }

    @Test
    fun safeAreaWithoutInsetsDropsTheStatusBar() {
        // The activity is only created, not started, so its window has no insets yet, and
        // getSafeArea falls back to resource dimensions.
        val hidden = Robolectric.buildActivity(MainActivity::class.java).create().get()
        unity.init()
        val res = hidden.resources
        val status = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"))
        val size = Point().also { hidden.windowManager.defaultDisplay.getRealSize(it) }
        // For example, with a status bar of 24, heightPixels of 1776 and a real height of 1920,
        // bottom is min(1800, 1920) = 1800 and the expected string is "0-24-<width>-1776".
        val bottom = minOf(res.displayMetrics.heightPixels + status, size.y)
        assertEquals("0-$status-${size.x}-${bottom - status}", unity.getSafeArea())
    }

    @Test
    fun unknownAdTypeOrEndPointNamesThrow() {
        // Each name must exactly match a known type or endpoint, so "video", "REWARDED",
        // "AMPLITUDE" and "yf" all throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { unity.hasAd("video") }
        assertThrows(IllegalArgumentException::class.java) { unity.showAd("REWARDED", "x") }
        assertThrows(IllegalArgumentException::class.java) { unity.trackEvent("AMPLITUDE", "e", "") }
        assertThrows(IllegalArgumentException::class.java) { unity.setUserProperty("yf", "k", 1) }
        // A rejected showAd call throws before it can send any callback for its identifier.
        assertTrue(results("x").isEmpty())
    }
}
