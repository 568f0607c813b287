// Part of the AppLovin MAX stand-in (ad service, not rebuilt here): an ad that a unit filled.
package com.applovin.impl.standin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.nativeAds.MaxNativeAd;

public final class StandInAd implements MaxAd {
    private final MaxAdFormat format;
    private final String adUnitId;
    private final double revenue;
    private final MaxNativeAd nativeAd;

    public StandInAd(MaxAdFormat format, String adUnitId, MaxNativeAd nativeAd) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.revenue = StandInUnits.revenue(adUnitId);
        this.nativeAd = nativeAd;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * In this stub this is always "AppLovin". MAX gives the name of the network that actually
     * served the ad.
     */
    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getPlacement() {
        return null;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    @Override
    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
