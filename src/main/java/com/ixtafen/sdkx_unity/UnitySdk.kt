/*
 * Connects a Unity game to the sdkX, ads and policy libraries: Unity calls methods on a UnitySdk
 * instance, which forward to sdkX or ads, often on the UI thread. Results go back to Unity as
 * CallbackPayload messages keyed by an identifier that the caller supplies. init must run first,
 * because it captures the Unity activity that most methods use and registers the listener that
 * turns ad events into JSON. The companion holds process-wide flags: inited, and whether
 * Crashlytics logging is on, which is set after a successful launch.
 */
package com.ixtafen.sdkx_unity

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.Purchase
import com.ixtafen.sdkx.ads
import com.ixtafen.sdkx.sdkX
import com.ixtafen.sdkx_unity.model.CallbackPayload
import com.ixtafen.sdkx_unity.model.RealNameResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.unity3d.player.UnityPlayer
import feedback.FeedbackDialog
import java.lang.reflect.Proxy
import org.json.JSONObject

class UnitySdk {
    /**
     * Assigned only in init; any method that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity
    /**
     * Bound to the main looper, so work posted here runs on the UI thread after the current
     * callback returns.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * While null, ad events go to Unity through CallbackPayload.sendAdMessage instead of this
     * callback.
     */
    private var listener: OnAdEventListener? = null
    private var unitySurfaceViewId = View.NO_ID

    /**
     * Sends sendLaunchComplete(false) right away; launch sends true only after the sdkX launch
     * flow succeeds.
     */
    fun init() {
        inited = true
        activity = UnityPlayer.currentActivity
        ads.setAdListener(object: AdListener {
            override fun onAdShown(ad: Ad) {
                sendMessage("OnAdShown", ad)
            }

            override fun onAdClicked(ad: Ad) {
                sendMessage("OnAdClicked", ad)
            }

            override fun onAdRewarded(ad: Ad) {
                sendMessage("OnAdRewarded", ad)
            }

            override fun onAdClosed(ad: Ad) {
                // Posting delays fixSplashAd until after this close callback, so it sees the view
                // tree the splash left behind.
                if (ad.type == AdType.SPLASH) {
                    handler.post {
                        fixSplashAd()
                    }
                }
                sendMessage("OnAdClosed", ad)
            }

            override fun onAdRevenue(ad: Ad) {
                sendMessage("OnAdRevenue", ad)
            }

            override fun onAdFailedToShow(ad: Ad, error: java.lang.Exception) {
                sendMessage("OnAdFailedToShow", ad)
            }

            // With no revenue, ecpm becomes 0.0, giving a payload such as
            // {"type":…,"networkName":…,"adUnitId":…,"ecpm":0.0}. listener is read on every event,
            // so setOnAdEventListener also takes effect after init.
            fun sendMessage(eventName: String, ad: Ad) {
                val ecpm = ad.revenue?.value ?: 0.0
                val json = JSONObject().apply {
                    put("type", ad.type)
                    put("networkName", ad.networkName)
                    put("adUnitId", ad.adUnitId)
                    put("ecpm", ecpm)
                }
                val payload = json.toString()
                if (listener == null) {
                    CallbackPayload(eventName, payload).sendAdMessage()
                } else {
                    listener?.onAdEvent(CallbackPayload(eventName, payload).generatePayloadJson())
                }
            }
        })
        CallbackPayload.sendLaunchComplete(false)
        // getIdentifier returns 0, not View.NO_ID, when the id is missing. So the View.NO_ID check
        // only skips fixSplashAd before init has run.
        unitySurfaceViewId = activity.resources.getIdentifier("unitySurfaceView", "id", activity.packageName)
    }

    // In the container above the Unity surface, removes the extra child left next to the surface's parent.
    fun fixSplashAd() {
        if (unitySurfaceViewId != View.NO_ID) {
            val view = activity.findViewById<View>(unitySurfaceViewId)
            if (view != null) {
                val surfaceParent = view.parent
                val parent = surfaceParent?.parent
                if (parent != null) {
                    // The cast throws ClassCastException if the grandparent is not a ViewGroup.
                    val group = parent as ViewGroup
                    // Only the first two children are checked. With [surfaceParent, X], index 1
                    // (X) is removed; with [X, surfaceParent], index 0 (X) is removed, so the
                    // surface's parent always stays.
                    if (group.childCount > 1) {
                        if (group.getChildAt(1) != surfaceParent) {
                            group.removeViewAt(1)
                        } else {
                            group.removeViewAt(0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setOnAdEventListener(listener: OnAdEventListener) {
        this.listener = listener
    }

    fun showPrivatePolicy() {
        sdkX.showPrivatePolicy(activity)
    }

    fun showTerms() {
        sdkX.showTerms(activity)
    }

    /**
     * A null title keeps the dialog's default opening sentence. Dismissing the dialog sends Unity
     * an empty payload under identifier.
     */
    fun showSchoolAgeDialog(age: Int, isRequired: Boolean, title: String?, identifier: String) {
        activity.runOnUiThread {
            EwPolicySDK.createSchoolAgeDialog(activity).apply {
                withAge(age)
                if (isRequired) {
                    withIap()
                }
                title?.let {
                    withOpeningSentence(it)
                }
                setOnDismissListener { _ ->
                    CallbackPayload(identifier, "").sendMessage()
                }
            }.show()
        }
    }

    fun showSchoolAgeDialog(age: Int, identifier: String) {
        sdkX.showSchoolAgeDialog(activity, age) {
            CallbackPayload(identifier, "").sendMessage()
        }
    }

    /**
     * The cast throws ClassCastException if the Unity activity is not an AppCompatActivity. A
     * failed flow ends the process with exit code 0. On success the Crashlytics flag is set before
     * Unity is told that launch is complete.
     */
    fun launch() {
        activity.runOnUiThread {
            sdkX.launchFlow(activity as AppCompatActivity) { _, success ->
                if (!success) {
                    System.exit(0)
                } else {
                    checkFirebaseCrashlytics()
                    CallbackPayload.sendLaunchComplete(true)
                }
            }
        }
    }

    fun getChannel(): String {
        return sdkX.channel
    }

    /**
     * AdType.valueOf needs the exact, case-sensitive constant name and throws
     * IllegalArgumentException otherwise.
     */
    fun hasAd(type: String): Boolean {
        return ads.hasAd(AdType.valueOf(type))
    }

    @JvmOverloads
    fun showAd(type: String, identifier: String = "") {
        if (identifier.isBlank()) {
            ads.showAd(AdType.valueOf(type))
        } else {
            ads.showAd(AdType.valueOf(type)) {
                CallbackPayload(identifier, it.toString()).sendMessage()
            }
        }
    }

    /**
     * A null or empty type passes null to ads.disableAd.
     */
    fun disableAd(type: String?) {
        activity.runOnUiThread {
            if (type.isNullOrEmpty()) {
                ads.disableAd(null)
            } else {
                ads.disableAd(AdType.valueOf(type))
            }
        }
    }

    fun showAdDebugger() {
        ads.showDebugger(activity)
    }

    fun skipSplashAdOnce() {
        ads.skipSplashAdOnce()
    }

    /**
     * getIdentifier returns 0 when no layout has that name, and 0 is passed on unchanged.
     */
    fun showNativeAd2(layoutName: String, width: Int, height: Int, isBottom: Boolean, offset: Int) {
        val layoutId = activity.resources.getIdentifier(layoutName, "layout", activity.packageName)
        ads.showNative(NativeAdParams(isBottom, offset, layoutId, width, height))
    }

    fun showNativeAd(layoutName: String, offsetX: Int, offsetY: Int, widthPixels: Int, heightPixels: Int) {
        val layoutId = activity.resources.getIdentifier(layoutName, "layout", activity.packageName)
        // Centres the ad horizontally, then shifts it. Example: width 600, screen 1080, offsetX 10
        // gives (600 − 1080) / 2 + 10 = −230; Int division truncates toward zero.
        val x = (widthPixels - activity.resources.displayMetrics.widthPixels) / 2 + offsetX
        ads.showNative(NativeAdParams(false, offsetY, layoutId, widthPixels, heightPixels, x))
    }

    fun hideNativeAd() {
        ads.hideNative()
    }

    fun getBannerHeight(): Int {
        return ads.bannerHeight
    }

    fun hideBanner() {
        ads.hideBanner()
    }

    fun hasAdCard(): Boolean {
        return sdkX.hasAdCard()
    }

    /**
     * Only top-level keys are flattened, so nested objects stay JSONObject values. Invalid JSON
     * throws JSONException.
     */
    fun showAdCard(params: String) {
        val json = JSONObject(params)
        sdkX.showAdCard(json.keys().asSequence().map {
            it to json.get(it)
        }.toMap())
    }

    fun showFeedback() {
        sdkX.showFeedback()
    }

    fun getOnlineParam(key: String): String {
        return sdkX.getOnlineParam(key)
    }

    fun setUserProperty(endPoint: String, key: String, value: Any) {
        sdkX.setUserProperty(EventEndPoint.valueOf(endPoint), key, value)
    }

    /**
     * Null or empty params sends null. Otherwise the top-level keys are copied into a
     * LinkedHashMap in the order keys() yields them.
     */
    fun trackEvent(endPoint: String, key: String, params: String) {
        sdkX.trackEvent(EventEndPoint.valueOf(endPoint), key, if (TextUtils.isEmpty(params)) null else JSONObject(params).run {
            val map = LinkedHashMap<String, Any>()
            keys().forEach {
                map[it] = get(it)
            }
            map
        })
    }

    fun verifyPurchase(params: String) {
        sdkX.verifyPurchase(Purchase.fromJson(params))
    }

    /**
     * Does nothing until checkFirebaseCrashlytics has enabled logging, which needs the Google Play
     * channel and a successful launch.
     */
    fun logCustom(msg: String) {
        if (hasFirebaseCrashlytics) {
            FirebaseCrashlytics.getInstance().log(msg)
        }
    }

    /**
     * The message is wrapped in a new Exception, so the recorded stack trace starts here.
     */
    fun reportException(msg: String) {
        if (hasFirebaseCrashlytics) {
            FirebaseCrashlytics.getInstance().recordException(Exception(msg))
        }
    }

    /**
     * Returns whatever sdkX.checkGameTime returns. The callback signals Unity with an empty
     * payload.
     */
    fun checkGameTime(identifier: String) = sdkX.checkGameTime(activity) {
        CallbackPayload(identifier, "").sendMessage()
    }

    fun isGameTime(): Boolean = sdkX.isGameTime()

    @JvmOverloads
    fun showRateDialog(isBoldTheme: Boolean, threshold: Int = -1) {
        sdkX.showRateDialog(activity, isBoldTheme, threshold)
    }

    /**
     * Runs only on the Google Play channel. Any Throwable from the reflective lookup, such as a
     * missing class, is printed and dropped.
     */
    fun rate() {
        if (!isGooglePlay) return
        try {
            rateImpl()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Reads the version name and two string resources by name. The dialog opens only if both
     * resources exist, because getIdentifier returns 0 for a missing one. Errors are printed,
     * including ClassCastException when the activity is not a FragmentActivity.
     */
    fun showFeedbackTips() {
        activity.runOnUiThread {
            try {
                val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
                val appIdRes = activity.resources.getIdentifier("sdkX_ixtafen_app_id", "string", activity.packageName)
                val appSecretRes = activity.resources.getIdentifier("sdkX_ixtafen_app_secret", "string", activity.packageName)
                if (appIdRes != 0 && appSecretRes != 0) {
                    val appId = activity.resources.getString(appIdRes)
                    val appSecret = activity.resources.getString(appSecretRes)
                    FeedbackDialog.show(activity as FragmentActivity, versionName, appId, appSecret)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Packs success and minor into RealNameResult JSON for Unity.
     */
    fun showRealNameAuthDialog(identifier: String) {
        sdkX.showRealNameAuthDialog(activity) { success, minor ->
            CallbackPayload(identifier, RealNameResult(success, minor).toJson()).sendMessage()
        }
    }

    fun checkNetworkAvailable(): Boolean {
        return sdkX.checkNetworkAvailable(activity)
    }

    fun getUniqueId(): String {
        return sdkX.uniqueId
    }

    fun exit(identifier: String) {
        activity.runOnUiThread {
            sdkX.exit(activity) {
                CallbackPayload(identifier, "").sendMessage()
            }
        }
    }

    /**
     * Starts from the real display size. On P and later, attached insets with a cutout give the
     * cutout's safe insets. If the insets are null, the status bar height is used instead. Result
     * is "left-top-width-height". Example: 1080×2340 with a top inset of 80 gives
     * "0-80-1080-2260". Below P it is always the full screen.
     */
    fun getSafeArea(): String {
        val size = Point()
        activity.windowManager.defaultDisplay.getRealSize(size)
        val rect = Rect(0, 0, size.x, size.y)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val resources = activity.resources
            val statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android")
            val insets = activity.window.decorView.rootWindowInsets
            if (insets != null) {
                insets.displayCutout?.also { cutout ->
                    rect.set(cutout.safeInsetLeft, cutout.safeInsetTop, rect.width() - cutout.safeInsetRight, rect.height() - cutout.safeInsetBottom)
                }
            } else if (statusBarHeightId > 0) {
                val statusHeight = resources.getDimensionPixelSize(statusBarHeightId)
                // Caps the bottom at the real height. Example: heightPixels 2200 and status 80 on
                // a real 2340 gives min(2280, 2340) = 2280, so the height is 2200.
                val bottom = minOf(resources.displayMetrics.heightPixels + statusHeight, size.y)
                rect.set(0, statusHeight, rect.right, bottom)
            }
        }
        return "${rect.left}-${rect.top}-${rect.width()}-${rect.height()}"
    }

    fun setExtraFeature(feature: String) {
        // The returned value is discarded; only the call with the marker key matters.
        sdkX.getOnlineParam("${feature}_sdkXInternal_initWithFeature")
    }

    /**
     * Resolves the Play review classes by name at run time. ClassNotFoundException and other
     * errors propagate to rate, which catches them.
     */
    private fun rateImpl() {
        val managerFactory = Class.forName("com.google.android.play.core.review.ReviewManagerFactory")
        val create = managerFactory.getMethod("create", Context::class.java)
        val manager = create.invoke(null, activity)

        // 请求启动预览流程
        val reviewInfoTask = manager.javaClass.getMethod("requestReviewFlow").invoke(manager)

        // 添加回调
        val completeListenerClass = OnCompleteListener::class.java
        // Invoked on the object that requestReviewFlow returned, so that object must be a Task.
        val completeListenerMethod = Task::class.java.getMethod("addOnCompleteListener", OnCompleteListener::class.java)

        // The proxy implements OnCompleteListener. Returning null fits the void onComplete, and
        // args[0] is the finished task.
        completeListenerMethod.invoke(reviewInfoTask, Proxy.newProxyInstance(activity.classLoader, arrayOf(completeListenerClass)) { _, _, args ->
            try {
                val task = args[0]
                val isSuccessful = Task::class.java.getMethod("isSuccessful").invoke(task) as Boolean
                if (isSuccessful) {
                    // 预览流程启动成功，可以随时启动应用内评价流程
                    val launchReviewFlow = manager.javaClass.getMethod("launchReviewFlow", Activity::class.java, Class.forName("com.google.android.play.core.review.ReviewInfo"))
                    // getResult yields the ReviewInfo that launchReviewFlow needs as its second
                    // argument.
                    val reviewInfo = Task::class.java.getMethod("getResult").invoke(task)
                    launchReviewFlow.invoke(manager, activity, reviewInfo)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            null
        })
    }

    /**
     * Receives the string built by CallbackPayload.generatePayloadJson for each ad event.
     */
    interface OnAdEventListener {
        fun onAdEvent(json: String)
    }

    companion object {
        /**
         * Set to true by init; internal so other code in this module can read it.
         */
        internal var inited = false
        private var hasFirebaseCrashlytics = false
        /**
         * Computed on every read by comparing the channel with the exact string "Google Play".
         */
        private val isGooglePlay: Boolean get() = sdkX.channel == "Google Play"

        /**
         * If getInstance throws, for example because Firebase is not set up, the error is
         * swallowed and the flag stays false. Otherwise the flag follows isGooglePlay.
         */
        fun checkFirebaseCrashlytics() {
            try {
                val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
                println(firebaseCrashlytics)
                hasFirebaseCrashlytics = isGooglePlay
            } catch (t: Throwable) {
            }
        }
    }
}
