/*
 * Requests an Amazon banner bid for one slot and then triggers the MAX banner load, passing the
 * bid result along. The size is fixed at construction, and loadBanner starts a new DTBAdRequest on
 * each call. The callback attaches either the response or the error to the banner's current ad
 * view as a local extra parameter and then calls loadAd, so the MAX load proceeds whether the bid
 * succeeds or fails.
 */
package ads

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.MaxAdFormat
import com.ixtafen.ads.runSafely

class DtbBannerLoader(slotId: String, leader: Boolean) {

    private val adSize: DTBAdSize

    init {
        val maxAdSize = if (leader) MaxAdFormat.LEADER.size else MaxAdFormat.BANNER.size
        adSize = DTBAdSize(maxAdSize.width, maxAdSize.height, slotId)
    }

    fun loadBanner(bannerAd: BannerAd) {
        DTBAdRequest().apply {
            setSizes(adSize)
            loadAd(DtbBannerCallback(bannerAd))
        }
    }

    class DtbBannerCallback(private val bannerAd: BannerAd) : DTBAdCallback {
        override fun onFailure(adError: AdError) {
            val bannerAdView = bannerAd.currentAdView
            // When the banner has no current ad view, the bid result is dropped and nothing is
            // loaded.
            if (bannerAdView != null) {
                runSafely {
                    bannerAdView.setLocalExtraParameter("amazon_ad_error", adError)
                    bannerAdView.loadAd()
                }
            }
        }

        override fun onSuccess(dtbAdResponse: DTBAdResponse) {
            val bannerAdView = bannerAd.currentAdView
            if (bannerAdView != null) {
                runSafely {
                    bannerAdView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse)
                    bannerAdView.loadAd()
                }
            }
        }
    }
}
