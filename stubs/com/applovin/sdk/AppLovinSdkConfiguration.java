// Stand-in for AppLovin MAX's com.applovin.sdk.AppLovinSdkConfiguration (ad service, not rebuilt here): the user
// geography that the initialization reports (the debug geography when one is set, else UNKNOWN).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography { UNKNOWN, GDPR, OTHER }

    private final ConsentFlowUserGeography geography;

    AppLovinSdkConfiguration(ConsentFlowUserGeography geography) {
        this.geography = geography;
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return geography;
    }
}
