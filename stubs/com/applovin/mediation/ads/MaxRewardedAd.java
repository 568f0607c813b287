// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxRewardedAd (ad service, not rebuilt here): loads at
// once; a show reports displayed, rewarded and hidden around a plain placeholder screen.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.standin.FullscreenAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd {
    private final Activity activity;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.REWARDED);
        this.activity = activity;
    }

    /**
     * In this stub every call builds a new object. MAX hands back one shared instance per ad unit
     * id.
     */
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        setAdListener(listener);
    }

    public void showAd(Activity activity) {
        show(activity);
    }

    @Override
    protected void beforeHidden(MaxAd ad) {
        if (listener != null) {
            listener.onUserRewarded(ad, new MaxReward() {
                @Override
                public String getLabel() {
                    return "";
                }

                @Override
                public int getAmount() {
                    return 0;
                }
            });
        }
    }
}
