/*
 * After the base class handles a revenue event, logs an ad_impression event to Firebase Analytics
 * with the MAX network, format, unit id and revenue in USD, and writes the value to the info log.
 */
package ads

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.ixtafen.ads.logInfo
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseRevenueListener(
    adListener: AdListener,
    private val firebaseAnalytics: FirebaseAnalytics
) : WrapAdListener(adListener) {

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        // rawInfo must be null or a MaxAd, or the cast throws; unless both a MaxAd and a revenue
        // are present, nothing is logged.
        val maxAd = ad.rawInfo as MaxAd?
        val revenue = ad.revenue
        if (maxAd != null && revenue != null) {
            val params = Bundle().apply {
                putString("ad_platform", "appLovin")
                putString("ad_source", maxAd.networkName)
                putString("ad_format", maxAd.format.displayName)
                putString("ad_unit_name", maxAd.adUnitId)
                putDouble("value", revenue.value)
                putString("currency", "USD")
            }
            logInfo("aro value:${revenue.value}")
            firebaseAnalytics.logEvent("ad_impression", params)
        }
    }
}
