// Stand-in for Amazon Publisher Services' com.amazon.device.ads.AdRegistration (ad service, not served): records the registration and its settings.
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

public class AdRegistration {
    private static String appKey;
    private static boolean testing;
    private static boolean logging;
    private static DTBAdNetworkInfo adNetworkInfo;
    private static String[] mraidVersions = new String[0];
    private static MRAIDPolicy mraidPolicy;

    /**
     * Each call here builds a new object and only records the key, unlike Amazon's SDK, which
     * hands back one shared instance.
     */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        AdRegistration.appKey = appKey;
        Log.i("AmazonAPS", "registered app " + appKey);
        return new AdRegistration();
    }

    public static boolean isInitialized() {
        return appKey != null;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    public static boolean isTestMode() {
        return testing;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        adNetworkInfo = info;
    }

    public static DTBAdNetworkInfo getAdNetworkInfo() {
        return adNetworkInfo;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions.clone();
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    public static MRAIDPolicy getMRAIDPolicy() {
        return mraidPolicy;
    }
}
