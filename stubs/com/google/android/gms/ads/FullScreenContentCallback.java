// Stand-in for Google Mobile Ads' com.google.android.gms.ads.FullScreenContentCallback (ad service, not usable here).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
