/*
 * Wraps an AppLovin MAX adaptive banner view and reloads it with backoff after failures. The view
 * is created eagerly in single-activity mode, or lazily on first show, and is attached to the
 * activity content at a chosen gravity. show posts attachView to the UI thread, which creates and
 * loads a view if none exists, adds it once, updates its gravity and restarts auto refresh. SDK
 * callbacks update ready and forward events to the listener. destroy either hides the view or
 * tears it down so the next show builds a fresh one.
 */
package ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.ads.currentActivity
import com.ixtafen.ads.getConfig
import com.ixtafen.ads.logInfo
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min
import kotlin.math.pow

class BannerAd(
    private val activity: Activity,
    adUnitId: String,
    refresherId: String?,
    leaderSize: Boolean,
    private val listener: AdListener,
) : AdWrapper(activity, adUnitId, listener, null) {

    private var ready: Boolean = false

    private val singleActivity = getConfig("sdkX_single_activity").toBoolean()
    /**
     * Present only when a refresher id is given; loadAd then hands loading to it instead of the
     * view.
     */
    private val refresher = if (refresherId == null) null else DtbBannerLoader(refresherId, leaderSize)

    /**
     * Holds the most recently created view for outside readers; destroy clears it outside
     * single-activity mode.
     */
    private val adViewRef = AtomicReference<MaxAdView?>()
    val currentAdView get() = adViewRef.get()

    private val ad = Ad(AdType.BANNER, "applovinMax", adUnitId)

    private var adView: MaxAdView? =
        if (singleActivity) createAdView(currentActivity) else null

    // Assigned after the initial ad view is created, so that view starts with no gravity.
    private var gravity: Int = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

    private var retryTask: Runnable? = null

    /**
     * Each new view starts not ready until its first load succeeds. Its height is the adaptive
     * banner height converted from dp to pixels, and its layout takes the gravity current at
     * creation.
     */
    private fun createAdView(activity: Activity): MaxAdView {
        ready = false
        val adView = MaxAdView(ad.adUnitId, activity)
        val params = FrameLayout.LayoutParams(
            /* width = */ FrameLayout.LayoutParams.MATCH_PARENT,
            /* height = */ AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)
        )
        params.gravity = gravity
        adView.layoutParams = params
        adView.setExtraParameter("adaptive_banner", "true")

        adView.setRevenueListener { ad -> notifyShownAndRevenue(ad) }
        adView.setRequestListener { cfgAdUnitId -> onAdUnitIdRequest(cfgAdUnitId) }

        adView.setListener(object : MaxAdViewAdListener {
            // Backoff exponent for this view, reset to retryBase on every successful load.
            private var retryAttempt = retryBase

            override fun onAdExpanded(ad: MaxAd) {}

            override fun onAdLoaded(ad: MaxAd) {
                retryAttempt = retryBase
                ready = true
                listener.onAdLoaded(ad.toAd(ad.revenue))
            }

            override fun onAdLoadFailed(unitId: String, error: MaxError) {
                scheduleRetry(error)
                val message = "errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToLoad(ad, Exception(message))
            }

            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                scheduleRetry(error)
                listener.onAdFailedToShow(this@BannerAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdHidden(ad: MaxAd) {
                handler.post { reloadAdOnHidden() }
                listener.onAdClosed(ad.toAd())
            }

            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }

            override fun onAdCollapsed(ad: MaxAd) {}

            private fun scheduleRetry(error: MaxError) {
                // The delay is 2^min(retryMax, attempt) seconds times the error factor, plus up to
                // 2 s of jitter. With a factor of 1 the waits are 4, 8, 16 and 32 s, then 64 s for
                // every later failure until a load succeeds.
                val normalDelay = TimeUnit.SECONDS.toMillis(2.0.pow(min(retryMax, retryAttempt++)).toLong())
                val errorFactor = error.toErrorType()
                val delayMillis = errorFactor * normalDelay + (2000 * Math.random()).toLong()
                // Any pending retry is cancelled first, so at most one reload is queued at a time.
                retryTask?.let { handler.removeCallbacks(it) }
                val task = Runnable { reloadAfterRetry() }
                handler.postDelayed(task, delayMillis)
                retryTask = task
            }

            private fun reloadAfterRetry() {
                loadAd()
                retryTask = null
            }

            private fun reloadAdOnHidden() {
                loadAd()
            }
        })

        adViewRef.set(adView)
        return adView
    }

    private fun notifyShownAndRevenue(ad: MaxAd) {
        // Each revenue callback from the view is reported both as a show and as the revenue for
        // that impression.
        listener.onAdShown(ad.toAd(ad.revenue))
        listener.onAdRevenue(ad.toAd(ad.revenue))
    }

    private fun onAdUnitIdRequest(cfgAdUnitId: String) {
        listener.onAdRequest(ad.copy(adUnitId = cfgAdUnitId))
    }

    fun destroy() {
        // In single-activity mode the view is kept and only hidden with auto refresh stopped, so a
        // later show can reuse it. Otherwise it is fully destroyed on the UI thread.
        if (singleActivity) {
            activity.runOnUiThread { hideView() }
        } else {
            if (adView != null) {
                adViewRef.set(null)
                activity.runOnUiThread { destroyView() }
            }
        }
    }

    private fun hideView() {
        adView?.visibility = View.GONE
        adView?.stopAutoRefresh()
    }

    private fun destroyView() {
        // Cancels any queued retry first so no reload fires after teardown.
        retryTask?.let { handler.removeCallbacks(it) }
        retryTask = null

        adView?.let { view ->
            view.stopAutoRefresh()
            (view.parent as ViewGroup?)?.removeView(adView)
            view.setListener(null)
            view.setRevenueListener(null)
            view.destroy()
        }
        // With adView null, the next attachView creates and loads a new view.
        adView = null
    }

    override fun isReady(): Boolean = ready

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (canShow()) {
            val targetActivity = if (singleActivity) activity else currentActivity
            // Gravity is captured now, so a setGravity after this call does not change the
            // position this attach uses.
            val gravityAtCall = gravity
            targetActivity.runOnUiThread { attachView(gravityAtCall, targetActivity) }
            // The result is reported right away, before the posted attach runs on the UI thread.
            callback?.invoke(AdResult.COMPLETE)
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }

    private fun canShow() = true

    fun setGravity(requestedGravity: Int) {
        // Adds the centering bits, so a request such as Gravity.TOP also centers horizontally.
        val newGravity = requestedGravity or Gravity.CENTER
        val changed = newGravity != gravity
        gravity = newGravity
        // Reattaches through show with the new gravity. The callback moves an existing view
        // directly only when show reports FAIL and the gravity changed.
        show(callback = { result ->
            if (changed && result == AdResult.FAIL && adView != null) {
                activity.runOnUiThread { repositionAdView() }
            }
        })
    }

    private fun repositionAdView() {
        adView!!.apply {
            val frameParams = layoutParams as FrameLayout.LayoutParams
            frameParams.gravity = this@BannerAd.gravity
            layoutParams = frameParams
        }
    }

    fun loadAd() {
        // Does nothing until a view exists.
        adView?.let { view ->
            if (refresher == null) {
                view.loadAd()
            } else {
                refresher.loadBanner(this)
            }
        }
    }

    private fun attachView(newGravity: Int, targetActivity: Activity) {
        val view = adView
            ?: createAdView(currentActivity).also {
                adView = it
                loadAd()
            }
        val params = view.layoutParams as FrameLayout.LayoutParams

        // The view is added to the content only once; later calls reuse its existing parent.
        if (view.parent == null) {
            params.gravity = newGravity
            targetActivity.addContentView(view, params)
            view.bringToFront()
            logInfo("banner attach")
        }

        // Layout params are reassigned so that a changed gravity takes effect on a view that is
        // already attached.
        if (params.gravity != newGravity) {
            params.gravity = newGravity
            view.layoutParams = params
        }

        view.visibility = View.VISIBLE
        view.bringToFront()
        // Restarts the refresh that hideView stopped.
        view.startAutoRefresh()
    }


}
