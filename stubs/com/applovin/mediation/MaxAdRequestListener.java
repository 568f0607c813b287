// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAdRequestListener (ad service, not rebuilt here).
package com.applovin.mediation;

public interface MaxAdRequestListener {
    void onAdRequestStarted(String adUnitId);
}
