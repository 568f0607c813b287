// Part of the AppLovin MAX stand-in (ad service, not rebuilt here): the full-screen ad flow shared by rewarded,
// interstitial and app-open ads. A load answers at once (on the main looper) from the unit's settings; a show
// puts up a plain placeholder screen and reports displayed (with the impression's revenue), then, for rewarded
// ads, the reward, then hidden.
package com.applovin.impl.standin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;

public abstract class FullscreenAd {
    protected final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdRequestListener requestListener;
    private MaxAd loadedAd;
    private boolean loading;
    private boolean destroyed;

    protected FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    protected void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setRequestListener(MaxAdRequestListener listener) {
        requestListener = listener;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        if (destroyed || loading) {
            return;
        }
        loading = true;
        if (requestListener != null) {
            requestListener.onAdRequestStarted(adUnitId);
        }
        StandInUnits.post(() -> {
            loading = false;
            if (destroyed) {
                return;
            }
            Integer error = StandInUnits.error(adUnitId);
            if (error != null) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, StandInError.forCode(error));
            } else {
                loadedAd = new StandInAd(format, adUnitId, null);
                if (listener != null) listener.onAdLoaded(loadedAd);
            }
        });
    }

    protected void show(Activity activity) {
        final MaxAd ad = loadedAd;
        if (ad == null) {
            StandInUnits.post(() -> {
                if (listener != null) {
                    listener.onAdDisplayFailed(new StandInAd(format, adUnitId, null), new StandInError(-24, "Ad not ready"));
                }
            });
            return;
        }
        loadedAd = null;
        StandInUnits.post(() -> {
            final Dialog screen;
            try {
                screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                TextView text = new TextView(activity);
                text.setTextColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                text.setText(format.getDisplayName() + " ad (AppLovin MAX stand-in)\n" + adUnitId);
                screen.setContentView(text);
                screen.show();
            } catch (RuntimeException e) {
                if (listener != null) listener.onAdDisplayFailed(ad, new StandInError(-23, e.toString()));
                return;
            }
            Log.i("AppLovinSdk", format.getLabel() + " shown: " + adUnitId + " revenue " + ad.getRevenue());
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            // The placeholder screen is dismissed and hidden is reported on the next turn of the
            // main looper, with no user action. In MAX, a full-screen ad stays up until the user
            // closes it.
            StandInUnits.post(() -> {
                beforeHidden(ad);
                screen.dismiss();
                if (listener != null) listener.onAdHidden(ad);
            });
        });
    }

    /** Runs after the ad was seen, before it is hidden. */
    protected void beforeHidden(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
