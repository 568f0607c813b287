// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAdRevenueListener (ad service, not rebuilt here).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
