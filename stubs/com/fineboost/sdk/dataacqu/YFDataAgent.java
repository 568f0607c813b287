// Stand-in for the YF data agent (com.fineboost data acquisition SDK, an analytics service, not published): init reads
// the channel from the APP_STORE meta-data through the context it is given and calls back success; events, user
// properties and attribution are logged under the tag "YFDataAgent" where a run or test can read them.
package com.fineboost.sdk.dataacqu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;

import java.util.Map;

public class YFDataAgent {
    private static final String TAG = "YFDataAgent";
    private static boolean logSwitch = false;

    public static void setLogSwitch(boolean enabled) {
        logSwitch = enabled;
    }

    public static void init(Context context, AcquInitCallBack callBack) {
        String channel;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = info.metaData == null ? null : info.metaData.getString("APP_STORE");
        } catch (PackageManager.NameNotFoundException e) {
            callBack.onInitFailed(e.toString());
            return;
        }
        if (channel == null) {
            callBack.onInitFailed("APP_STORE meta-data missing");
            return;
        }
        Log.i(TAG, "init channel=" + channel + " log=" + logSwitch);
        callBack.onInitSuccess();
    }

    public static void trackEvents(String event, Map<String, ?> params) {
        Log.i(TAG, "event " + event + " " + params);
    }

    public static void trackUserSet(Map<String, ?> properties) {
        Log.i(TAG, "userSet " + properties);
    }

    public static void trackUserSetOnce(Map<String, ?> properties) {
        Log.i(TAG, "userSetOnce " + properties);
    }

    public static void trackAttributionUserOnce(String network, String trackerName) {
        Log.i(TAG, "attribution " + network + " " + trackerName);
    }
}
