// Stand-in for AppLovin MAX's com.applovin.mediation.ads.MaxAppOpenAd (ad service, not rebuilt here): loads at
// once; a show reports displayed and hidden around a plain placeholder screen on the activity it was made with.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.impl.standin.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullscreenAd {
    private final Context context;

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN);
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }

    public void showAd() {
        show((Activity) context);
    }
}
