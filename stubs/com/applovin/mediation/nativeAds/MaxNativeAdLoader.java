// Stand-in for AppLovin MAX's com.applovin.mediation.nativeAds.MaxNativeAdLoader (ad service, not rebuilt here):
// a load answers at once (on the main looper) from the unit's settings with a plain native ad; rendering puts
// its texts into the bound views and reports the impression's revenue.
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.applovin.impl.standin.StandInAd;
import com.applovin.impl.standin.StandInError;
import com.applovin.impl.standin.StandInUnits;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StandInUnits.post(() -> {
            Integer error = StandInUnits.error(adUnitId);
            if (error != null) {
                if (listener != null) listener.onNativeAdLoadFailed(adUnitId, StandInError.forCode(error));
                return;
            }
            MaxNativeAd assets = new MaxNativeAd("Native ad (AppLovin MAX stand-in)", adUnitId, "Open", null);
            if (listener != null) listener.onNativeAdLoaded(null, new StandInAd(MaxAdFormat.NATIVE, adUnitId, assets));
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (view == null || ad == null || ad.getNativeAd() == null) {
            return false;
        }
        MaxNativeAdViewBinder binder = view.getBinder();
        MaxNativeAd assets = ad.getNativeAd();
        setText(view, binder.titleTextViewId, assets.getTitle());
        setText(view, binder.bodyTextViewId, assets.getBody());
        setText(view, binder.callToActionButtonId, assets.getCallToAction());
        View cta = binder.callToActionButtonId == 0 ? null : view.findViewById(binder.callToActionButtonId);
        if (cta != null) {
            cta.setOnClickListener(v -> {
                if (listener != null) listener.onNativeAdClicked(ad);
            });
        }
        Log.i("AppLovinSdk", "native rendered: " + adUnitId + " revenue " + ad.getRevenue());
        if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        return true;
    }

    private static void setText(View root, int id, String value) {
        View view = id == 0 ? null : root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }

    /**
     * The body is empty in this stub. In MAX this call releases the native ad's resources.
     */
    public void destroy(MaxAd ad) {
    }
}
