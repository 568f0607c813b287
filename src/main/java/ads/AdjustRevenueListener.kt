/*
 * After the base class handles a revenue event, reports that revenue to Adjust as AppLovin MAX ad
 * revenue in USD, with the network, unit and placement taken from the raw MaxAd.
 */
package ads

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.applovin.mediation.MaxAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener

class AdjustRevenueListener(adListener: AdListener) : WrapAdListener(adListener) {

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        // rawInfo must be null or a MaxAd, or the cast throws; a null ad or a null revenue skips
        // reporting.
        val maxAd = ad.rawInfo as MaxAd?
        val revenue = ad.revenue
        if (maxAd != null && revenue != null) {
            val adjustAdRevenue =  AdjustAdRevenue("applovin_max_sdk")
            adjustAdRevenue.setRevenue(revenue.value, "USD")
            adjustAdRevenue.setAdRevenueNetwork(maxAd.networkName)
            adjustAdRevenue.setAdRevenueUnit(maxAd.adUnitId)
            adjustAdRevenue.setAdRevenuePlacement(maxAd.placement)
            Adjust.trackAdRevenue(adjustAdRevenue);
        }
    }

}
