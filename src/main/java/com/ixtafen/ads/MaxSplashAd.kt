package com.ixtafen.ads

import ads.AdManager
import ads.AdWrapper
import ads.toAd
import ads.toErrorType
import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * The MAX app-open splash. It loads at once and reloads after each show. It observes the process
 * lifecycle: when the app comes back from the background, the splash is offered again through
 * AdManager.showSplashIfReady, which keeps the disable, skip-once and auto-show rules.
 */
class MaxSplashAd(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener,
) : AdWrapper(activity, adUnitId, listener), DefaultLifecycleObserver {

    private val ad = Ad(AdType.SPLASH, "applovinMax", adUnitId)
    private val appOpenAd = MaxAppOpenAd(adUnitId, activity)
    private var retryAttempt = retryBase

    // A load finishing before this time is shown at once (waitAndShow).
    private var showUntil = 0L
    private var inBackground = false

    init {
        appOpenAd.setRevenueListener { listener.onAdRevenue(it.toAd(it.revenue)) }
        appOpenAd.setRequestListener { listener.onAdRequest(ad.copy(adUnitId = it)) }
        appOpenAd.setListener(object : MaxAdListener {
            override fun onAdLoaded(maxAd: MaxAd) {
                retryAttempt = retryBase
                revenue = maxAd.revenue
                listener.onAdLoaded(maxAd.toAd(maxAd.revenue))
                if (System.currentTimeMillis() < showUntil) {
                    showUntil = 0
                    show(null)
                }
            }

            override fun onAdLoadFailed(unitId: String, error: MaxError) {
                // The backoff of the other ads: 4, 8, 16, 32, 64 s, times error.toErrorType(),
                // plus up to 2 s of jitter.
                val normalDelay = TimeUnit.SECONDS.toMillis(2.0.pow(min(retryMax, retryAttempt++)).toLong())
                handler.postDelayed({ appOpenAd.loadAd() }, error.toErrorType() * normalDelay + (2000 * Math.random()).toLong())
                listener.onAdFailedToLoad(ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                listener.onAdShown(maxAd.toAd(maxAd.revenue))
            }

            override fun onAdHidden(maxAd: MaxAd) {
                handler.post { appOpenAd.loadAd() }
                listener.onAdClosed(maxAd.toAd())
                deliverResult(AdResult.COMPLETE)
            }

            override fun onAdClicked(maxAd: MaxAd) {
                listener.onAdClicked(maxAd.toAd())
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) {
                listener.onAdFailedToShow(ad, Exception("errCode:${error.code} msg:${error.message}"))
                deliverResult(AdResult.FAIL)
                handler.post { appOpenAd.loadAd() }
            }
        })
        appOpenAd.loadAd()
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun isReady(): Boolean = appOpenAd.isReady

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isReady()) {
            showCallback = callback
            appOpenAd.showAd()
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }

    /**
     * Shows the splash as soon as it is loaded, if that happens within timeoutMillis.
     */
    fun waitAndShow(timeoutMillis: Long) {
        if (isReady()) {
            show(null)
        } else {
            showUntil = System.currentTimeMillis() + timeoutMillis
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        inBackground = true
    }

    override fun onStart(owner: LifecycleOwner) {
        if (inBackground) {
            inBackground = false
            AdManager.showSplashIfReady(false)
        }
    }
}
