// Stand-in for AppLovin MAX's com.applovin.mediation.MaxReward (ad service, not rebuilt here).
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
