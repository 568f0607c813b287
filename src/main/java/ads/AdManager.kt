/*
 * Holds one process-wide ad component that reads remote config through getConfig and SdkXAdapter,
 * builds rewarded, interstitial, banner, splash and native ad objects, and routes hasAd and showAd
 * requests to them. init, or initWithFeature, runs applyFeatureConfig first and then initAds.
 * initAds wraps listenerHub in a chain of logging and revenue listeners, constructs each ad whose
 * id is valid and whose type is not disabled, and queues the first loads on the main thread before
 * setting prepared. hasAd(VIDEO) resets and sets flags that showAd(VIDEO) reads later, so the two
 * calls are expected in that order.
 */
package ads

import android.app.Activity
import android.content.res.Resources
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.ixtafen.ads.HotSplashAd
import com.ixtafen.ads.MaxSplashAd
import com.ixtafen.ads.getConfig
import com.ixtafen.ads.getPrefs
import com.ixtafen.ads.getSkipSplashOnce
import com.ixtafen.ads.getSystemProperty
import com.ixtafen.ads.isTestMode
import com.ixtafen.ads.isValidValue
import com.ixtafen.ads.runOrElse
import com.ixtafen.ads.runSafely
import com.ixtafen.ads.setSkipSplashOnce
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.AdsComponent
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray

/**
 * Central ad manager that wires remote configuration and ad instances.
 */
internal object AdManager : AdsComponent {
    /**
     * ECPM floors paired with ad unit ids for the layered video ad.
     */
    private val videoEcpmLayers = CopyOnWriteArrayList<Pair<Double, String>>()

    /**
     * ECPM floors paired with ad unit ids for the layered interstitial ad.
     */
    private val interstitialEcpmLayers = CopyOnWriteArrayList<Pair<Double, String>>()
    /**
     * Filled only by disableAd and never emptied here, so disabling lasts for the process. It is
     * checked before each ad is built in initAds and again at the start of hasAd and showAd.
     */
    private val disabledAdTypes = LinkedHashSet<AdType>()

    /**
     * Guards init so that its path reaches initAds once. initWithFeature sets it without checking
     * it first.
     */
    @Volatile
    private var initialized = false
    /**
     * While true, the callback registered in ensureAdReady skips reapplying the feature config. It
     * changes only through setManualOverride.
     */
    private var manualOverride = false
    /**
     * Picks the branch in applyFeatureConfig: "doubleLoadAd" or "ecpmLayers". Any other value,
     * including empty, changes nothing there.
     */
    private var extraFeature = ""

    @Volatile
    private var doubleLoadEnabled = false

    @Volatile
    private var useHighValueInterstitial = false

    @Volatile
    private var useInterstitialReplacesNotFillVideo = false
    /**
     * Results of the last hasAd(VIDEO) call. Both are cleared at the start of each such call and
     * are exposed through the two getters below.
     */
    private var videoHighValuePending = false
    private var notFillVideoReplaced = false

    // Set when the fake fill ratio was rolled, so the next video show tries an interstitial first
    private var fakeFillActive = false
    /**
     * Inverted gate: while true, showSplashIfReady shows nothing. A call with immediate=true sets
     * it false, and it stays false until setSplashAutoShow changes it.
     */
    private var splashAutoShow = true
    /**
     * Probability from 0 to 1 of forcing the interstitial path in hasAd(VIDEO). The value 0 turns
     * the roll off.
     */
    private var fakeFillRatio = 0f
    /**
     * Innermost link of every listener chain. setAdListener only swaps its delegate, so the app's
     * listener can be set before or after initAds.
     */
    private val listenerHub = DelegatingAdListener()

    /**
     * Each pair is resolved by AdWrapper.pickBetter. The secondary is either a layered copy on the
     * primary's id or an ad on a second id.
     */
    private var primaryRewarded: RewardedAd? = null
    private var secondaryRewarded: RewardedAd? = null
    private var primaryInterstitial: InterstitialAd? = null
    private var secondaryInterstitial: InterstitialAd? = null
    private var bannerAd: BannerAd? = null
    private var admobSplashAd: AppOpenAdManager? = null
    private var maxSplashAd: MaxSplashAd? = null
    private var hotSplashAd: HotSplashAd? = null
    private var nativeAd: MaxNativeAdController? = null

    @Volatile
    private var bannerReady = false

    /**
     * Records a banner request made before prepared. The main-thread block in initAds replays it
     * with bannerGravity and clears it, and hideBanner clears it as well.
     */
    @Volatile
    private var retryBanner = false

    /**
     * Last value given to showBanner, kept so that a banner request queued before prepared is
     * replayed with the same gravity.
     */
    @Volatile
    private var bannerGravity = Gravity.BOTTOM

    /**
     * Set at the end of initAds. Until then hasAd returns false and showAd fails, except that a
     * banner request is stored. Because the loads are only posted, it can be true before any load
     * has started.
     */
    @Volatile
    private var prepared = false
    /**
     * Starts as 56 dp in pixels at the system density, for example 56 × 2.75 = 154. initAds
     * replaces it with the adaptive banner height multiplied by the activity density.
     */
    private var bannerHeight = (Resources.getSystem().displayMetrics.density * 56).toInt()

    /**
     * Initializes ad instances and related listeners/trackers.
     */
    fun init(activity: Activity) {
        // The property is read as a whole percentage, so "30" gives 0.3. It is read on every call,
        // even before the initialized check.
        runSafely {
            val debugValue = getSystemProperty("debug.ixtafen.fakeratio")
            if (debugValue.isNotEmpty()) {
                fakeFillRatio = debugValue.toInt() / 100f
            }
        }

        // With delay init, the method returns without setting initialized. The only other route to
        // initAds here is initWithFeature.
        val delayInit = getConfig("sdkX_delay_init") == "true"
        if (initialized || delayInit) return
        initialized = true

        // extraFeature comes back from the value saved by initWithFeature on an earlier start.
        val prefs = activity.getPrefs()
        extraFeature = prefs.getString("sdkx_extra_feature", null).orEmpty()
        // ensureAdReady is always evaluated first, so the feature config is applied before
        // initAds. initAds is postponed 800 ms only when the adapter is not ready and a feature is
        // set. Otherwise it runs at once.
        if (!ensureAdReady(activity) && !TextUtils.isEmpty(extraFeature)) {
            // The delayed run does not check readiness again. If readiness arrives later, the
            // ready callback adds the secondary ads through forceInit.
            Handler(activity.mainLooper).postDelayed({
                initAds(activity)
            }, 800)
        } else {
            initAds(activity)
        }
    }

    /**
     * Initializes ads with a specific extra feature.
     */
    fun initWithFeature(activity: Activity, feature: String) {
        initialized = true
        extraFeature = feature
        // Kept for the next start, whose init reads it back.
        activity.getPrefs().edit { putString("sdkx_extra_feature", feature) }
        // Applied before initAds so that the layers and the double-load flag already decide which
        // secondary ads get built. Without forceInit, nothing is copied or loaded here.
        applyFeatureConfig(activity)
        initAds(activity)
    }

    /**
     * Reads every ad id from config once. It relies on disabledAdTypes, the eCPM layer lists and
     * doubleLoadEnabled having been set beforehand.
     */
    private fun initAds(activity: Activity) {
        val density = activity.resources.displayMetrics.density
        bannerHeight = (MaxAdFormat.BANNER.getAdaptiveSize(activity).height * density).toInt()

        var firebaseReady = false
        // Touching the class fails when Firebase Analytics is not on the classpath. firebaseReady
        // becomes true only if the lookup completes.
        runSafely {
            firebaseReady = FirebaseAnalytics::class.java.name.isNotEmpty()
        }

        // The chain is built inside out: each new wrapper takes the previous one. With everything
        // enabled, the Adjust listener ends up outermost, then the Firebase listener, then the six
        // RevenueTrackers, then AdLogListener around listenerHub.
        var chainedListener: WrapAdListener = AdLogListener(listenerHub)
        val notTrackRevenue = mutableListOf<String>()
        // The comma list is lowercased but its entries are not trimmed, so names must be written
        // without spaces, for example "adjust,aro".
        getConfig("sdkX_ads_revenue_not_track")
            .takeIf { it.isValidValue() }
            ?.lowercase()
            ?.split(",")
            ?.let { notTrackRevenue.addAll(it) }

        if (firebaseReady) {
            // Each triple holds a tracker key, an event name and a revenue threshold. Each one
            // becomes its own RevenueTracker wrapper around the chain.
            val revenueThresholds = listOf(
                Triple("total", "Total_Ads_Revenue_01", 0.1f),
                Triple("total001", "Total_Ads_Revenue_001", 0.01f),
                Triple("total005", "Total_Ads_Revenue_005", 0.05f),
                Triple("total02", "Total_Ads_Revenue_02", 0.2f),
                Triple("total03", "Total_Ads_Revenue_03", 0.3f),
                Triple("total05", "Total_Ads_Revenue_05", 0.5f),
            )
            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            if (!notTrackRevenue.contains("taichi")) {
                revenueThresholds.forEach { (key, eventName, threshold) ->
                    chainedListener = RevenueTracker(
                        chainedListener,
                        activity,
                        firebaseAnalytics,
                        key,
                        eventName,
                        threshold,
                    )
                }
            }

            if (!notTrackRevenue.contains("aro")) {
                chainedListener = FirebaseRevenueListener(chainedListener, firebaseAnalytics)
            }
        }

        if (!notTrackRevenue.contains("adjust") && getConfig("sdkX_adjustId").isValidValue()) {
            chainedListener = AdjustRevenueListener(chainedListener)
        }

        val amazonAppId = getConfig("sdkX_amazon_appId").takeIf { it.isValidValue() }
        var amazonBannerId = getConfig("sdkX_amazon_bannerId").takeIf { it.isValidValue() }
        val amazonTabletBannerId = getConfig("sdkX_amazon_bannerId2").takeIf { it.isValidValue() }
        var isTabletBanner = false

        // Amazon setup runs only when both the app id and the phone banner id are valid.
        // amazonBannerId is what BannerAd receives, so clearing it in the first runOrElse lambda
        // leaves the banner without an Amazon id.
        if (amazonAppId != null && amazonBannerId != null) {
            runOrElse({
                amazonBannerId = null
            }) {
                if (isTestMode()) {
                    AdRegistration.enableTesting(true)
                    AdRegistration.enableLogging(true)
                }
                AdRegistration.getInstance(amazonAppId, activity)
                AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
                AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
                AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
                // On a tablet with a valid tablet id, that id replaces the phone id and the tablet
                // flag is passed on. Without a tablet id, the phone id stays.
                if (AppLovinSdkUtils.isTablet(activity) && !TextUtils.isEmpty(amazonTabletBannerId)) {
                    amazonBannerId = amazonTabletBannerId
                    isTabletBanner = true
                }
            }
        }

        // With video layers, the secondary is a layered RewardedAd on the same id. The
        // "sdkX_videoId2" path is taken only without layers and with double loading on. For
        // example, with no layers, doubleLoadEnabled true and a valid second id, two RewardedAds
        // on different ids are built.
        val rewardedPrimary = getConfig("sdkX_videoId").takeIf { it.isValidValue() }
        if (rewardedPrimary != null && AdType.VIDEO !in disabledAdTypes) {
            primaryRewarded = RewardedAd(activity, rewardedPrimary, chainedListener)
            if (videoEcpmLayers.isNotEmpty()) {
                secondaryRewarded = RewardedAd(activity, rewardedPrimary, chainedListener, videoEcpmLayers)
            }
        }
        if (videoEcpmLayers.isEmpty()) {
            val rewardedSecondary = getConfig("sdkX_videoId2").takeIf { it.isValidValue() }
            if (rewardedSecondary != null && AdType.VIDEO !in disabledAdTypes && doubleLoadEnabled) {
                secondaryRewarded = RewardedAd(activity, rewardedSecondary, chainedListener)
            }
        }

        // Same selection as for rewarded ads, using the interstitial layers and the second
        // interstitial id.
        val interstitialPrimary = getConfig("sdkX_interstitialId").takeIf { it.isValidValue() }
        if (interstitialPrimary != null && AdType.INTERSTITIAL !in disabledAdTypes) {
            primaryInterstitial = InterstitialAd(activity, interstitialPrimary, chainedListener)
            if (interstitialEcpmLayers.isNotEmpty()) {
                secondaryInterstitial = InterstitialAd(
                    activity,
                    interstitialPrimary,
                    chainedListener,
                    interstitialEcpmLayers,
                )
            }
        }
        if (interstitialEcpmLayers.isEmpty()) {
            val interstitialSecondary = getConfig("sdkX_interstitialId2").takeIf { it.isValidValue() }
            if (interstitialSecondary != null && AdType.INTERSTITIAL !in disabledAdTypes && doubleLoadEnabled) {
                secondaryInterstitial = InterstitialAd(activity, interstitialSecondary, chainedListener)
            }
        }

        val bannerId = getConfig("sdkX_bannerId").takeIf { it.isValidValue() }
        if (bannerId != null && AdType.BANNER !in disabledAdTypes) {
            bannerAd = BannerAd(
                activity,
                bannerId,
                amazonBannerId,
                isTabletBanner,
                chainedListener,
            )
        }

        // A MAX splash takes precedence. The hot and AdMob splash ads are built only when no MAX
        // splash id is valid. The AdMob app-open ad starts loading right here, not in the
        // main-thread block below.
        if (AdType.SPLASH !in disabledAdTypes) {
            val maxSplashId = getConfig("sdkX_splashId").takeIf { it.isValidValue() }
            if (maxSplashId != null) {
                maxSplashAd = MaxSplashAd(activity, maxSplashId, chainedListener)
            }
            if (maxSplashAd == null) {
                getConfig("sdkX_hotInterstitialId").takeIf { it.isValidValue() }?.let { hotSplashId ->
                    hotSplashAd = HotSplashAd(activity, hotSplashId, chainedListener)
                }
                getConfig("sdkX_admob_splashId").takeIf { it.isValidValue() }?.let { admobSplashId ->
                    admobSplashAd = AppOpenAdManager(activity, admobSplashId, chainedListener).apply {
                        loadAd()
                    }
                }
            }
        }

        val nativeId = getConfig("sdkX_nativeId").takeIf { it.isValidValue() }
        if (nativeId != null && AdType.NATIVE !in disabledAdTypes) {
            nativeAd = MaxNativeAdController(activity, nativeId, chainedListener).apply {
                ensureCloseButton()
            }
        }

        // Loads are posted to the main executor. The replayed banner gravity is applied after
        // bannerAd.loadAd within the same task.
        val mainExecutor = ContextCompat.getMainExecutor(activity)
        mainExecutor.execute {
            primaryRewarded?.loadAd()
            secondaryRewarded?.loadAd()
            primaryInterstitial?.loadAd()
            secondaryInterstitial?.loadAd()
            bannerAd?.loadAd()
            if (retryBanner) {
                retryBanner = false
                bannerAd?.setGravity(bannerGravity)
            }
        }

        prepared = true
    }

    /**
     * Returns true when the adapter's main part is ready. Otherwise it returns false and registers
     * a callback that reapplies the config with forceInit, unless manualOverride is set by then.
     */
    private fun ensureAdReady(activity: Activity): Boolean {
        applyFeatureConfig(activity)

        if (SdkXAdapter.isMainReady()) return true

        SdkXAdapter.runWhenReady {
            if (!manualOverride) {
                applyFeatureConfig(activity, true)
            }
        }
        return false
    }

    private fun applyFeatureConfig(activity: Activity, forceInit: Boolean = false) {
        // When extraFeature matches neither branch, the three flags keep their false defaults, so
        // both video replacement paths in hasAd and showAd stay off.
        if (extraFeature == "doubleLoadAd") {
            // A missing remote value means double loading stays off, while both interstitial
            // replacements are on.
            doubleLoadEnabled = getRemoteConfigBoolean("isDoubleLoadAd") ?: false
            useHighValueInterstitial = getRemoteConfigBoolean("isHighValueInterstitialReplaceVideo") ?: true
            useInterstitialReplacesNotFillVideo = getRemoteConfigBoolean("isInterstitialReplaceNotFillVideo") ?: true

            // Adds a secondary only where initAds built none, for example because double loading
            // was off at build time. It copies the primary onto the second id and loads it right
            // away. Nothing happens without a primary.
            if (forceInit && doubleLoadEnabled) {
                getConfig("sdkX_videoId2").takeIf { it.isValidValue() }?.let { rewardedId ->
                    if (secondaryRewarded == null) {
                        primaryRewarded?.copyWith(rewardedId)?.apply {
                            loadAd()
                            secondaryRewarded = this
                        }
                    }
                }
                getConfig("sdkX_interstitialId2").takeIf { it.isValidValue() }?.let { interstitialId ->
                    if (secondaryInterstitial == null) {
                        primaryInterstitial?.copyWith(interstitialId)?.apply {
                            loadAd()
                            secondaryInterstitial = this
                        }
                    }
                }
            }
        } else if (extraFeature == "ecpmLayers") {
            val adUnitIds = mutableListOf<String>()
            val maxFormats = mutableListOf<MaxAdFormat>()

            // Each array element is text shaped as "floor:adUnitId", so ["2.5:abc","1.0:def"]
            // yields (2.5,"abc") and (1.0,"def"). An item without a colon or with a non-numeric
            // floor throws at that point, after earlier items have already been appended.
            var layers = SdkXAdapter.getRemoteString("videoEcpmLayers")
            if (!TextUtils.isEmpty(layers)) {
                runSafely {
                    val array = JSONArray(layers)
                    for (index in 0 until array.length()) {
                        val item = array.getString(index)
                        val parts = item.split(":")
                        val entry = Pair(parts[0].trim().toDouble(), parts[1].trim())
                        // Entries are appended and never cleared, so each run of this branch,
                        // including the ready callback, adds the parsed entries again.
                        videoEcpmLayers.add(entry)
                        adUnitIds.add(entry.second)
                    }
                    // With at least one layer, the base rewarded id joins the unit list, and the
                    // REWARDED format is added once.
                    if (array.length() > 0) {
                        getConfig("sdkX_videoId").takeIf { it.isValidValue() }?.let { rewardedId ->
                            adUnitIds.add(rewardedId)
                        }
                        maxFormats.add(MaxAdFormat.REWARDED)
                    }
                }
            }

            layers = SdkXAdapter.getRemoteString("interstitialEcpmLayers")
            if (!TextUtils.isEmpty(layers)) {
                runSafely {
                    val array = JSONArray(layers)
                    for (index in 0 until array.length()) {
                        val item = array.getString(index)
                        val parts = item.split(":")
                        val entry = Pair(parts[0].trim().toDouble(), parts[1].trim())
                        interstitialEcpmLayers.add(entry)
                        adUnitIds.add(entry.second)
                    }
                    if (array.length() > 0) {
                        getConfig("sdkX_interstitialId").takeIf { it.isValidValue() }?.let { interstitialId ->
                            adUnitIds.add(interstitialId)
                        }
                        maxFormats.add(MaxAdFormat.INTERSTITIAL)
                    }
                }
            }

            // Both lists are passed to AppLovin as comma-joined strings, for example
            // "abc,def,<videoId>" and the format labels.
            val settings = AppLovinSdk.getInstance(activity).settings
            if (adUnitIds.isNotEmpty()) {
                settings.setExtraParameter("disable_b2b_ad_unit_ids", adUnitIds.joinToString(","))
            }
            if (maxFormats.isNotEmpty()) {
                settings.setExtraParameter(
                    "disable_auto_retry_ad_formats",
                    maxFormats.joinToString(",") { it.label },
                )
            }

            // Copies the primary with the parsed layers into a new secondary and loads it, but
            // only where initAds built no secondary.
            if (forceInit) {
                if (secondaryRewarded == null && videoEcpmLayers.isNotEmpty()) {
                    primaryRewarded?.copyWith(ecpmLayers = videoEcpmLayers)?.apply {
                        loadAd()
                        secondaryRewarded = this
                    }
                }
                if (secondaryInterstitial == null && interstitialEcpmLayers.isNotEmpty()) {
                    primaryInterstitial?.copyWith(ecpmLayers = interstitialEcpmLayers)?.apply {
                        loadAd()
                        secondaryInterstitial = this
                    }
                }
            }
        }
    }

    /**
     * Reflects the last hasAd(VIDEO) call, not the current readiness.
     */
    fun isVideoHighValueReady(): Boolean {
        return videoHighValuePending
    }

    fun isNotFillVideoReplaced(): Boolean {
        return notFillVideoReplaced
    }

    fun setSplashAutoShow(flag: Boolean) {
        splashAutoShow = flag
    }

    fun isManualOverride(): Boolean {
        return manualOverride
    }

    fun setManualOverride(flag: Boolean) {
        manualOverride = flag
    }

    /**
     * Shows the splash ad if it is ready.
     *
     * @param immediate if true, turns off auto show and waits up to 3 seconds when the ad isn't loaded yet.
     */
    fun showSplashIfReady(immediate: Boolean) {
        if (AdType.SPLASH in disabledAdTypes) return
        // The skip flag works one-shot: skipSplashAdOnce sets it, and the next call
        // clears it and returns without showing.
        if (getSkipSplashOnce()) {
            setSkipSplashOnce(false)
            return
        }
        // A MAX splash, once present, handles the call alone, so the AdMob splash is never
        // reached. With immediate=false and auto show still on, nothing is shown.
        val maxSplash = maxSplashAd
        if (maxSplash != null) {
            if (immediate) {
                splashAutoShow = false
            }
            if (!splashAutoShow) {
                if (maxSplash.isReady()) {
                    maxSplash.show()
                } else if (immediate) {
                    maxSplash.waitAndShow(3000)
                }
            }
            return
        }
        // Reached only without a MAX splash. The hot splash is not used on this path.
        val admobSplash = admobSplashAd ?: return
        if (immediate) {
            splashAutoShow = false
        }
        if (splashAutoShow) return
        if (admobSplash.isReady()) {
            admobSplash.show()
        } else if (immediate) {
            admobSplash.autoShowFor(3000)
        }
    }

    override fun setAdListener(adListener: AdListener) {
        listenerHub.setDelegate(adListener)
    }

    override fun hasAd(type: AdType): Boolean {
        // VIDEO checks have side effects. They reset and then set the three flags read by showAd
        // (fakeFillActive) and by getOnlineParam (the other two), so hasAd(VIDEO) should come
        // before showAd(VIDEO).
        if (!prepared) return false
        // Disabled types report false even if their ad object still exists.
        if (type in disabledAdTypes) return false

        return when (type) {
            AdType.VIDEO -> {
                videoHighValuePending = false
                notFillVideoReplaced = false
                fakeFillActive = false

                // okVideo holds whether the better of the two rewarded ads is ready. Later
                // branches may still return true without it.
                val basePrimary = AdWrapper.pickBetter(primaryRewarded, secondaryRewarded)
                var okVideo = basePrimary?.isReady() ?: false

                // Returns before the high-value check, so videoHighValuePending stays false when
                // the not-fill path wins.
                if (useInterstitialReplacesNotFillVideo && !okVideo) {
                    val interstitialFallback = AdWrapper.pickBetter(primaryInterstitial, secondaryInterstitial)
                    okVideo = interstitialFallback?.isReady() ?: false
                    if (okVideo) {
                        notFillVideoReplaced = true
                        return true
                    }
                }

                // If no rewarded ad exists, okVideo is already false here, because any ready
                // fallback would have returned above.
                if (useHighValueInterstitial) {
                    val baseVideo = AdWrapper.pickBetter(primaryRewarded, secondaryRewarded)
                        ?: return okVideo
                    val interstitialHigh =
                        AdWrapper.pickBetter(primaryInterstitial, secondaryInterstitial) as InterstitialAd?
                    var forceFill = false
                    // fakeFillActive is set only when the roll passes, so with a ratio of 0.25
                    // about 25% of checks pass through and the next show takes the interstitial.
                    if (fakeFillRatio > 0f) {
                        forceFill = Math.random() < fakeFillRatio
                        fakeFillActive = forceFill
                    }
                    // Unlike showAd, this path does not require the rewarded ad to be ready. For
                    // example, with the not-fill flag off, a passing roll and a ready
                    // interstitial, it returns true with videoHighValuePending set.
                    if (interstitialHigh != null &&
                        interstitialHigh.isReady() &&
                        (interstitialHigh.compareRank(baseVideo) > 0 || forceFill)
                    ) {
                        videoHighValuePending = true
                        return true
                    }
                }

                return okVideo
            }

            // The other types only report readiness and set no flags.
            AdType.INTERSTITIAL ->
                AdWrapper.pickBetter(primaryInterstitial, secondaryInterstitial)?.isReady() ?: false

            AdType.BANNER -> bannerAd?.isReady() ?: false

            // The Elvis chain falls through to AdMob only when no MAX splash exists, not when it
            // is unready. The hot splash is not checked.
            AdType.SPLASH ->
                maxSplashAd?.isReady()
                    ?: admobSplashAd?.isReady()
                    ?: false

            AdType.NATIVE -> nativeAd?.isReady() ?: false

            else -> false
        }
    }

    override fun showAd(type: AdType, callback: ((AdResult) -> Unit)?) {
        if (type in disabledAdTypes) {
            callback?.invoke(AdResult.FAIL)
            return
        }
        // Before prepared, a banner request is remembered for initAds to replay; any other type
        // gets FAIL.
        if (!prepared) {
            if (type == AdType.BANNER) {
                retryBanner = true
            } else {
                callback?.invoke(AdResult.FAIL)
            }
            return
        }

        val target: AdWrapper? = when (type) {
            AdType.VIDEO -> {
                var videoTarget: AdWrapper? = null

                // The flag is consumed even if no interstitial is ready, in which case normal
                // selection follows.
                if (fakeFillActive) {
                    fakeFillActive = false
                    val fakeFillInterstitial =
                        AdWrapper.pickBetter(primaryInterstitial, secondaryInterstitial) as InterstitialAd?
                    if (fakeFillInterstitial != null && fakeFillInterstitial.isReady()) {
                        fakeFillInterstitial.setAsRewardedReplacement(true)
                        videoTarget = fakeFillInterstitial
                    }
                }

                // Without a replacement, the rewarded choice is returned even when it is not
                // ready, and its own show reports the outcome.
                if (videoTarget == null) {
                    val baseVideo = AdWrapper.pickBetter(primaryRewarded, secondaryRewarded)
                    videoTarget = baseVideo
                    // The high-value replacement is considered only when the rewarded ad is ready.
                    // The not-fill replacement is considered only when it isn't, or none exists.
                    if (baseVideo != null && baseVideo.isReady()) {
                        if (useHighValueInterstitial) {
                            val interstitialHigh =
                                AdWrapper.pickBetter(primaryInterstitial, secondaryInterstitial) as InterstitialAd?
                            if (interstitialHigh != null &&
                                interstitialHigh.compareRank(baseVideo) > 0 &&
                                interstitialHigh.isReady()
                            ) {
                                interstitialHigh.setAsRewardedReplacement(true)
                                videoTarget = interstitialHigh
                            }
                        }
                    } else if (useInterstitialReplacesNotFillVideo) {
                        val interstitialFallback =
                            AdWrapper.pickBetter(primaryInterstitial, secondaryInterstitial) as InterstitialAd?
                        if (interstitialFallback != null && interstitialFallback.isReady()) {
                            interstitialFallback.setAsRewardedReplacement(true)
                            videoTarget = interstitialFallback
                        }
                    }
                }
                videoTarget
            }

            AdType.INTERSTITIAL -> AdWrapper.pickBetter(primaryInterstitial, secondaryInterstitial)
            AdType.BANNER -> bannerAd
            AdType.SPLASH -> maxSplashAd ?: admobSplashAd
            AdType.NATIVE -> nativeAd
            else -> null
        }

        // A missing target reports FAIL right away. Otherwise the target's show gets the callback.
        if (target == null) {
            callback?.invoke(AdResult.FAIL)
        } else {
            target.show(callback)
        }
    }

    override fun skipSplashAdOnce() {
        setSkipSplashOnce(true)
    }

    /**
     * Passing null disables every AdType. Splash observers are removed for null or SPLASH. Other
     * ad objects stay in place but are rejected by hasAd and showAd.
     */
    override fun disableAd(type: AdType?) {
        if (type == null) {
            AdType.values().forEach { disabledAdTypes.add(it) }
            removeSplashObservers()
            return
        }
        disabledAdTypes.add(type)
        if (type == AdType.SPLASH) {
            removeSplashObservers()
        }
    }

    /**
     * Unregisters the MAX and hot splash ads from the process lifecycle and drops them. The AdMob
     * splash object is kept and is blocked only by disabledAdTypes.
     */
    private fun removeSplashObservers() {
        maxSplashAd?.let { maxSplash ->
            ProcessLifecycleOwner.get().lifecycle.removeObserver(maxSplash)
        }
        maxSplashAd = null

        hotSplashAd?.let { hot ->
            ProcessLifecycleOwner.get().lifecycle.removeObserver(hot)
        }
        hotSplashAd = null
    }

    /**
     * Value in pixels, set as described for bannerHeight.
     */
    override fun getBannerHeight(): Int = bannerHeight

    /**
     * The argument is stored as a gravity and passed to setGravity. Before prepared, it is kept
     * for initAds to replay.
     */
    override fun showBanner(visibility: Int) {
        bannerGravity = visibility
        if (!prepared) {
            retryBanner = true
            return
        }
        bannerAd?.setGravity(visibility)
    }

    /**
     * Clearing retryBanner keeps a request made before prepared from being replayed after
     * hideBanner.
     */
    override fun hideBanner() {
        if (prepared) {
            bannerAd?.destroy()
        }
        retryBanner = false
    }

    /**
     * Both native calls do nothing when no native id was configured or NATIVE was disabled before
     * initAds.
     */
    override fun showNative(params: NativeAdParams) {
        nativeAd?.showAd(params)
    }

    override fun hideNative() {
        nativeAd?.closeAd()
    }

    /**
     * Opens the AppLovin mediation debugger for the SDK instance tied to this activity.
     */
    override fun showDebugger(activity: Activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger()
    }
}
