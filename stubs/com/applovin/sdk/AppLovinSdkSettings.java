// Stand-in for AppLovin MAX's com.applovin.sdk.AppLovinSdkSettings (ad service, not rebuilt here): keeps the settings.
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppLovinSdkSettings {
    private boolean exceptionHandlerEnabled = true;
    private boolean creativeDebuggerEnabled = true;
    private List<String> initializationAdUnitIds = new ArrayList<>();
    private final Map<String, String> extraParameters = new LinkedHashMap<>();
    private final AppLovinTermsAndPrivacyPolicyFlowSettings flowSettings = new AppLovinTermsAndPrivacyPolicyFlowSettings();

    /**
     * The context is ignored here, so no settings come from the app's manifest meta-data, which
     * the AppLovin SDK's constructor reads for some of its settings.
     */
    public AppLovinSdkSettings(Context context) {
    }

    public void setExceptionHandlerEnabled(boolean enabled) {
        exceptionHandlerEnabled = enabled;
    }

    public boolean isExceptionHandlerEnabled() {
        return exceptionHandlerEnabled;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        creativeDebuggerEnabled = enabled;
    }

    public boolean isCreativeDebuggerEnabled() {
        return creativeDebuggerEnabled;
    }

    public List<String> getInitializationAdUnitIds() {
        return initializationAdUnitIds;
    }

    public void setInitializationAdUnitIds(List<String> ids) {
        initializationAdUnitIds = new ArrayList<>(ids);
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public Map<String, String> getExtraParameters() {
        return extraParameters;
    }

    public AppLovinTermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return flowSettings;
    }
}
