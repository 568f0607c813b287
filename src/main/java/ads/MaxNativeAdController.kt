/*
 * Keeps at most one loaded MAX native ad and shows it over the host activity's content. loadAd
 * creates a hidden full-screen container once and starts a load unless one is already running; the
 * loader listener stores the result in loadedAd and forwards events to the AdListener. showAd
 * builds, renders and places a view for the stored ad on the UI thread, and closeAd destroys the
 * ad, clears the container and loads the next one.
 */
package ads

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.sdkX

class MaxNativeAdController(
    private val activity: Activity,
    adUnitId: String,
    private val listener: AdListener
) : AdWrapper(activity, adUnitId, listener) {
    private var nativeAdView: MaxNativeAdView? = null
    private var loadedAd: MaxAd? = null
    private var container: ViewGroup? = null
    /**
     * Set before a load request and cleared when the load succeeds or fails, so repeated loadAd
     * calls do not start overlapping requests.
     */
    private var loading = false
    /**
     * Used in failure reports, where no MaxAd exists; it carries only the type, the channel and
     * the unit id.
     */
    private val ad = Ad(AdType.NATIVE, sdkX.channel, adUnitId)
    private val nativeAdLoader = MaxNativeAdLoader(adUnitId, activity).apply {
        setRevenueListener {
            listener.onAdRevenue(it.toAd().copy(revenue = AdRevenue(it.revenue, "USD")))
        }
        setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, maxAd: MaxAd) {
                if (loadedAd != null) {
                    destroy(loadedAd)
                }
                loadedAd = maxAd
                loading = false
                listener.onAdLoaded(maxAd.toAd())
            }

            override fun onNativeAdLoadFailed(unitId: String, error: MaxError) {
                loading = false
                listener.onAdFailedToLoad(ad, Exception("errCode:${error.code} msg:${error.message}"))
            }

            override fun onNativeAdClicked(maxAd: MaxAd) {
                listener.onAdClicked(maxAd.toAd())
            }

            override fun onNativeAdExpired(maxAd: MaxAd) {
                // An expired ad is dropped only while no ad view is attached, so an ad that is
                // showing is kept; the check looks at the stored ad rather than the maxAd
                // argument.
                if (loadedAd != null && nativeAdView?.parent == null) {
                    destroy(loadedAd)
                    loadedAd = null
                }
            }
        })
    }

    private fun createNativeAdView(layoutRes: Int): MaxNativeAdView {
        val binder = MaxNativeAdViewBinder.Builder(layoutRes)
            .setTitleTextViewId(ViewIds.native_ad_title_text_view)
            .setBodyTextViewId(ViewIds.native_ad_body_text_view)
            .setIconImageViewId(ViewIds.native_ad_icon_image_view)
            .setStarRatingContentViewGroupId(ViewIds.native_ad_star_rating_view)
            .setMediaContentViewGroupId(ViewIds.native_ad_media_view_container)
            .setOptionsContentViewGroupId(ViewIds.native_ad_options_view)
            .setCallToActionButtonId(ViewIds.native_ad_cta_button)
            .build()
        return MaxNativeAdView(binder, activity)
    }

    fun loadAd() {
        if (container == null) {
            // Created on the first call only; it starts hidden and is added to the activity
            // through handler.post, so it may not be attached until that post runs.
            container = FrameLayout(activity).also {
                it.visibility = View.GONE
                handler.post {
                    activity.addContentView(
                        it,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                }
            }
        }
        if (!loading) {
            loading = true
            nativeAdLoader.loadAd()
        }
    }

    private var closeButtonEnabled = false

    /**
     * Gives each shown ad a close button in its top-end corner, which closes the ad (closeAd).
     */
    fun ensureCloseButton() {
        // Only sets the flag. The button is added when showAd builds a new ad view, so a view that
        // already exists has no button until closeAd clears it.
        closeButtonEnabled = true
    }

    private fun addCloseButton(adView: MaxNativeAdView) {
        val button = TextView(activity).apply {
            text = "\u2715"
            setTextColor(Color.DKGRAY)
            setBackgroundColor(Color.LTGRAY)
            setPadding(16, 4, 16, 4)
            setOnClickListener { closeAd() }
        }
        adView.addView(
            button,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END
            )
        )
    }

    fun showAd(params: NativeAdParams) {
        // When nothing is loaded, isReady starts a load and showAd returns without showing
        // anything.
        if (!isReady()) return

        // Captured before the switch to the UI thread, so the block below uses this ad even if
        // loadedAd changes in the meantime.
        val maxAd = loadedAd!!
        activity.runOnUiThread {
            val container = container ?: return@runOnUiThread
            container.visibility = View.VISIBLE
            container.bringToFront()

            val alignBottom = params.alignBottom
            if (nativeAdView == null) {
                val adView = createNativeAdView(params.layoutId)
                // Reveals the star rating when the ad has one, and the body text otherwise.
                var revealedViewId = ViewIds.native_ad_body_text_view
                if (maxAd.nativeAd?.starRating != null) {
                    revealedViewId = ViewIds.native_ad_star_rating_view
                }
                adView.findViewById<View>(revealedViewId)?.visibility = View.VISIBLE
                if (closeButtonEnabled) addCloseButton(adView)
                nativeAdView = adView
                nativeAdLoader.render(adView, maxAd)
            }
            // The first attach creates new layout params and reports onAdShown. Later calls only
            // update the existing params, so onAdShown fires once per attach.
            val adViewParams = if (nativeAdView?.parent == null) {
                // add adView
                val lParams = FrameLayout.LayoutParams(params.width, params.height).apply {
                    // Example: marginStart 0, alignBottom true and marginVertical 20 give
                    // BOTTOM|CENTER_HORIZONTAL with bottomMargin 20, while marginStart 30 gives
                    // LEFT|TOP with leftMargin 30.
                    gravity = if (params.marginStart == 0) {
                        if (alignBottom) Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        else Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    } else Gravity.LEFT or Gravity.TOP
                    if (alignBottom) bottomMargin = params.marginVertical
                    else topMargin = params.marginVertical
                    leftMargin = params.marginStart
                }
                container.addView(nativeAdView, lParams)
                listener.onAdShown(maxAd.toAd())
                lParams
            } else {
                val lParams = nativeAdView!!.layoutParams as FrameLayout.LayoutParams
                lParams.apply {
                    gravity = if (params.marginStart == 0) {
                        if (alignBottom) Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        else Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    } else Gravity.LEFT or Gravity.TOP
                    // The opposite margin is set to zero because these params are reused and could
                    // still hold the margin from an earlier call with the other alignment.
                    if (alignBottom) {
                        topMargin = 0
                        bottomMargin = params.marginVertical
                    } else {
                        topMargin = params.marginVertical
                        bottomMargin = 0
                    }
                    leftMargin = params.marginStart
                    width = params.width
                    height = params.height
                }
                lParams
            }
            nativeAdView!!.layoutParams = adViewParams
        }
    }

    override fun isReady(): Boolean {
        val isReady = loadedAd != null
        if (!isReady) {
            loadAd()
        }
        return isReady
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        showAd(NativeAdParams(true, 0))
    }

    fun closeAd() {
        // onAdClosed is reported at once on the calling thread, before the UI block destroys the
        // ad; nothing is reported when no ad is loaded.
        loadedAd?.also { listener.onAdClosed(it.toAd()) }
        activity.runOnUiThread {
            loadedAd?.also {
                nativeAdLoader.destroy(it)
                loadedAd = null
                nativeAdView = null
            }
            container?.removeAllViews()
            container?.visibility = View.GONE
        }
        // Starts loading the next ad straight away unless a load is already running.
        loadAd()
    }
}
