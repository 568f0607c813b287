// Stand-in for AppLovin MAX's com.applovin.mediation.MaxError (ad service, not rebuilt here).
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
