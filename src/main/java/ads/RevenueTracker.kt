/*
 * Wraps an AdListener and adds up ad revenue in a running total kept in the ".taichi" preferences
 * under prefKey. onAdRevenue first passes the call to the wrapped listener through super and then
 * adds any revenue. Once the total exceeds threshold, one analytics event named eventKey is logged
 * with the total and the total is reset to zero.
 */
package ads

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.ixtafen.ads.logInfo
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.WrapAdListener
import com.google.firebase.analytics.FirebaseAnalytics

class RevenueTracker constructor(adListener: AdListener,
                                 context: Context,
                                 private val analytics: FirebaseAnalytics,
                                 private val prefKey: String,
                                 private val eventKey: String,
                                 private val threshold: Float
) : WrapAdListener(adListener) {

    private val prefs = context.getSharedPreferences(".taichi", Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor? = prefs.edit()
    /**
     * Restored from preferences so the running total carries over between instances.
     */
    private var total = prefs.getFloat(prefKey, 0f)

    private fun noticeValue(value: AdRevenue) {
            total += value.value.toFloat()
            // Strictly greater than: with threshold 0.5, totals of 0.3 and then 0.55 fire at 0.55,
            // while exactly 0.5 does not.
            if (total > threshold) {
                logInfo("taichi event:$eventKey value:$total");
                analytics.logEvent(eventKey, Bundle().apply {
                    putDouble("value", total.toDouble())
                    // Uses the currency of the latest revenue only, even though the total may
                    // cover several ads.
                    putString("currency", value.currencyCode)
                })
                total = 0f
            }
            // Saved after every revenue, including the reset to zero.
            editor?.putFloat(prefKey, total)
            editor?.apply()
    }

    override fun onAdRevenue(ad: Ad) {
        super.onAdRevenue(ad)
        ad.revenue?.let { revenue ->
            noticeValue(revenue)
        }
    }
}
