// Stand-in for Google Mobile Ads' com.google.android.gms.ads.appopen.AppOpenAd (ad service, not usable here): a
// load calls back at once (on the main looper) with an ad, or with the error code set for the unit in the system
// property "admob.standin.<unitId>.error"; a show puts up a plain placeholder screen and calls the full-screen
// callbacks (showed, then dismissed).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Unlike Google Mobile Ads, a load here makes no network request and ignores the context, request
 * and orientation; it succeeds unless the unit's error property holds a code.
 */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        post(() -> {
            String error = System.getProperty("admob.standin." + adUnitId + ".error");
            if (error != null) {
                callback.onAdFailedToLoad(new LoadAdError(Integer.parseInt(error.trim()), "No fill.", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(new AppOpenAd(adUnitId));
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (shown) {
                if (callback != null) callback.onAdFailedToShowFullScreenContent(
                        new AdError(3, "The ad has already been shown.", "com.google.android.gms.ads"));
                return;
            }
            shown = true;
            final Dialog screen;
            try {
                screen = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                TextView text = new TextView(activity);
                text.setTextColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                text.setText("App open ad (Google Mobile Ads stand-in)\n" + adUnitId);
                screen.setContentView(text);
                screen.show();
            } catch (RuntimeException e) {
                if (callback != null) callback.onAdFailedToShowFullScreenContent(
                        new AdError(0, e.toString(), "com.google.android.gms.ads"));
                return;
            }
            Log.i("GoogleMobileAds", "app open ad shown: " + adUnitId);
            if (callback != null) callback.onAdShowedFullScreenContent();
            // Closes the placeholder on the next main-looper turn with no user action, whereas a
            // real app open ad stays up until the user dismisses it.
            post(() -> {
                screen.dismiss();
                if (callback != null) callback.onAdDismissedFullScreenContent();
            });
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
