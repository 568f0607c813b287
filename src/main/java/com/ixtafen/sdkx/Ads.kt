package com.ixtafen.sdkx

import android.view.ViewGroup
import org.json.JSONObject

enum class AdType { VIDEO, INTERSTITIAL, BANNER, SPLASH, NATIVE, OTHER }

/** What a show ends with: REWARD after a granted reward, COMPLETE without one, FAIL when nothing was shown. */
enum class AdResult { REWARD, COMPLETE, FAIL }

enum class EventEndPoint { YF, UMENG, ADJUST, FIREBASE }

enum class LaunchAction { CHECK_PERMISSIONS, SHOW_POLICY, LOGIN, CHECK_REAL_NAME, CHECK_GAME_TIME }

data class AdRevenue(val value: Double, val currencyCode: String)

/** One ad event's subject; rawInfo is the ad network's own object (a MaxAd for AppLovin ads). */
data class Ad(
    val type: AdType,
    val networkName: String?,
    val adUnitId: String?,
    val revenue: AdRevenue? = null,
    val rawInfo: Any? = null
)

/**
 * Where and how large a native ad is shown: at the bottom or the top with a vertical margin, a
 * horizontal offset (0 centers it), the layout that renders it, and its size in pixels.
 */
data class NativeAdParams(
    val alignBottom: Boolean,
    val marginVertical: Int,
    val layoutId: Int = 0,
    val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    val marginStart: Int = 0
)

interface AdListener {
    fun onAdRequest(ad: Ad) {}
    fun onAdLoaded(ad: Ad) {}
    fun onAdFailedToLoad(ad: Ad, exception: Exception) {}
    fun onAdShown(ad: Ad) {}
    fun onAdFailedToShow(ad: Ad, exception: Exception) {}
    fun onAdClicked(ad: Ad) {}
    fun onAdRewarded(ad: Ad) {}
    fun onAdClosed(ad: Ad) {}
    fun onAdRevenue(ad: Ad) {}
}

/** Forwards every callback to the wrapped listener; subclasses add their work around super. */
open class WrapAdListener(private val adListener: AdListener) : AdListener {
    override fun onAdRequest(ad: Ad) = adListener.onAdRequest(ad)
    override fun onAdLoaded(ad: Ad) = adListener.onAdLoaded(ad)
    override fun onAdFailedToLoad(ad: Ad, exception: Exception) = adListener.onAdFailedToLoad(ad, exception)
    override fun onAdShown(ad: Ad) = adListener.onAdShown(ad)
    override fun onAdFailedToShow(ad: Ad, exception: Exception) = adListener.onAdFailedToShow(ad, exception)
    override fun onAdClicked(ad: Ad) = adListener.onAdClicked(ad)
    override fun onAdRewarded(ad: Ad) = adListener.onAdRewarded(ad)
    override fun onAdClosed(ad: Ad) = adListener.onAdClosed(ad)
    override fun onAdRevenue(ad: Ad) = adListener.onAdRevenue(ad)
}

enum class PurchaseType { INAPP, SUBS }

/** A store purchase as the game reports it for verification. */
data class Purchase(
    val type: PurchaseType,
    val skuId: String,
    val price: String,
    val priceMicros: Long,
    val currencyCode: String,
    val orderId: String,
    val purchaseToken: String,
    val purchaseTime: Long
) {
    companion object {
        /** Reads the game's JSON; "type" is "inapp" or "subs" in any case, and absent fields are empty. */
        @JvmStatic
        fun fromJson(json: String): Purchase = JSONObject(json).run {
            Purchase(
                PurchaseType.valueOf(optString("type", "inapp").uppercase()),
                optString("skuId"),
                optString("price"),
                optLong("priceMicros"),
                optString("currencyCode"),
                optString("orderId"),
                optString("purchaseToken"),
                optLong("purchaseTime")
            )
        }
    }
}
