package ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.ads.executor
import com.ixtafen.ads.logInfo
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * The interstitial twin of RewardedAd: the same unit selection from eCPM layers, retry backoff and
 * reload after each show. Shown in place of a video (setAsRewardedReplacement), a completed show
 * reports REWARD.
 */
class InterstitialAd(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener,
    candidates: List<Pair<Double, String>>? = null
) : AdWrapper(activity, adUnitId, listener, candidates) {

    override fun isReady(): Boolean = interstitialAd.isReady

    private var actualAdUnitId = selectAdUnitId()

    private var ad = Ad(AdType.INTERSTITIAL, "applovinMax", actualAdUnitId)

    private var interstitialAd: MaxInterstitialAd = createInterstitialAd(actualAdUnitId)

    private var rewardedReplacement = false

    /**
     * A null or empty adUnitId keeps this instance's id. Layers are not carried over.
     */
    fun copyWith(adUnitId: String? = null, ecpmLayers: List<Pair<Double, String>>? = null): InterstitialAd {
        val id = if (adUnitId.isNullOrEmpty()) {
            this.adUnitId
        } else adUnitId
        return InterstitialAd(activity, id, listener, ecpmLayers)
    }

    /**
     * Positive when this interstitial ranks above the other ad, by the order of compareTo.
     */
    fun compareRank(other: AdWrapper): Int = compareTo(other)

    /**
     * Marks the next show as standing in for a rewarded video.
     */
    fun setAsRewardedReplacement(flag: Boolean) {
        rewardedReplacement = flag
    }

    private fun onAdUnitIdRequest(cfgAdUnitId: String) {
        if (ad.adUnitId != cfgAdUnitId) {
            logInfo("interstitial id change, before:${ad.adUnitId} after:$cfgAdUnitId")
        }
        listener.onAdRequest(ad.copy(adUnitId = cfgAdUnitId))
    }

    private fun createInterstitialAd(adUnitId: String): MaxInterstitialAd {
        val interstitial = MaxInterstitialAd(adUnitId, activity)

        interstitial.setRevenueListener { listener.onAdRevenue(it.toAd(it.revenue)) }

        interstitial.setRequestListener { onAdUnitIdRequest(it) }

        interstitial.setListener(object : MaxAdListener {
            private var retryAttempt = retryBase

            override fun onAdLoaded(ad: MaxAd) {
                isAsync = false
                retryAttempt = retryBase
                revenue = ad.revenue
                listener.onAdLoaded(ad.toAd(ad.revenue))
            }

            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listener.onAdShown(ad.toAd(ad.revenue))
            }

            override fun onAdHidden(ad: MaxAd) {
                handler.post { loadAd() }

                listener.onAdClosed(ad.toAd())
                deliverResult(if (rewardedReplacement) AdResult.REWARD else AdResult.COMPLETE)
                rewardedReplacement = false
            }

            override fun onAdLoadFailed(unitId: String, error: MaxError) {
                // The same backoff as RewardedAd: 4, 8, 16, 32, 64 s, times error.toErrorType(),
                // plus up to 2 s of jitter.
                val normalDelay = TimeUnit.SECONDS.toMillis(2.0.pow(min(retryMax, retryAttempt++)).toLong())
                val delayMillis = error.toErrorType() * normalDelay + (2000 * Math.random()).toLong()
                handler.postDelayed({ loadAd() }, delayMillis)

                listener.onAdFailedToLoad(this@InterstitialAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                listener.onAdFailedToShow(this@InterstitialAd.ad, Exception("errCode:${error.code} msg:${error.message}"))
                deliverResult(AdResult.FAIL)
                rewardedReplacement = false
                handler.post { loadAd() }
            }
        })

        return interstitial
    }

    /**
     * Re-selects the unit from the last loaded revenue, rebuilding the MAX ad on a change, then
     * loads.
     */
    fun loadAd() {
        val newId = selectAdUnitId()
        if (ad.adUnitId != newId) {
            ad = ad.copy(adUnitId = newId)
            interstitialAd.destroy()
            interstitialAd = createInterstitialAd(newId)
        }

        val loadTask: () -> Unit = {
            revenue = 0.0
            interstitialAd.loadAd()
        }

        if (isAsync) {
            executor.execute(loadTask)
        } else {
            loadTask()
        }

        logInfo("interstitial loadAd id:$newId")
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isReady()) {
            showCallback = callback
            interstitialAd.showAd(activity)
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }
}
