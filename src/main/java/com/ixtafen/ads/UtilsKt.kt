/*
 * Holds the process-wide state of this SDK layer and the steps that start its analytics,
 * attribution, consent and policy pieces. loadConfig fills a string map from resources, and most
 * functions read it through getConfig, where a value counts only if isValidValue accepts it. A
 * network monitor keeps connected up to date and passes each change to the registered network
 * callbacks, one of which lets the deferred executor flush its queue. Attribution from Adjust is
 * held in attribution until the data agent reports success through initSuccess, and is sent
 * directly after that. Policy links and dialogs pick their account and region from the config and
 * the channel.
 */
package com.ixtafen.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.text.TextUtils
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustThirdPartySharing
import com.adjust.sdk.LogLevel
import com.adjust.sdk.imei.AdjustImei
import com.adjust.sdk.oaid.AdjustOaid
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.dialog.PrivacyPolicyDialog
import com.ixtafen.sdkx.EventEndPoint
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack
import com.umeng.analytics.MobclickAgent
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.commonsdk.UMConfigure

import ads.ActivityCallbacks
import ads.AdjustActivityCallbacks
import ads.ApplicationWrapper
import ads.DrawableIds
import ads.SdkXAdapter
import ads.ResourceStringLoader
import ads.StyleIds
import ads.UmengLifecycleCallbacks
import state.ChannelState

import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

import kotlin.concurrent.thread

/**
 * Set by the activity guard on create, start and resume. Reading it before any activity passes the
 * filter throws, as with any unset lateinit property.
 */
lateinit var currentActivity: Activity
private val networkCallbacks = CopyOnWriteArrayList<(Boolean) -> Unit>()
/**
 * networkCallbacks is declared above this line so that it is initialized first. DeferredExecutor's
 * init adds its flush callback to that list as soon as the executor is created.
 */
@JvmField
internal val executor : Executor = DeferredExecutor()
/**
 * Filled by loadConfig and changed by putConfig. getConfig turns a missing key into an empty
 * string, which isValidValue rejects.
 */
private val config = mutableMapOf<String, String>()
/**
 * Holds the latest attribution only while the data agent has not yet reported success.
 * onInitSuccess reads it once to send the tracker name.
 */
private var attribution: AdjustAttribution? = null
/**
 * True when either system property reads "1", "true" or "on", in any case. A failed lookup gives
 * an empty string, which leaves it false.
 */
var testMode = getSystemProperty("debug.sdkx.test").isSystemPropertyValueEnabled() || getSystemProperty("debug.ixtafen.test").isSystemPropertyValueEnabled()
    private set
private var channel = "oversea"
/**
 * Stays empty until initUniqueId reads a stored value or the Adjust adid callback arrives.
 */
private var uniqueId = ""
private var skipSplashOnce = false
var logEnabled = getSystemProperty("debug.sdkx.log").isSystemPropertyValueEnabled() || getSystemProperty("debug.ixtafen.log").isSystemPropertyValueEnabled()
    private set
/**
 * Starts true and is set from the active network by registerNetworkMonitor, then by the network
 * callbacks. DeferredExecutor.execute and checkConnected only read it.
 */
var connected = true
private var initSuccess = false


/**
 * The context parameter is not read; the observer watches the whole process lifecycle.
 */
private fun registerLifecycleObserver(context: Context) {
    ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleObserver())
}

/**
 * Logs when the whole app goes to the foreground or the background.
 */
internal class LifecycleObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        logInfo("app foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        logInfo("app background")
    }
}

/**
 * Starts what the SDK layer needs before any SDK: the network monitor that feeds connected and
 * the network callbacks.
 */
fun initRuntime(context: Context) {
    registerNetworkMonitor(context)
}

fun isTestMode() = testMode

fun isLogEnabled() = logEnabled

fun getUniqueId() = uniqueId

fun getSkipSplashOnce() = skipSplashOnce

fun setSkipSplashOnce(value: Boolean) {
    skipSplashOnce = value
}

internal fun getAttribution() = attribution

internal fun getExecutor() = executor

internal fun isInitSuccess() = initSuccess

internal fun setInitSuccess(success: Boolean) {
    initSuccess = success
}

internal fun getNetworkCallbacks() = networkCallbacks

fun addNetworkCallback(callback: (Boolean) -> Unit) {
    networkCallbacks.add(callback)
}

/**
 * runCatching catches any Throwable from action. The stack trace is printed and the message
 * logged, then fallback runs. Nothing is rethrown, so callers cannot tell that action failed.
 */
internal fun runSafely(fallback: () -> Unit = {}, action: () -> Unit) {
    runCatching(action).onFailure {
        it.printStackTrace()
        logInfo(it.message.toString())
        fallback.invoke()
    }
}

internal fun runOrElse(fallback: () -> Unit, action: () -> Unit) = runSafely(fallback, action)

internal fun isInvalidValue(value: String) = !isValidValue(value)

@JvmName("isInvalidValueOf")
internal fun String.isInvalidValue() = isInvalidValue(this)

@JvmName("isValidValueOf")
internal fun String.isValidValue() = isValidValue(this)

/**
 * For example, "" and "dummy" are invalid, and "abc" is valid. Whitespace-only values count as
 * valid.
 */
internal fun isValidValue(value: String) = value.isNotEmpty() && value != "dummy"

/**
 * force writes the log even when logEnabled is false.
 */
internal fun logInfo(msg: String, force: Boolean = false) {
    if (logEnabled || force) {
        Log.i("SdkX", msg)
    }
}

internal fun logError(msg: String, force: Boolean = false) {
    if (logEnabled || force) {
        Log.e("SdkX", msg)
    }
}

@SuppressLint("PrivateApi")
internal fun getSystemProperty(key: String): String {
    return try {
        val clazz = Class.forName("android.os.SystemProperties")
        val method = clazz.getMethod("get", String::class.java)
        return method.invoke(null, key).toString()
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

private fun String.isSystemPropertyValueEnabled(): Boolean {
    return this.lowercase() in listOf("1", "true", "on")
}

/**
 * All SDK flags and the unique id live in the private preferences file ".ads", not in the app's
 * default preferences.
 */
internal fun getPrefs(context: Context) = context.getSharedPreferences(".ads", Context.MODE_PRIVATE)

@JvmName("prefsOf")
internal fun Context.getPrefs() = getPrefs(this)

internal fun getConfig(name: String) = config[name] ?: ""

internal fun loadConfig(context: Context) {
    // Each key is looked up as a string resource of the same name. The order of the list does not
    // matter, since every key is stored independently.
    val keys = "sdkX_videoId,sdkX_interstitialId,sdkX_bannerId,sdkX_splashId,sdkX_nativeId,sdkX_appId,sdkX_appKey,sdkX_appSecret,sdkX_adLtvKey,sdkX_mediaId,sdkX_admobId,sdkX_facebookId,sdkX_umengId,sdkX_umengPushSecret,sdkX_adjustId,sdkX_easId,sdkX_splashDesc,sdkX_splashTitle,sdkX_videoBizId,sdkX_interstitialBizId,sdkX_bannerBizId,sdkX_splashBizId,sdkX_amazon_appId,sdkX_amazon_bannerId,sdkX_amazon_bannerId2,sdkX_hotInterstitialId,sdkX_admob_splashId,sdkX_mintegral_appId,sdkX_mintegral_appKey,sdkX_pangle_appId,sdkX_ixtafen_app_id,sdkX_account,sdkX_custom_account,sdkX_custom_email,sdkX_single_activity,sdkX_policy_checkbox,sdkX_initAdUnitIds,sdkX_anti_addiction,sdkX_max_cmp,sdkX_policy_url,sdkX_terms_url,sdkX_ads_revenue_not_track,sdkX_adjustTracker,sdkX_check_app_update,sdkX_facebookToken,sdkX_ixtafen_app_secret,sdkX_delay_init,sdkX_videoId2,sdkX_interstitialId2,sdkX_ad_debug_key".split(",")
    val loader = ResourceStringLoader(context)
    keys.forEach {
        config[it] = loader.getStringByName(it)
    }

    // When no valid value is configured, the app counts as single-activity if any of the listed
    // engine classes can be loaded. The result is stored as "true" or "false", and initSdks reads
    // it with toBoolean.
    config["sdkX_single_activity"]!!.let {
        if (isInvalidValue(it)) {
            var exist = false
            val classList = listOf(
                "com.unity3d.player.UnityPlayer",
                "org.cocos2dx.lib.Cocos2dxActivity",
                "org.egret.egretnativeandroid.EgretNativeAndroid"
            )
            for (className in classList) {
                // Class.forName throws for a missing class. runSafely swallows that, so exist
                // stays false and the loop moves on to the next name.
                runSafely {
                    Class.forName(className)
                    exist = true
                }
                if (exist) {
                    break
                }
            }
            config["sdkX_single_activity"] = exist.toString()
        }
    }
    registerLifecycleObserver(context)
}

private fun registerSdkCallbacks(application: Application) {
    // Each lifecycle callback is registered only when its SDK has a valid id in the config.
    if (isValidValue(getConfig("sdkX_adjustId"))) {
        application.registerActivityLifecycleCallbacks(AdjustActivityCallbacks())
    }
    if (isValidValue(getConfig("sdkX_umengId"))) {
        application.registerActivityLifecycleCallbacks(UmengLifecycleCallbacks())
    }
}

private fun registerActivityGuard(application: Application) {
    application.registerActivityLifecycleCallbacks(object : ActivityCallbacks() {
        // Activities from these packages are never taken as the current activity
        private val filter = listOf(
            "com.bytedance",
            "com.mbridge",
            "com.anythink",
            "cn.com.chinatelecom",
            "cn.m4399",
            "com.kwad",
            "com.qq",
            "com.ss.android",
            "com.tencent",
            "com.huawei",
            "com.baidu",
            "com.google",
            "com.android",
            "com.applovin",
            "com.chartboost",
            "com.inmobi",
            "com.facebook",
            "com.vungle",
            "com.smaato",
            "com.adcolony",
            "com.ironsource",
            "com.fyber",
            "com.unity3d",
            "com.alxad",
            "com.amazon",
            "net.pubnative.lite",
            "sg.bigo.ads",
            "io.bidmachine",
            "com.renlarix",
        )

        private fun initActivity(activity: Activity) {
            // An activity becomes current only if its class name starts with none of the prefixes.
            // For example, an activity in "com.google.android.gms.ads" is skipped, while the app's
            // own activities are kept.
            if (filter.all { !activity.javaClass.name.startsWith(it) }) {
                currentActivity = activity
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            initActivity(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            initActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            initActivity(activity)
        }
    })
}

internal fun registerNetworkMonitor(context: Context) {
    // The first value comes from the deprecated activeNetworkInfo. With no active network it is
    // false until a callback reports one.
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    @Suppress("DEPRECATION")
    connected = manager.activeNetworkInfo?.isConnected ?: false
    // An empty request matches any network. Each change is pushed to every registered network
    // callback; the app stays connected while any network that came up is still there.
    manager.registerNetworkCallback(NetworkRequest.Builder().build(), object : ConnectivityManager.NetworkCallback() {
        // Tracks each network seen through onAvailable, so that losing one network does not mark
        // the app offline while another remains.
        private val available = mutableSetOf<Network>()

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            available += network
            connected = true
            for (callback in networkCallbacks) {
                callback.invoke(true)
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            available -= network
            // For example, with Wi-Fi and mobile both available, losing Wi-Fi leaves one entry, so
            // connected stays true and callbacks receive true.
            connected = available.isNotEmpty()
            for (callback in networkCallbacks) {
                callback.invoke(connected)
            }
        }

    })
}

internal fun putConfig(key: String, value: String) {
    config[key] = value
}

private fun initUniqueId(context: Context) {
    val preferences = getPrefs(context)
    // With no stored id, both Adjust lookups are asynchronous, so uniqueId stays empty until
    // storeAdid runs. With a stored id, it is read at once.
    if (!preferences.contains("sdkx_uniqueId")) {
        Adjust.getAttribution {
            trackAttribution(it)
        }
        Adjust.getAdid {
            storeAdid(preferences, it)
        }
    } else {
        uniqueId = preferences.getString("sdkx_uniqueId", "")!!
    }
}

private fun trackAttribution(attribution: AdjustAttribution?) {
    attribution?.run {
        YFDataAgent.trackAttributionUserOnce(network, trackerName)
    }
}

private fun storeAdid(preferences: SharedPreferences, adid: String?) {
    logInfo("adjust adid $adid")
    // An empty or null adid falls back to a random UUID. Once stored, that id is reused on every
    // later launch instead of the adid.
    uniqueId = if (adid.isNullOrEmpty()) UUID.randomUUID().toString() else adid
    SdkXAdapter.instance.setUserProperty(EventEndPoint.YF, "adjust_id", uniqueId)
    preferences.edit {
        putString("sdkx_uniqueId", uniqueId)
    }
}

fun PrivacyPolicyDialog.PrivacyPolicyDialogBuilder.showWithPolicyLinks(activity: Activity?) {
    // Links are only rerouted when the adapter channel is "Google Play" or the name given to
    // setChannel, and an account is configured: either sdkX_account, or both the custom account
    // and email. The dialog is shown in every case.
    if (listOf("Google Play", channel).contains(SdkXAdapter.instance.channel) && (isValidValue(getConfig("sdkX_account")) || (isValidValue(getConfig("sdkX_custom_account")) && isValidValue(getConfig("sdkX_custom_email"))))) {
        setUrlSpanFactory {
            val url = it.url
            return@setUrlSpanFactory object : URLSpan(url) {
                private var lastClickTime = 0L

                override fun onClick(widget: View) {
                    // Ignores clicks that come within 500 ms of the last handled one, so a double
                    // tap opens only one page.
                    if (SystemClock.elapsedRealtime() - lastClickTime > 500L) {
                        val context = activity ?: widget.context
                        if (context is Activity) {
                            // A URL containing "priva" opens the privacy policy, and any other URL
                            // opens the terms. An Activity context uses the adapter's pages, and
                            // any other context falls back to showPolicyDialog.
                            if (it.url.contains("priva")) {
                                SdkXAdapter.instance.showPrivatePolicy(context)
                            } else {
                                SdkXAdapter.instance.showTerms(context)
                            }
                        } else {
                            showPolicyDialog(widget.context, it.url.contains("priva"))
                        }
                        lastClickTime = SystemClock.elapsedRealtime()
                    }
                }
            }
        }
    }
    show()
}

internal fun applyPolicyLinks(builder: PrivacyPolicyDialog.PrivacyPolicyDialogBuilder, activity: Activity?) = builder.showWithPolicyLinks(activity)

internal fun showPolicyDialog(context: Context, isPrivacyPolicy: Boolean) {
    // Every view and dialog is built on the main thread, so callers may invoke this from any
    // thread.
    ContextCompat.getMainExecutor(context).execute {
        val container = FrameLayout(context)
        val currentChannel = SdkXAdapter.instance.channel
        var theme = 0
        val zhibo = currentChannel == "zhibo"
        if (zhibo) {
            // Looks up the full-screen style by name. A result of 0 means it was not found, and
            // the default dialog theme is used instead.
            val styleId = context.resources.getIdentifier("ZhiboFullScreenDialog", "style", context.packageName)
            theme = if (styleId == 0) StyleIds.dialogTheme else styleId
        }
        val dialog = if (zhibo) {
            AppCompatDialog(context, theme).apply {
                setContentView(container)
            }
        } else {
            AlertDialog.Builder(context, StyleIds.dialogTheme)
                .setView(container).create()
        }

        val webView = WebView(context)
        val policyContent = EwPolicySDK.createPolicyContent(context)
            .setType(if (isPrivacyPolicy) 1 else 2)
        val isGooglePlay = listOf("Google Play", channel).contains(currentChannel)
        var setDefaultAccount = false

        if (isValidValue(getConfig("sdkX_account"))) {
            // PolicyRegion.valueOf throws if sdkX_account is not the exact name of one of the
            // enum's constants.
            policyContent.setAccount(EwPolicySDK.PolicyRegion.valueOf(getConfig("sdkX_account")))
        } else {
            val account = getConfig("sdkX_custom_account")
            if (isValidValue(account) && isValidValue(getConfig("sdkX_custom_email"))) {
                // A custom account needs both the account and the email. The region, and the flag
                // passed to setCustomAccount, follow whether the channel counts as Google Play.
                policyContent.setAccount(if (isGooglePlay) EwPolicySDK.PolicyRegion.GP_IXTAFEN else EwPolicySDK.PolicyRegion.MAINLAND_CHINA)
                policyContent.setCustomAccount(account, getConfig("sdkX_custom_email"), !isGooglePlay)
            } else {
                setDefaultAccount = true
            }
        }
        if (setDefaultAccount) {
            policyContent.setAccount(if (isGooglePlay) EwPolicySDK.PolicyRegion.GP_IXTAFEN else EwPolicySDK.PolicyRegion.MAINLAND_CHINA)
            logInfo("policy account not set, default value used")
        }
        webView.loadDataWithBaseURL(null, policyContent.build(), "text/html; charset=utf-8", "utf-8", null);
        container.addView(webView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ))

        val imageButton = ImageButton(context).apply {
            setBackgroundResource(DrawableIds.baseDrawable)
            setOnClickListener { dialog.dismiss() }
        }
        container.addView(imageButton, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.RIGHT or Gravity.TOP
            // Converts 16 dp to pixels for both margins. For example, at density 2.75 this is 44
            // px.
            rightMargin = (16 * context.resources.displayMetrics.density).toInt()
            topMargin = rightMargin
        })
        dialog.show()
    }
}

private fun isAppStoreMissing(context: Context): Boolean {
    val applicationInfo = context.packageManager.getApplicationInfo(
        context.packageName, PackageManager.GET_META_DATA
    )
    val metaData = applicationInfo.metaData
    // An app counts as missing the store tag when it has no meta-data at all, or no APP_STORE
    // string entry in it.
    return metaData == null || metaData.getString("APP_STORE") == null
}

/**
 * Digests each signing certificate with the "SHA" algorithm and Base64-encodes it. The results are
 * sorted, so the joined string does not depend on signer order. On failure it returns whatever was
 * gathered, which may be "".
 */
private fun computeSignatureHash(context: Context): String {
    val signatures = mutableListOf<String>()
    try {
        var certificates = context.packageManager.getPackageInfo(
            context.packageName, PackageManager.GET_SIGNATURES
        ).signatures
        // From Android P on, GET_SIGNATURES may return nothing, so the signers are read from
        // signingInfo instead.
        if ((certificates == null || certificates.isEmpty()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            certificates = context.packageManager.getPackageInfo(
                context.packageName, PackageManager.GET_SIGNING_CERTIFICATES
            ).signingInfo?.apkContentsSigners
        }
        certificates?.forEach {
            val instance = MessageDigest.getInstance("SHA")
            instance.update(it.toByteArray())
            val shaBytes = instance.digest()
            val signature = Base64.encodeToString(shaBytes, Base64.DEFAULT)
            signatures.add(signature)
        }
        signatures.sort()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return signatures.joinToString(" ")
}

fun scheduleAutoEvents(context: Context) {
    // The flag is set only after the delayed report runs. If the process ends within those 500 ms,
    // the next call schedules it again.
    if (!getPrefs(context).getBoolean("hasTrackAutoEvents2", false)) {
        Handler(Looper.getMainLooper()).postDelayed({
            reportRam(context)
            getPrefs(context).edit {
                putBoolean("hasTrackAutoEvents2", true)
            }
        }, 500L)
    }
}

private fun reportRam(context: Context) {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val outInfo = ActivityManager.MemoryInfo()
    manager.getMemoryInfo(outInfo)
    // totalMem is in bytes, so this gives megabytes.
    val totalRam = outInfo.totalMem / 1024.0 / 1024.0
    // Rounds down to a multiple of 0.5 GB. For example, 3900 MB / 512 = 7.6, which becomes 7, then
    // 3.5GB.
    SdkXAdapter.instance.setUserProperty(EventEndPoint.YF,
        "ram",
        "${(totalRam / 512).toInt() * 0.5}GB"
    )
}

fun initDataAgent(context: Context) {
    if (logEnabled || testMode) {
        YFDataAgent.setLogSwitch(true)
    }
    // An app without the APP_STORE meta-data arrives here as an ApplicationWrapper (see initSdks).
    YFDataAgent.init(context, object : AcquInitCallBack {
        override fun onInitFailed(errorMsg: String) {
            logError("YFDataAgent onInitFailed $errorMsg")
        }

        override fun onInitSuccess() {
            logInfo("YFDataAgent onInitSuccess")
            // Once initSuccess is true, initAdjust's attribution listener stops filling
            // attribution and sends the tracker name directly.
            setInitSuccess(true)
            ChannelState.yf().setActive(true)
            attribution?.run {
                if (!TextUtils.isEmpty(trackerName)) {
                    SdkXAdapter.instance.setUserProperty(EventEndPoint.YF, "adjust_tracker_name", trackerName)
                }
            }
            // The first and latest channel are sent only once per install, guarded by
            // hasSetChannel. The signature hash below is sent on every successful init.
            if (!getPrefs(context).getBoolean("hasSetChannel", false)) {
                getPrefs(context).edit {
                    putBoolean("hasSetChannel", true)
                }
                SdkXAdapter.instance.run {
                    setUserProperty(EventEndPoint.YF, "first_channel", channel)
                    setUserProperty(EventEndPoint.YF, "latest_channel", channel)
                }
            }
            SdkXAdapter.instance.setUserProperty(EventEndPoint.YF, "sign_hash", computeSignatureHash(context))
        }
    } )
}

/**
 * Returns the cached state at once. When offline, the network dialog is posted to the UI thread
 * and does not block the caller.
 */
internal fun checkConnected(activity: Activity): Boolean {
    val isConnected = connected
    if (!isConnected) {
        activity.runOnUiThread {
            showNetworkDialog(activity)
        }
    }
    return isConnected
}

private fun showNetworkDialog(activity: Activity) {
    EwPolicySDK.networkDialogBuilder(activity).show()
}

/**
 * Reports the Google DMA consent to Adjust from the IAB TCF purpose consents.
 */
fun applyConsentSettings(context: Context, consent: Boolean) {
    var adPersonal = true
    PreferenceManager.getDefaultSharedPreferences(context)
        .getString("IABTCF_PurposeConsents", "")!!
        .let { purposeConsents ->
            if (purposeConsents.isNotEmpty() && purposeConsents.length > 6) {
                // For example, with "1010001", index 2 is '1' but index 3 is '0', so adPersonal is
                // false. Indexes 0 and 6 are both '1', so adUserData is true.
                adPersonal = purposeConsents[2] == '1' && purposeConsents[3] == '1'
                val adUserData = purposeConsents[0] == '1' && purposeConsents[6] == '1'
                AdjustThirdPartySharing(null).run {
                    addGranularOption("google_dma", "eea", if (consent) "1" else "0")
                    addGranularOption("google_dma", "ad_personalization", if (adPersonal) "1" else "0")
                    addGranularOption("google_dma", "ad_user_data", if (adUserData) "1" else "0")
                    Adjust.trackThirdPartySharing(this)
                }
            } else if (!consent) {
                AdjustThirdPartySharing(null).run {
                    addGranularOption("google_dma", "eea", "0")
                    addGranularOption("google_dma", "ad_personalization", "1")
                    addGranularOption("google_dma", "ad_user_data", "1")
                    Adjust.trackThirdPartySharing(this)
                }
            }
        }
    getPrefs(context).run {
        // The first computed value is kept, and later calls never overwrite it. Without a usable
        // TCF string, true is stored.
        if (!contains("sdkx_ad_personal")) {
            edit {
                putBoolean("sdkx_ad_personal", adPersonal)
            }
        }
    }
}

internal fun resumeSdks(context: Context) {
    if (isValidValue(getConfig("sdkX_adjustId"))) {
        Adjust.onResume()
    }
    if (isValidValue(getConfig("sdkX_umengId"))) {
        MobclickAgent.onResume(context)
    }
}

fun initAdjust(context: Context, onAttribution: ((AdjustAttribution) -> Unit)? = null) {
    if (isValidValue(getConfig("sdkX_adjustId"))) {
        // Test mode sends events to the sandbox environment, and otherwise to production.
        val adjustConfig = AdjustConfig(context, getConfig("sdkX_adjustId"), if (testMode) "sandbox" else "production")
        if (testMode || logEnabled) {
            adjustConfig.setLogLevel(LogLevel.VERBOSE)
        }
        getConfig("sdkX_adjustTracker").takeIf { isValidValue(it) }?.let {
            adjustConfig.setDefaultTracker(it)
        }
        // The listener runs on every attribution change. Before the data agent succeeds, the
        // tracker name is kept in attribution for onInitSuccess. The attribution is also passed to
        // trackAttributionUserOnce every time.
        adjustConfig.setOnAttributionChangedListener {
            onAttribution?.invoke(it)
            if (initSuccess) {
                if (!TextUtils.isEmpty(it.trackerName)) {
                    SdkXAdapter.instance.setUserProperty(EventEndPoint.YF, "adjust_tracker_name", it.trackerName)
                }
            } else {
                attribution = it
            }
            YFDataAgent.trackAttributionUserOnce(it.network, it.trackerName)
        }
        getConfig("sdkX_facebookId").takeIf { isValidValue(it) }?.let {
            adjustConfig.setFbAppId(it)
        }
        Adjust.initSdk(adjustConfig)
    }
    // Registered even when Adjust is not configured, since registerSdkCallbacks checks each SDK's
    // id on its own.
    registerSdkCallbacks(context.applicationContext as Application)
    // Lifecycle callbacks registered now miss the resume of an activity that is already resumed,
    // so the SDKs are resumed here by hand.
    if (context is AppCompatActivity && context.lifecycle.currentState == Lifecycle.State.RESUMED) {
        resumeSdks(context)
    }
}

/**
 * Order matters here: the unique id lookup starts first, then optional device id reading, the
 * Umeng pre-init, the activity guard, and finally the data agent.
 */
fun initSdks(application: Application, readDeviceIds: Boolean, trackActivities: Boolean, enableDataAgent: Boolean) {
    initUniqueId(application)
    if (readDeviceIds) {
        AdjustImei.readImei()
        AdjustOaid.readOaid()
        UMRemoteConfig.getInstance()
            .setConfigSettings(RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build())
    }
    getConfig("sdkX_umengId").takeIf { isValidValue(it) }?.let {
        UMConfigure.preInit(application, it, SdkXAdapter.instance.channel)
    }
    // The activity guard is skipped for single-activity apps, including those detected by engine
    // class in loadConfig.
    if (trackActivities && !getConfig("sdkX_single_activity").toBoolean()) {
        registerActivityGuard(application)
    }
    if (enableDataAgent) {
        initDataAgent(if (isAppStoreMissing(application)) ApplicationWrapper(application) else application)
    }
}

fun initUmeng(context: Context) {
    if (isValidValue(getConfig("sdkX_umengId"))) {
        // Umeng init runs on a new background thread, after the policy grant is submitted. A
        // missing or invalid push secret is passed as null.
        thread {
            UMConfigure.submitPolicyGrantResult(context, true)
            val pushSecret = getConfig("sdkX_umengPushSecret").takeIf { isValidValue(it) }
            UMConfigure.init(context, getConfig("sdkX_umengId"), SdkXAdapter.instance.channel, 1, pushSecret)
        }
    }
}

internal fun trackUserProperty(key: String, value: Any) {
    // first_channel uses set-once, so a later value does not replace the first one. Every other
    // key overwrites its previous value.
    if (key == "first_channel") {
        YFDataAgent.trackUserSetOnce(mapOf<String, Any>(key to value))
    } else {
        YFDataAgent.trackUserSet(mapOf<String, Any>(key to value))
    }
}

/**
 * Replaces the default "oversea". The name is then accepted next to "Google Play" wherever the
 * code decides whether a channel counts as Google Play.
 */
fun setChannel(name: String) {
    channel = name
}
