// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAd (ad service, not rebuilt here): a loaded ad.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getPlacement();

    /** Revenue of one impression in USD. */
    double getRevenue();

    MaxNativeAd getNativeAd();
}
