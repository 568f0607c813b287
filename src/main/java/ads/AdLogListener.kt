/*
 * Wraps another AdListener and, for each ad event, calls the base class handler first and then
 * writes one log line naming the event and the ad. Load and show failures go to the error log with
 * the exception message, and every other event goes to the info log.
 */
package ads

import com.ixtafen.ads.logError
import com.ixtafen.ads.logInfo
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener

open class AdLogListener(adListener: AdListener) : WrapAdListener(adListener) {

    /**
     * Formats the ad as unit id, lowercased type and network, and appends revenue only when it is
     * above zero; a null or 0.0 revenue gives an empty suffix, so the text ends in "network:<name>
     * " with a trailing space.
     */
    private fun Ad.toText(): String {
        val revenueValue = revenue?.value ?: 0.0
        val revenueStr = if (revenueValue > 0) "revenue:$revenueValue" else ""
        return "unitId:${adUnitId} type:${type.toString().lowercase()} network:${networkName} $revenueStr"
    }

    override fun onAdClicked(ad: Ad) {
        super.onAdClicked(ad)
        logInfo("onAdClicked ${ad.toText()}")
    }

    override fun onAdClosed(ad: Ad) {
        super.onAdClosed(ad)
        logInfo("onAdClosed ${ad.toText()}")
    }

    override fun onAdFailedToLoad(ad: Ad, e: Exception) {
        super.onAdFailedToLoad(ad, e)
        logError("onAdFailedToLoad ${ad.toText()} msg:${e.message}")
    }

    override fun onAdFailedToShow(ad: Ad, e: Exception) {
        super.onAdFailedToShow(ad, e)
        logError("onAdFailedToShow ${ad.toText()} msg:${e.message}")
    }

    override fun onAdLoaded(ad: Ad) {
        super.onAdLoaded(ad)
        logInfo("onAdLoaded ${ad.toText()}")
    }

    override fun onAdRequest(ad: Ad) {
        super.onAdRequest(ad)
        logInfo("onAdRequest ${ad.toText()}")
    }

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        logInfo("onAdRevenue ${ad.toText()}")
    }

    override fun onAdRewarded(ad: Ad) {
        super.onAdRewarded(ad)
        logInfo("onAdRewarded ${ad.toText()}")
    }

    override fun onAdShown(ad: Ad) {
        super.onAdShown(ad)
        logInfo("onAdShown ${ad.toText()}")
    }
}
