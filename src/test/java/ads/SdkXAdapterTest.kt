/*
 * Robolectric tests that drive the Unity bridge returned by startGame and check what reaches
 * remote-config lookups, the PurchaseTracker log, Crashlytics, the data agent log, Adjust events
 * and the policy and terms views. The Adjust and Crashlytics shadows record into shared companion
 * lists, which clear() empties before each test. cmpOff undoes the remote-config file property and
 * the CMP flag afterwards. Several checks need launch() followed by idleMain(), because results
 * appear only after queued main-looper work has run. Policy and terms pages are read back through
 * webData, which dismisses the dialog it inspected.
 */
package ads

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.text.Spanned
import android.text.style.URLSpan
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixtafen.ads.initSdks
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAdjust::class, ShadowFirebaseCrashlytics::class])
class SdkXAdapterTest {
    @Before
    fun clear() {
        // The shadow lists live in companion objects and are not reset between tests, so each test
        // starts from empty lists here.
        ShadowAdjust.events.clear()
        ShadowFirebaseCrashlytics.logs.clear()
        ShadowFirebaseCrashlytics.exceptions.clear()
    }

    @After
    fun cmpOff() {
        // Clearing the property stops a later test without its own file from reading this test's
        // remote values.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        // cmpEnabled is a static field set by reflection, so once the policy test turns it on it
        // would stay on for the next test.
        setCmp(false)
    }

    /** CMP comes from sdkX_max_cmp at init; the tests switch the adapter's flag. */
    private fun setCmp(on: Boolean) =
        SdkXAdapter::class.java.getDeclaredField("cmpEnabled").apply { isAccessible = true }.set(null, on)

    @Test
    fun onlineParamsAreEmptyBeforeLaunchAndRemoteValuesAfter() {
        // The remote values come from a temporary JSON file whose path is passed in the
        // FILE_PROPERTY system property, and deleteOnExit removes the file when the JVM ends.
        val file = File.createTempFile("remote", ".json").apply { deleteOnExit() }
        file.writeText("""{"bonus_level":12,"sdkXInternal_isReplaceNotFillVideoToInterstitial":"yes"}""")
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
        val (_, unity) = startGame()
        // Before launch the lookup gives an empty string, not null, even for a key the file holds.
        assertEquals("", unity.getOnlineParam("bonus_level"))
        unity.launch()
        idleMain()
        assertEquals("12", unity.getOnlineParam("bonus_level"))
        // After launch, a key that is absent from the file also reads back as an empty string.
        assertEquals("", unity.getOnlineParam("not_sent"))
        // A marker key answers from the ads state, never from remote config.
        assertNotEquals("yes", unity.getOnlineParam("sdkXInternal_isReplaceNotFillVideoToInterstitial"))
    }

    @Test
    fun verifyPurchaseRecordsThePurchase() {
        val (_, unity) = startGame()
        // Each field of the purchase JSON must appear in the last PurchaseTracker log line under
        // its short name, for example skuId as sku= and orderId as order=.
        unity.verifyPurchase("""{"type":"subs","skuId":"vip_month","price":"$4.99","priceMicros":4990000,""" +
            """"currencyCode":"USD","orderId":"GPA.1","purchaseToken":"tok","purchaseTime":1700000000000}""")
        val line = ShadowLog.getLogsForTag("PurchaseTracker").last().msg
        listOf("type=subs", "sku=vip_month", "price=$4.99", "micros=4990000", "currency=USD", "order=GPA.1", "token=tok",
            "time=1700000000000").forEach { assertTrue(line, line.contains(it)) }
    }

    @Test
    fun logCustomAndReportExceptionReachCrashlyticsAfterLaunch() {
        val (_, unity) = startGame()
        unity.launch()
        idleMain()
        // After launch, the shadow stores the logCustom text as it is, while reportException
        // arrives as a Throwable whose message is the given string.
        unity.logCustom("level 3 start")
        unity.reportException("boom")
        assertEquals(listOf("level 3 start"), ShadowFirebaseCrashlytics.logs)
        assertEquals("boom", ShadowFirebaseCrashlytics.exceptions.single().message)
    }

    @Test
    fun uniqueIdFallsBackToAStoredUuidAndChannelIsTheAppStore() {
        val (activity, unity) = startGame()
        assertEquals("Google Play", unity.getChannel())
        val id = unity.getUniqueId()
        // Round-tripping through UUID.fromString shows that the id is a well-formed UUID string;
        // the next line shows it is kept in the .ads preferences under sdkx_uniqueId.
        assertEquals(id, UUID.fromString(id).toString())
        assertEquals(id, activity.getSharedPreferences(".ads", 0).getString("sdkx_uniqueId", null))
        // The same id is sent to the data agent as the adjust_id user property, which is
        // consistent with ShadowAdjust answering the adid read with null.
        assertTrue(yfLog().contains("userSet {adjust_id=$id}"))
    }

    @Test
    fun dataAgentReadsTheChannelThroughTheWrapperWhenAppStoreIsMissing() {
        val app = RuntimeEnvironment.getApplication()
        // Removes APP_STORE from the app's manifest meta-data, so initSdks must get the channel
        // another way, and it still comes out as Google Play.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData.remove("APP_STORE")
        // Clearing the log means only lines from this initSdks call are searched.
        ShadowLog.clear()
        initSdks(app, false, false, true)
        assertTrue(yfLog().toString(), yfLog().any { it.startsWith("init channel=Google Play ") })
    }

    @Test
    fun adjustEventsTakeRevenueAndKeyAtValueParameters() {
        val (_, unity) = startGame()
        // Parameter values use the key@value form, so level@5 becomes level=5. In user@u1@x the
        // part after a second @ is dropped, giving user=u1, and revenue 0.25 is paired with the
        // currency USD.
        unity.trackEvent("ADJUST", "abc123", """{"revenue":"0.25","partner":"level@5","callback":"user@u1@x"}""")
        val event = ShadowAdjust.events.single()
        assertEquals("abc123", event.eventToken)
        assertEquals(0.25, event.revenue, 0.0)
        assertEquals("USD", event.currency)
        assertEquals(mapOf("level" to "5"), event.partnerParameters)
        assertEquals(mapOf("user" to "u1"), event.callbackParameters)
        // A value with no @ splits into a single element, so reading its value part throws
        // IndexOutOfBoundsException straight out of trackEvent.
        assertThrows(IndexOutOfBoundsException::class.java) {
            unity.trackEvent("ADJUST", "abc123", """{"partner":"level"}""")
        }
    }

    @Test
    fun policyAndTermsShowInAppWithoutCmpAndInTheBrowserWithIt() {
        val (activity, unity) = startGame()
        unity.showPrivatePolicy()
        idleMain()
        val privacy = webData()
        unity.showTerms()
        idleMain()
        // Without CMP, the two pages load different HTML into the in-app web view dialog, and no
        // activity is started.
        assertNotEquals(privacy, webData())
        assertNull(shadowOf(activity).nextStartedActivity)

        // With CMP on, each page opens in the browser instead. An activity that resolves the
        // ACTION_VIEW intent is registered for each URL first, so the intent has a target to
        // start.
        setCmp(true)
        for ((show, url) in listOf<Pair<() -> Unit, String>>(unity::showPrivatePolicy to "http://127.0.0.1/privacy-policy.html",
            unity::showTerms to "http://127.0.0.1/terms.html")) {
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            shadowOf(activity.packageManager).addResolveInfoForIntent(view,
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
            show()
            assertEquals(Uri.parse(url), shadowOf(activity).nextStartedActivity.data)
        }
    }

    @Test
    fun firstRunPolicyLinksOpenThePolicyAndTermsDialogsOncePerTap() {
        // With accepted=false this counts as a first run, so launch shows the policy dialog whose
        // text carries the links.
        val (_, unity) = startGame(accepted = false)
        unity.launch()
        idleMain()
        // Walks the view tree depth-first and collects every URLSpan in Spanned text together with
        // its TextView, because the span's onClick needs that view.
        fun spans(v: View): List<Pair<TextView, URLSpan>> = (v as? TextView)?.let { t ->
            (t.text as? Spanned)?.let { it.getSpans(0, it.length, URLSpan::class.java).map { s -> t to s } } ?: emptyList()
        } ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { spans(g.getChildAt(it)) } } ?: emptyList()
        val links = spans(ShadowDialog.getLatestDialog().window!!.decorView)
        val (text, privacy) = links.single { it.second.url.contains("priva") }
        val terms = links.single { it.second.url.contains("terms") }.second
        val shown = ShadowDialog.getShownDialogs().size

        // The clock moves 1 s ahead so that this tap is accepted. The second privacy tap at the
        // same instant is ignored, so exactly one dialog is added.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        privacy.onClick(text)
        privacy.onClick(text)
        idleMain()
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
        val privacyHtml = webData()
        // Another 1 s is needed before the terms tap is accepted as a separate click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        terms.onClick(text)
        idleMain()
        assertNotEquals(privacyHtml, webData())
    }

    /** The HTML in the web view of the latest dialog, which is then closed. */
    private fun webData(): String {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Depth-first search that returns the first WebView found in the view tree.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The WebView shadow keeps the HTML last passed to loadDataWithBaseURL.
        val data = shadowOf(find(dialog.window!!.decorView)!!).lastLoadDataWithBaseURL.data
        // Once dismissed, a second webData call without a new dialog would fail its isShowing
        // check, so each call shows that a fresh dialog was opened.
        dialog.dismiss()
        return data
    }
}
