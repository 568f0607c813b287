/*
 * Wraps a MAX rewarded ad whose ad unit id is picked from revenue-threshold candidates before each
 * load, switching to a new SDK instance when the pick changes. Listener callbacks record revenue,
 * forward events, store the first seen eCPM once in preferences, and reload after a hide, a load
 * failure or a display failure. show stores the caller's callback. deliverResult completes it with
 * REWARD or COMPLETE on hide, or with FAIL on display failure.
 */
package ads

import android.app.Activity
import androidx.core.content.edit
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.ads.executor
import com.ixtafen.ads.getPrefs
import com.ixtafen.ads.logInfo
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.EventEndPoint
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class RewardedAd(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener,
    candidates: List<Pair<Double, String>>? = null
) : AdWrapper(activity, adUnitId, listener, candidates) {

    override fun isReady(): Boolean = rewardedAd.isReady

    /**
     * Chosen while revenue is still 0.0, so with candidates this is the first candidate's id.
     */
    private var actualAdUnitId = selectAdUnitId()

    private var ad = Ad(AdType.VIDEO, "applovinMax", actualAdUnitId)

    private var rewardedAd: MaxRewardedAd
    private var ecpmSaved: Boolean = false

    init {
        // Once the eCPM key exists in preferences, no instance writes it again.
        ecpmSaved = activity.getPrefs().contains("sdkx_ecpm_1")
        rewardedAd = createRewardedAd(actualAdUnitId)
    }

    /**
     * A null or empty id keeps this ad unit id. ecpmLayers replaces the candidates, so passing
     * null gives the copy no candidates.
     */
    fun copyWith(adUnitId: String? = null, ecpmLayers: List<Pair<Double, String>>? = null): RewardedAd {
        val id = if (adUnitId.isNullOrEmpty()) {
            this.adUnitId
        } else adUnitId
        return RewardedAd(activity, id, listener, ecpmLayers)
    }

    private fun onAdUnitIdRequest(cfgAdUnitId: String) {
        if (ad.adUnitId != cfgAdUnitId) {
            logInfo("video id change, before:${ad.adUnitId} after:$cfgAdUnitId")
        }
        listener.onAdRequest(ad.copy(adUnitId = cfgAdUnitId))
    }

    private fun reportRevenue(ad: MaxAd) {
        listener.onAdRevenue(ad.toAd(ad.revenue))
    }

    private fun createRewardedAd(adUnitId: String): MaxRewardedAd {
        val rewarded = MaxRewardedAd.getInstance(adUnitId, activity)

        rewarded.setRevenueListener { reportRevenue(it) }

        rewarded.setRequestListener { onAdUnitIdRequest(it) }

        rewarded.setListener(object : MaxRewardedAdListener {
            // Set by onUserRewarded and read and reset in onAdHidden, so each close reports
            // whether that showing earned a reward.
            private var rewardEarned = false
            private var retryAttempt = retryBase

            override fun onAdLoaded(ad: MaxAd) {
                // After the first successful load, later loadAd calls load on the calling thread
                // instead of through executor.
                isAsync = false
                retryAttempt = retryBase
                revenue = ad.revenue
                listener.onAdLoaded(ad.toAd(ad.revenue))

                if (!ecpmSaved) {
                    ecpmSaved = true
                    // eCPM is revenue per thousand; for example, a revenue of 0.002 is stored as
                    // 2.0.
                    val ecpm = ad.revenue.toFloat() * 1000
                    rewarded.activity.getPrefs().edit {
                        putFloat("sdkx_ecpm_1", ecpm)
                    }
                    SdkXAdapter.setUserProperty(EventEndPoint.YF, "ecpm_1", ecpm)
                }
            }

            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listener.onAdShown(ad.toAd(ad.revenue))
            }

            override fun onAdHidden(ad: MaxAd) {
                // The reload is queued on the main looper rather than run inside this callback.
                handler.post { retryOnHidden() }

                listener.onAdClosed(ad.toAd())
                deliverResult(if (rewardEarned) AdResult.REWARD else AdResult.COMPLETE)
                rewardEarned = false
            }

            override fun onAdLoadFailed(unitId: String, error: MaxError) {
                scheduleRetry(error)

                val message = "errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToLoad(
                    ad,
                    Exception(message)
                )
            }

            private fun scheduleRetry(error: MaxError) {
                // Uses the same backoff as the banner: with a factor of 1 the waits are 4, 8, 16
                // and 32 s, then 64 s, each plus up to 2 s of jitter. Here, retries already queued
                // are not cancelled.
                val normalDelay = TimeUnit.SECONDS.toMillis(2.0.pow(min(retryMax, retryAttempt++)).toLong())
                val errorFactor = error.toErrorType()
                val delayMillis = errorFactor * normalDelay + (2000 * Math.random()).toLong()
                handler.postDelayed({ retryOnLoadFailure() }, delayMillis)
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                val message = "errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToShow(this@RewardedAd.ad, Exception(message))
                deliverResult(AdResult.FAIL)
                handler.post { retryOnDisplayFailure() }
            }

            private fun retryOnDisplayFailure() = loadAd()
            private fun retryOnLoadFailure() = loadAd()
            private fun retryOnHidden() = loadAd()

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                listener.onAdRewarded(ad.toAd())
                rewardEarned = true
            }
        })

        return rewarded
    }

    fun loadAd() {
        // Uses the revenue of the last loaded ad before loadTask resets it, so a higher previous
        // revenue can move the pick to a later candidate.
        val newId = selectAdUnitId()
        if (ad.adUnitId != newId) {
            ad = ad.copy(adUnitId = newId)
            // The old instance is destroyed and a new one is built with the same listeners,
            // because each instance is created for one ad unit id.
            rewardedAd.destroy()
            rewardedAd = createRewardedAd(newId)
        }

        // Revenue is reset to zero as the load starts, so compareTo ranks this ad low until
        // onAdLoaded sets it again.
        val loadTask:()-> Unit = {
            revenue = 0.0
            rewardedAd.loadAd()
        }

        // Loads run on executor until the first successful load sets isAsync to false.
        if (isAsync) {
            executor.execute(loadTask)
        } else {
            loadTask()
        }

        logInfo("video loadAd id:$newId")
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if (isReady()) {
            // The callback is held until onAdHidden or onAdDisplayFailed passes a result to
            // deliverResult.
            showCallback = callback
            rewardedAd.showAd(activity)
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }

}
