// Stand-in for AppLovin MAX's com.applovin.sdk.AppLovinSdk (ad service, not rebuilt here): initialization calls
// back on the main thread with a configuration; the mediation debugger opens nothing but says so in the log.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Logs where the AppLovin SDK would contact its servers, show the consent flow or open the
 * mediation debugger; initializeSdk only posts one main-looper task that marks the instance
 * initialized and passes the debug user geography back as the configuration.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings;
    private String mediationProvider;
    private boolean initialized;

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(new AppLovinSdkSettings(context));
        }
        return instance;
    }

    /** The settings given here replace those of an earlier instance (a new app start). */
    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null || instance.settings != settings) {
            instance = new AppLovinSdk(settings);
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AppLovinTermsAndPrivacyPolicyFlowSettings flow = settings.getTermsAndPrivacyPolicyFlowSettings();
            AppLovinSdkConfiguration.ConsentFlowUserGeography geography = flow.getDebugUserGeography();
            if (flow.isEnabled()) {
                Log.i("AppLovinSdk", "consent flow requested (policy " + flow.getPrivacyPolicyUri() + ", terms "
                        + flow.getTermsOfServiceUri() + "): the stand-in opens nothing");
            }
            initialized = true;
            Log.i("AppLovinSdk", "initialized, provider " + mediationProvider + ", init ad units "
                    + settings.getInitializationAdUnitIds() + ", extras " + settings.getExtraParameters());
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration(geography));
            }
        });
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "mediation debugger requested: the stand-in opens nothing");
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
