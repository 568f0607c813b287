// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxAdView (ad service, not rebuilt here): a plain view
// holding a placeholder text. A load answers at once (on the main looper) from the unit's settings; an
// impression (displayed and revenue) is reported when a loaded banner is on screen.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.standin.StandInAd;
import com.applovin.impl.standin.StandInError;
import com.applovin.impl.standin.StandInUnits;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private final TextView text;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdRequestListener requestListener;
    private MaxAd loadedAd;
    private boolean impressed;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        setBackgroundColor(Color.DKGRAY);
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public Object getLocalExtraParameter(String key) {
        return localExtraParameters.get(key);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setRequestListener(MaxAdRequestListener listener) {
        requestListener = listener;
    }

    public void loadAd() {
        if (requestListener != null) {
            requestListener.onAdRequestStarted(adUnitId);
        }
        StandInUnits.post(() -> {
            Integer error = StandInUnits.error(adUnitId);
            if (error != null) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, StandInError.forCode(error));
                return;
            }
            loadedAd = new StandInAd(MaxAdFormat.BANNER, adUnitId, null);
            impressed = false;
            text.setText("Banner ad (AppLovin MAX stand-in) " + adUnitId);
            if (listener != null) listener.onAdLoaded(loadedAd);
            reportImpression();
        });
    }

    private void reportImpression() {
        if (loadedAd == null || impressed || !isAttachedToWindow() || getVisibility() != VISIBLE) {
            return;
        }
        impressed = true;
        Log.i("AppLovinSdk", "banner shown: " + adUnitId + " revenue " + loadedAd.getRevenue());
        if (listener != null) listener.onAdDisplayed(loadedAd);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(loadedAd);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StandInUnits.post(this::reportImpression);
    }

    /**
     * In this stub this only sets the flag and retries a pending impression, and no new ad is ever
     * loaded. In MAX, a banner with auto-refresh on loads fresh ads by itself.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
        StandInUnits.post(this::reportImpression);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    /** Releases the loaded ad and the listeners; the view reports nothing after this. */
    public void destroy() {
        listener = null;
        revenueListener = null;
        requestListener = null;
        loadedAd = null;
    }

    public boolean isAutoRefreshEnabled() {
        return autoRefresh;
    }
}
