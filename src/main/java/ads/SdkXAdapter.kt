/*
 * Bridges the SdkXComponent interface onto AppLovin MAX, Firebase, Umeng, Adjust and the policy,
 * rating, feedback and ad-card SDKs, all through state held in one singleton. init must run first
 * with the Application: it reads manifest metadata and config, starts AppLovin, and works out from
 * config and the stored acceptance whether consent is still pending. launchFlow then runs the
 * requested launch actions one after another. pendingInitCallback holds work that must wait for
 * AppLovin's init callback, which is where policy acceptance and AdManager setup meet. Tracking
 * calls whose endpoint is not usable yet are queued in pendingEvents and replayed per endpoint
 * once that endpoint is marked ready, while a successful remote-config fetch flips mainReady and
 * releases work held by runWhenReady.
 */
package ads

import adcard.AdCardSdk
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import app.rating.RatingDialog
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.ixtafen.ads.*
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.LaunchAction
import com.ixtafen.sdkx.Purchase
import com.ixtafen.sdkx.SdkXComponent
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.yifants.sdk.purchase.GIAPConfig
import debug.AdCardDebug
import feedback.FeedbackDialog
import listener.HealthTipListener
import listener.DetailsListener
import listener.ExitListener
import listener.PrivacyPolicyListener
import purchase.PurchaseTracker
import state.ChannelState
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Single adapter between the SdkX interface and the ad, analytics and consent SDKs. Calls for YF
 * and Umeng that arrive before their SDK is ready are queued in pendingEvents and replayed by
 * flushPendingEvents.
 */
object SdkXAdapter : SdkXComponent {
    /**
     * Holds tracking calls and user properties until their endpoint is usable; the copy-on-write
     * list lets flushPendingEvents iterate a snapshot while new entries may still be added.
     */
    private val pendingEvents = CopyOnWriteArrayList<CacheEvent>()
    /**
     * Set by launchFlow only when the google_app_id resource is valid; while it is null,
     * getRemoteString returns empty text and FIREBASE properties and events are skipped.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * True only when the sdkX_max_cmp config reads true; it selects AppLovin's terms and privacy
     * flow over the own policy dialog.
     */
    @Volatile
    private var cmpEnabled: Boolean = false
    /**
     * Set in init when a valid Umeng id is configured; while false, UMENG events are dropped
     * rather than queued.
     */
    @Volatile
    private var umengEnabled: Boolean = false
    /**
     * Flipped to true by flushPendingEvents(UMENG) right after initUmeng; until then, UMENG events
     * are queued.
     */
    @Volatile
    private var umengReady = false
    /**
     * Starts true, so ADJUST events go straight to Adjust unless it is cleared;
     * flushPendingEvents(ADJUST) sets it back to true.
     */
    @Volatile
    private var adjustEnabled: Boolean = true
    /**
     * Reported to the launchFlow callback on success; it becomes the first requested action and
     * stays SHOW_POLICY when the list is empty.
     */
    private var firstLaunchAction: LaunchAction = LaunchAction.SHOW_POLICY
    /**
     * Default store channel, overwritten in init by the APP_STORE manifest metadata when that key
     * is present.
     */
    private var channel = "Google Play"
    /**
     * Assigned at the start of init; isGameTime and UMENG tracking read it, so calling them before
     * init throws UninitializedPropertyAccessException.
     */
    private lateinit var app: Application

    /**
     * 远程配置是否已拉取并激活。
     * 此 flag 由 [PolicyAcceptedHandler] 在 fetchAndActivate 成功后设为 true。
     * 在此之前调用 [runWhenReady] 会延迟执行。
     */
    @Volatile
    private var mainReady = false

    /** 延迟执行的回调 */
    private var deferredCallback: (() -> Unit)? = null

    /**
     * True when the CMP flow is on and no acceptance is stored; the extra SDKs then start inside
     * AppLovin's callback, and the data agent starts only at the end of the launch flow.
     */
    @Volatile
    private var policyAcceptPending = false
    /**
     * Stays true unless showPolicy has to show the own dialog; while it is true and AppLovin is
     * ready when the launch flow ends, the splash is requested.
     */
    private var policyDialogPending = true
    /**
     * Set only on the non-CMP branch of showPolicy, telling the end of the launch flow that
     * analytics and config were already started there.
     */
    private var policyFlowStarted = false
    /**
     * Set inside AppLovin's init callback just before pendingInitCallback runs.
     */
    @Volatile
    private var appLovinInitialized = false
    /**
     * Set only after AdCardSdk.init returns inside its runSafely block; hasAdCard and showAdCard
     * check it first.
     */
    @Volatile
    private var adCardReady = false
    /**
     * A single slot, run once by AppLovin's init callback and then cleared; a later assignment
     * replaces whatever was waiting.
     */
    private var pendingInitCallback: (() -> Unit)? = null

    val instance: SdkXComponent get() = this

    override fun checkNetworkAvailable(activity: Activity): Boolean {
        return checkConnected(activity)
    }

    override fun getChannel(): String {
        return channel
    }

    /**
     * Returns empty text without touching FirebaseRemoteConfig when analytics was never set up;
     * otherwise it returns the activated remote value for key.
     */
    fun getRemoteString(key: String): String {
        return if (firebaseAnalytics == null) {
            ""
        } else {
            FirebaseRemoteConfig.getInstance().getString(key)
        }
    }

    /**
     * adCardReady is checked first, so AdCardSdk is never queried before its init has finished.
     */
    override fun hasAdCard(): Boolean {
        return adCardReady && AdCardSdk.hasCard(currentActivity)
    }

    override fun setUserProperty(
        endPoint: EventEndPoint,
        key: String,
        value: Any
    ) {
        // YF properties are sent once isInitSuccess() is true and are otherwise queued as
        // non-event entries; FIREBASE values are stringified; all other endpoints are ignored.
        when (endPoint) {
            EventEndPoint.YF -> if (isInitSuccess()) {
                trackUserProperty(key, value)
            } else {
                pendingEvents.add(CacheEvent(false, endPoint, key, null, value))
            }

            EventEndPoint.FIREBASE -> firebaseAnalytics?.setUserProperty(
                key,
                value.toString()
            )

            else -> {}
        }
    }

    //初始化
    fun init(context: Application) {
        // Must run once with the Application before launchFlow; config loading happens before the
        // first getConfig read below.
        app = context
        loadConfig(context)
        initRuntime(context)
        // When APP_STORE is in the manifest metadata, its value replaces the default channel and
        // is also passed to the policy SDK.
        val applicationInfo: ApplicationInfo = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val bundle: Bundle? = applicationInfo.metaData
        if (bundle != null && bundle.containsKey("APP_STORE")) {
            this.channel = bundle["APP_STORE"].toString()
            setChannel(channel)
            EwPolicySDK.setChannel(channel)
        }
        // toBoolean is true only for the text true, ignoring case, so a missing or different value
        // leaves CMP off.
        cmpEnabled = getConfig("sdkX_max_cmp").toBoolean()
        umengEnabled = isValidValue(getConfig("sdkX_umengId"))

        // Every setting must be in place before AppLovinSdk.getInstance below, because the
        // instance is created from these settings.
        val appLovinSdkSettings = AppLovinSdkSettings(context)
        appLovinSdkSettings.setExceptionHandlerEnabled(false)
        if (!isTestMode()) {
            appLovinSdkSettings.setCreativeDebuggerEnabled(false)
        }
        getInitAdUnitIds(context)?.let {
            appLovinSdkSettings.initializationAdUnitIds = it
        }
        // With CMP on, AppLovin shows its own terms and privacy flow; the terms link is added only
        // when valid, and test mode forces GDPR geography for debugging.
        if (cmpEnabled) {
            appLovinSdkSettings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true)
            appLovinSdkSettings.getTermsAndPrivacyPolicyFlowSettings()
                .privacyPolicyUri = Uri.parse(getConfig("sdkX_policy_url"))

            val termsUrl = getConfig("sdkX_terms_url")
            if (isValidValue(termsUrl)) {
                appLovinSdkSettings.getTermsAndPrivacyPolicyFlowSettings()
                    .setTermsOfServiceUri(Uri.parse(termsUrl))
            }

            if (isTestMode()) {
                appLovinSdkSettings.getTermsAndPrivacyPolicyFlowSettings().setDebugUserGeography(
                    AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
                )
            }
        }

        // Example: with CMP on and isAcceptPolicy2 never written, this gives true; with CMP off it
        // is false whatever the stored flag says.
        policyAcceptPending = cmpEnabled && !getPrefs(context).getBoolean("isAcceptPolicy2", false)

        // Kept as a lambda so that it runs either in AppLovin's callback when consent is pending
        // or at the end of init otherwise, never in both places.
        val initExtra = { initExtraSdks(context) }
        AppLovinSdk.getInstance(appLovinSdkSettings, context).run {
            mediationProvider = "max"
            // The callback can arrive after launchFlow has started; it passes whether the
            // geography is GDPR to applyConsentSettings, marks AppLovin ready, runs the waiting
            // work, then broadcasts APPLOVIN_INITIALIZED to this package only.
            initializeSdk { configuration ->
                if (policyAcceptPending) {
                    initExtra()
                }
                applyConsentSettings(
                    context, AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR
                            == configuration.consentFlowUserGeography
                )
                // Must be set before pendingInitCallback runs, because the stored work may
                // continue launchFlowStep, which reads this flag.
                appLovinInitialized = true
                pendingInitCallback?.invoke()
                pendingInitCallback = null
                context.sendBroadcast(Intent("APPLOVIN_INITIALIZED").apply {
                    setPackage(context.packageName)
                })
                logInfo("AppLovinSdk inited")
            }
        }

        // The last argument is false while consent is pending, so that part of the SDK setup is
        // held back.
        initSdks(context, false, true, !policyAcceptPending)
        if (isLogEnabled() || isTestMode()) {
            GIAPConfig.setDebugAble(true)
        }

        initAdjust(context)

        if (!policyAcceptPending) {
            initExtra()
        }
    }

    private fun initExtraSdks(context: Context) {
        getConfig("sdkX_ixtafen_app_id").takeIf { isValidValue(it) }?.let { appId ->
            runSafely {
                if (isLogEnabled() || isTestMode()) {
                    AdCardDebug.setEnabled(true)
                    AdCardSdk.setTestMode(true)
                }
                AdCardSdk.init(context, appId, getChannel())
                adCardReady = true
                logInfo("SamplecoAdCard inited")
            }
        }

        runSafely {
            PurchaseTracker.getInstance().init(context)
        }
    }

    /**
     * Null actions default to SHOW_POLICY alone; an empty list runs no steps and goes straight to
     * the finishing branch of launchFlowStep.
     */
    override fun launchFlow(
        activity: AppCompatActivity,
        actions: List<LaunchAction>?,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        currentActivity = activity
        val launchActions = actions ?: listOf(LaunchAction.SHOW_POLICY)
        val actionHandlers: Map<LaunchAction, (AppCompatActivity, (Boolean) -> Unit) -> Unit> =
            mapOf(
                LaunchAction.CHECK_PERMISSIONS to ::skipAction,
                LaunchAction.SHOW_POLICY to ::showPolicy,
                LaunchAction.LOGIN to ::skipAction,
                LaunchAction.CHECK_REAL_NAME to ::skipAction,
                LaunchAction.CHECK_GAME_TIME to ::skipAction
            )

        if (launchActions.isNotEmpty()) {
            firstLaunchAction = launchActions.first()
        }
        // Must come before the steps run, since showPolicy's calls to initAnalyticsAndConfig start
        // the remote-config fetch only when firebaseAnalytics is set.
        runSafely {
            val appId = ResourceStringLoader(activity).getStringByName("google_app_id")
            if (isValidValue(appId)) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                ChannelState.firebase().setActive(true)
            }
        }
        // Each requested action needs an entry in actionHandlers, otherwise the !! throws
        // NullPointerException.
        val steps = launchActions.map { action ->
            actionHandlers[action]!! to action
        }
        launchFlowStep(steps, 0, activity, callback)
    }

    /**
     * Advances recursively: each handler's callback moves to index + 1 on success, or stops with
     * the failing action and false. Example with SHOW_POLICY, LOGIN: acceptance runs step 1,
     * skipAction runs step 2, which equals the size and finishes.
     */
    private fun launchFlowStep(
        steps: List<Pair<(AppCompatActivity, (Boolean) -> Unit) -> Unit, LaunchAction>>,
        index: Int,
        activity: AppCompatActivity,
        callback: (LaunchAction, Boolean) -> Unit
    ) {
        if (index < steps.size) {
            val (handler, action) = steps[index]
            handler(activity) { success ->
                if (success) {
                    launchFlowStep(steps, index + 1, activity, callback)
                } else {
                    callback(action, false)
                }
            }
        } else {
            // If the own policy path already started analytics, only AdManager is set up here, and
            // only when AppLovin is ready; otherwise analytics and config start now with consent.
            if (policyFlowStarted) {
                if (appLovinInitialized) {
                    AdManager.init(activity)
                }
            } else {
                initAnalyticsAndConfig(activity, isUseApplovin = true, isUseConsent = true)
            }
            // If AppLovin is still starting, AdManager setup is parked in pendingInitCallback,
            // replacing anything parked earlier; if it is ready and no own dialog was shown, the
            // splash is requested on the main executor.
            if (!appLovinInitialized) {
                pendingInitCallback = {
                    AdManager.init(activity)
                }
            } else if (policyDialogPending) {
                ContextCompat.getMainExecutor(activity).execute {
                    finishStartup()
                }
            }
            // Auto-show is switched off; finishStartup asks for the splash explicitly.
            AdManager.setSplashAutoShow(false)
            // With consent pending, the data agent starts only here, and queued YF events are
            // replayed right after it.
            if (policyAcceptPending) {
                initDataAgent(activity)
                flushPendingEvents(EventEndPoint.YF)
            }
            scheduleAutoEvents(activity)
            // Success is reported with the first requested action, not with the last step that
            // ran.
            callback(firstLaunchAction, true)
        }
    }


    private fun finishStartup() {
        AdManager.showSplashIfReady(true)
    }

    private fun skipAction(
        activity: AppCompatActivity,
        callback: (Boolean) -> Unit,
    ) {
        callback(true)
    }

    /**
     * Runs at once if remote config is active; otherwise the callback is stored, replacing any
     * earlier one, for PolicyAcceptedHandler to run and clear.
     */
    fun runWhenReady(callback: () -> Unit) {
        if (mainReady) callback() else deferredCallback = callback
    }

    fun setMainReady(ready: Boolean) {
        mainReady = ready
    }

    fun isMainReady(): Boolean = mainReady

    fun getDeferredCallback(): (() -> Unit)? = deferredCallback

    fun setDeferredCallback(callback: (() -> Unit)?) {
        deferredCallback = callback
    }

    /**
     * CMP branch: acceptance is stored and the step passes once AppLovin has initialized or an
     * acceptance was stored earlier; otherwise the step waits in pendingInitCallback.
     */
    private fun showPolicy(
        activity: AppCompatActivity,
        callback: (Boolean) -> Unit,
    ) {
        if (cmpEnabled) {
            val isAccepted = getPrefs(activity).getBoolean("isAcceptPolicy2", false)
            if (appLovinInitialized || isAccepted) {
                getPrefs(activity).edit { putBoolean("isAcceptPolicy2", true) }
                callback(true)
            } else {
                pendingInitCallback = {
                    getPrefs(activity).edit {
                        putBoolean("isAcceptPolicy2", true)
                    }
                    callback(true)
                }
            }
        } else {
            // Own-dialog branch: an earlier acceptance, either in the policy SDK or in the
            // isAcceptPolicy pref, skips the dialog and starts analytics with consent.
            policyFlowStarted = true
            if (EwPolicySDK.isAcceptedPrivatePolicy(activity)
                || getPrefs(activity).getBoolean("isAcceptPolicy", false)
            ) {
                initAnalyticsAndConfig(activity, isUseApplovin = true, isUseConsent = true)
                callback(true)
            } else {
                // Before the dialog, only the remote-config fetch starts; onAccept then runs only
                // the Umeng and AdManager part, while exit reports refusal to Umeng and fails the
                // launch step.
                policyDialogPending = false
                initAnalyticsAndConfig(activity, isUseApplovin = true, isUseConsent = false)
                applyPolicyLinks(
                    EwPolicySDK.createPrivatePolicyDialog(activity)
                        .setMode(2)
                        .setListener(object : PrivacyPolicyListener {
                            override fun onAccept() {
                                getPrefs(activity).edit {
                                    putBoolean("isAcceptPolicy", true)
                                }
                                initAnalyticsAndConfig(activity, isUseApplovin = false, isUseConsent = false)
                                callback(true)
                            }

                            override fun onExit() {
                                UMConfigure.submitPolicyGrantResult(activity, false)
                                callback(false)
                            }
                        }), activity
                )
            }
        }
    }

    /**
     * Flag combinations: (true, true) runs both parts; (true, false) only the fetch; (false,
     * false) only Umeng, the UMENG replay and AdManager. The fetch also needs firebaseAnalytics,
     * and PolicyAcceptedHandler flips mainReady when it succeeds.
     */
    private fun initAnalyticsAndConfig(
        context: AppCompatActivity,
        isUseApplovin: Boolean,
        isUseConsent: Boolean
    ) {
        if (firebaseAnalytics != null && (isUseConsent || isUseApplovin)) {
            // A new fetch reaches the network at most once every 3600 seconds, one hour; in
            // between, the cached values are used.
            FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
                FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build()
            )
            FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnSuccessListener(PolicyAcceptedHandler)
        }
        if (isUseConsent || !isUseApplovin) {
            initUmeng(context)
            flushPendingEvents(EventEndPoint.UMENG)
            if (appLovinInitialized) {
                AdManager.init(context)
            }
        }
    }

    /**
     * For UMENG and ADJUST the ready flag is set first, so that replayed calls take the direct
     * branch instead of being queued again.
     */
    private fun flushPendingEvents(endPoint: EventEndPoint) {
        if (endPoint == EventEndPoint.UMENG) {
            umengReady = true
            if (umengEnabled) ChannelState.umeng().setActive(true)
        } else if (endPoint === EventEndPoint.ADJUST) {
            adjustEnabled = true
        }
        if (!pendingEvents.isEmpty()) {
            // Matching entries are copied out in arrival order, replayed, and then only those
            // collected entries are removed.
            val pending: MutableList<CacheEvent> = ArrayList()
            for (event in pendingEvents) {
                if (event.endPoint === endPoint) {
                    pending.add(event)
                }
            }
            for (event in pending) {
                if (event.isEvent) {
                    trackEvent(endPoint, event.key, event.params)
                } else {
                    // Property entries always carry a value, because setUserProperty queues its
                    // non-null value.
                    setUserProperty(endPoint, event.key, event.value!!)
                }
            }
            pendingEvents.removeAll(pending.toSet())
        }
    }

    /**
     * With CMP on, the policy URL opens only if some activity can handle it, and nothing happens
     * otherwise; with CMP off, the own policy dialog is used.
     */
    override fun showPrivatePolicy(activity: Activity) {
        if (cmpEnabled) {
            Intent(Intent.ACTION_VIEW, Uri.parse(getConfig("sdkX_policy_url"))).takeIf {
                it.resolveActivity(activity.packageManager) != null
            }?.let {
                activity.startActivity(it)
            }
        } else {
            showPolicyDialog(activity, isPrivacyPolicy = true)
        }
    }

    override fun showTerms(activity: Activity) {
        // Falls back to the own dialog also when CMP is on but no valid terms URL is configured.
        if (cmpEnabled && isValidValue(getConfig("sdkX_terms_url"))) {
            Intent(Intent.ACTION_VIEW, Uri.parse(getConfig("sdkX_terms_url"))).takeIf {
                it.resolveActivity(activity.packageManager) != null
            }?.let {
                activity.startActivity(it)
            }
        } else {
            showPolicyDialog(activity, isPrivacyPolicy = false)
        }
    }

    override fun showRateDialog(
        activity: Activity, isBoldTheme: Boolean, threshold: Int,
        callback: ((Int) -> Unit)?
    ) {
        // Returns after logging when the activity is not an AppCompatActivity or the app id or
        // secret is invalid; otherwise a YF popup event is logged before the dialog is built.
        val context = activity as? AppCompatActivity ?: run {
            logError("activity is not AppCompatActivity")
            return
        }
        val appId = getConfig("sdkX_ixtafen_app_id")
        val appSecret = getConfig("sdkX_ixtafen_app_secret")
        if (!isValidValue(appId) || !isValidValue(appSecret)) {
            logError("miss sampleco_app_id or sampleco_app_secret")
            return
        }
        trackEvent(EventEndPoint.YF, "popup_window", mapOf("popup_id" to "rate"))
        context.runOnUiThread {
            val builder = RatingDialog.RatingDialogBuilder()
            // A negative threshold keeps the builder's default.
            if (threshold >= 0) {
                builder.setThreshold(threshold)
            }
            builder.build(context, appId, appSecret, isBoldTheme)
                .setListener(object : RatingDialog.OnRatingListener {
                    override fun onRated(value: Int) {
                        trackEvent(
                            EventEndPoint.YF,
                            "button_click",
                            mapOf("button_id" to "rate", "flags" to value.toString())
                        )
                        callback?.invoke(value)
                    }
                })
                .show()
        }
    }

    override fun showRateDialog(activity: Activity, isBoldTheme: Boolean) {
        // -1 leaves the threshold at the builder's default, and no rating callback is passed.
        showRateDialog(activity, isBoldTheme, -1)
    }

    override fun showFeedback() {
        // Uses currentActivity rather than a parameter; versionName is read on the calling thread
        // and the dialog is shown on the UI thread.
        val context = currentActivity as? AppCompatActivity ?: run {
            logError("currentActivity is not AppCompatActivity")
            return
        }
        val appId = getConfig("sdkX_ixtafen_app_id")
        val appSecret = getConfig("sdkX_ixtafen_app_secret")
        if (!isValidValue(appId) || !isValidValue(appSecret)) {
            logError("miss sampleco_app_id or sampleco_app_secret")
            return
        }
        val version =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        context.runOnUiThread {
            FeedbackDialog.show(context, version, appId, appSecret)
        }
    }

    override fun showAdCard(eventParams: Map<String, Any>) {
        // Does nothing until adCardReady is set; each param becomes a user property before the
        // refresh, all on the UI thread.
        if (adCardReady) {
            currentActivity.runOnUiThread {
                eventParams.forEach { (k, v) -> AdCardSdk.setUserProperty(k, v) }
                AdCardSdk.refresh(currentActivity)
            }
        }
    }

    override fun trackEvent(
        endPoint: EventEndPoint,
        key: String,
        params: Map<String, Any>?
    ) {
        // YF sends once isInitSuccess() is true and queues otherwise; FIREBASE is skipped without
        // analytics, and endpoints not listed here are ignored.
        when (endPoint) {
            EventEndPoint.YF -> if (isInitSuccess()) {
                YFDataAgent.trackEvents(key, params)
            } else {
                pendingEvents.add(CacheEvent(true, endPoint, key, params, null))
            }

            // Each else binds to the nearest if: with Umeng disabled the event is dropped, enabled
            // but not ready it is queued, and null or empty params use onEvent.
            EventEndPoint.UMENG -> if (umengEnabled) if (umengReady) if (params.isNullOrEmpty()) MobclickAgent.onEvent(
                app,
                key
            )
            else MobclickAgent.onEventObject(app, key, params)
            else pendingEvents.add(CacheEvent(true, endPoint, key, params, null))

            // revenue is parsed as a Double and booked in USD; partner and callback are split on
            // @. Example: partner level@5 adds level = 5; text without @ throws
            // IndexOutOfBoundsException, and non-numeric revenue throws NumberFormatException.
            EventEndPoint.ADJUST -> if (adjustEnabled) {
                val adjustEvent = AdjustEvent(key)
                if (params != null) {
                    if (params.containsKey("revenue")) {
                        val value = params["revenue"].toString().toDouble()
                        adjustEvent.setRevenue(value, "USD")
                    }
                    if (params.containsKey("partner")) {
                        val partner = params["partner"].toString().split("@")
                        adjustEvent.addPartnerParameter(partner[0], partner[1])
                    }
                    if (params.containsKey("callback")) {
                        val callback = params["callback"].toString().split("@")
                        adjustEvent.addCallbackParameter(callback[0], callback[1])
                    }
                }
                Adjust.trackEvent(adjustEvent)
            } else pendingEvents.add(CacheEvent(true, endPoint, key, params, null))

            // Params are spread as pairs into toBundle; null params log an empty Bundle.
            EventEndPoint.FIREBASE -> firebaseAnalytics?.logEvent(
                key, if (params == null) Bundle()
                else toBundle(*params.toList().toTypedArray())
            )

            else -> {}
        }
    }

    override fun verifyPurchase(purchase: Purchase) {
        // The purchase type name is lowercased before it is recorded, and the last two arguments
        // are passed as null.
        PurchaseTracker.getInstance().record(
            purchase.type.toString().lowercase(),
            purchase.skuId,
            purchase.price,
            purchase.priceMicros,
            purchase.currencyCode,
            purchase.orderId,
            purchase.purchaseToken,
            purchase.purchaseTime,
            null,
            null
        )
    }

    override fun getOnlineParam(key: String): String {
        // Two internal keys answer from AdManager as true or false text. Keys containing
        // sdkXInternal_initWithFeature run applyFeatureFlag on the UI thread and return empty
        // text. For all other keys, an empty videoEcpmLayers or interstitialEcpmLayers also
        // switches AdManager to manual override.
        return when (key) {
            "sdkXInternal_isReplaceNotFillVideoToInterstitial" -> {
                AdManager.isNotFillVideoReplaced().toString()
            }

            "sdkXInternal_isHighValueInterstitialReplaceVideo" -> {
                AdManager.isVideoHighValueReady().toString()
            }

            else -> {
                if (key.contains("sdkXInternal_initWithFeature")) {
                    currentActivity.runOnUiThread {
                        applyFeatureFlag(key)
                    }
                    return ""
                }

                val value = getRemoteString(key)
                if ((key == "videoEcpmLayers" || key == "interstitialEcpmLayers") && value.isEmpty()) {
                    AdManager.setManualOverride(true)
                }

                value
            }
        }
    }

    private fun applyFeatureFlag(key: String) {
        // The feature id is the text before the first underscore. Example:
        // feat_sdkXInternal_initWithFeature gives feat, while a key starting with sdkXInternal
        // gives sdkXInternal.
        val featureId = key.split("_").first()
        AdManager.initWithFeature(currentActivity, featureId)
    }

    override fun getUniqueId(): String = com.ixtafen.ads.getUniqueId()

    override fun showSchoolAgeDialog(activity: Activity, age: Int, callback: () -> Unit) {
        activity.runOnUiThread {
            EwPolicySDK.createSchoolAgeDialog(activity).withAge(age)
                .setOnDismissListener { callback() }
                .show()
        }
    }

    override fun checkGameTime(activity: Activity, callback: () -> Unit) {
        // Outside play time the health tips are shown and the callback waits for them to close.
        if (!EwPolicySDK.checkGameTime(activity, HealthTipListener { callback() })) {
            callback()
        }
    }

    override fun isGameTime(): Boolean = EwPolicySDK.isGameTime(app)

    override fun showRealNameAuthDialog(activity: Activity, callback: (Boolean, Boolean) -> Unit) {
        activity.runOnUiThread {
            // Exit reports (false, false); details report (true, age < 18), so age 17 gives (true,
            // true) and age 18 gives (true, false).
            EwPolicySDK.showRealNameAuthDialog(
                activity,
                ExitListener { callback(false, false) },
                DetailsListener { age -> callback(true, age < 18) }
            )
        }
    }

    override fun exit(activity: Activity, callback: () -> Unit) {
        // Umeng saves its session before the game quits.
        if (umengEnabled) {
            MobclickAgent.onKillProcess(activity)
        }
        callback()
    }
}
