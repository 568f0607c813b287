/*
 * Loads and shows one AdMob app-open ad for AdWrapper and reports every stage to the listener with
 * a fixed SPLASH Ad. loadAd sends a request unless a load is running or a fresh ad is held. When
 * the ad arrives, it is shown at once if autoShowFor set a deadline that has not yet passed.
 * AppOpenCallback clears the ad on dismissal or on a failed show and starts the next load, so each
 * loaded ad is shown at most once.
 */
package ads

import android.app.Activity
import android.text.format.DateUtils
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdManager constructor(private val activity: Activity, adUnitId: String, listener: AdListener) : AdWrapper(
    activity, adUnitId, listener) {

    private val listener = listener
    /**
     * The Ad passed to every listener callback, with the network fixed to "admob".
     */
    private val ad = Ad(AdType.SPLASH, "admob", adUnitId)

    private var appOpenAd: AppOpenAd? = null

    private var loading = false

    //是否正在展示
    private var showing = false

    //上次广告加载完成的时间
    private var loadTime: Long = 0
    //在此时间戳之前加载完成的广告会自动展示
    private var autoShowUntil = 0L

    /**
     * Compares the ad's age in milliseconds with hours times 3,600,000, so with 4 an ad loaded
     * 3h59m ago is fresh and one loaded 4h ago is not.
     */
    private fun isFresh(hours: Long): Boolean {
        return Date().time - loadTime < hours * DateUtils.HOUR_IN_MILLIS
    }

    /**
     * 设置自动展示的截止时间，在此之前加载完成的广告会自动展示
     */
    fun autoShowFor(ms: Long) {
        // Stores an absolute deadline that is checked only when a load finishes, and it is reset
        // to 0 after one auto-show.
        autoShowUntil = System.currentTimeMillis() + ms
    }

    /**
     * 判断广告是否可用
     */
    private fun isAdAvailable(): Boolean {
        return appOpenAd != null && isFresh(4)
    }

    override fun isReady(): Boolean {
        return isAdAvailable()
    }

    /**
     * With no usable ad, this starts a load and fails at once. Otherwise the callback gets
     * COMPLETE before the ad is displayed, and a later show failure reaches only
     * listener.onAdFailedToShow.
     */
    override fun show(callback: ((AdResult) -> Unit)?) {
        // If an app open ad is already showing, do not show the ad again.
        if (showing) {
            callback?.invoke(AdResult.FAIL)
            return
        } else if (!isAdAvailable()) {
            loadAd()
            callback?.invoke(AdResult.FAIL)
            return
        }
        callback?.invoke(AdResult.COMPLETE)
        activity.runOnUiThread {
            showAd()
        }
    }

    fun loadAd() {
        // Prevents duplicate requests and keeps a fresh ad rather than replacing it.
        if (loading || isAdAvailable()) {
            return
        }
        loading = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(activity, ad.adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                object : AppOpenAd.AppOpenAdLoadCallback() {

                    override fun onAdLoaded(ad: AppOpenAd) {
                        appOpenAd = ad
                        loading = false
                        loadTime = Date().time
                        listener.onAdLoaded(this@AppOpenAdManager.ad)
                        // The deadline is cleared before show, so only one load result per
                        // autoShowFor call is shown automatically.
                        if (System.currentTimeMillis() < autoShowUntil) {
                            autoShowUntil = 0
                            show(null)
                        }
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        loading = false
                        listener.onAdFailedToLoad(ad, Exception("code:${loadAdError.code} msg:${loadAdError.message}"))
                    }
                })
    }

    /**
     * Public so outside code can mark an ad as on screen; while showing is true, show fails.
     */
    fun setShowing(showing: Boolean) {
        this.showing = showing
    }

    private fun showAd() {
        // Set the full screen callback before showing the ad.
        appOpenAd!!.fullScreenContentCallback = AppOpenCallback()
        // Set before display so that a second show call in the meantime fails.
        showing = true
        appOpenAd!!.show(activity)
    }

    inner class AppOpenCallback : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            // Set the reference to null so isAdAvailable() returns false.
            appOpenAd = null
            setShowing(false)
            // The ad was just cleared, so the guard in loadAd passes and the next ad is preloaded.
            loadAd()
            listener.onAdClosed(ad)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            appOpenAd = null
            setShowing(false)
            loadAd()
            listener.onAdFailedToShow(ad, Exception("errCode:${adError.code} msg:${adError.message}"))
        }

        override fun onAdShowedFullScreenContent() {
            listener.onAdShown(ad)
        }
    }
}
