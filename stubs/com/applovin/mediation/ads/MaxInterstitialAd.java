// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxInterstitialAd (ad service, not rebuilt here): loads
// at once; a show reports displayed and hidden around a plain placeholder screen.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.standin.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }

    public void showAd(Activity activity) {
        show(activity);
    }
}
