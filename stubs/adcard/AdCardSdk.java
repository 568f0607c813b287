// Stand-in for the AdCard cross-promotion SDK's adcard.AdCardSdk (ad service, not served): init keeps the app
// id and channel, user properties are kept, a card is available once initialized, and refresh shows a plain card
// (a dialog) naming the app and the properties.
package adcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdCardSdk {
    private static String appId;
    private static String channel;
    private static boolean testMode;
    private static final Map<String, Object> userProperties = new LinkedHashMap<>();
    private static Dialog card;

    private AdCardSdk() {
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static void init(Context context, String appId, String channel) {
        AdCardSdk.appId = appId;
        AdCardSdk.channel = channel;
        Log.i("AdCard", "init app " + appId + " channel " + channel + (testMode ? " (test mode)" : ""));
    }

    public static void setUserProperty(String key, Object value) {
        userProperties.put(key, value);
    }

    public static Map<String, Object> getUserProperties() {
        return userProperties;
    }

    public static boolean hasCard(Activity activity) {
        return appId != null && activity != null && !activity.isFinishing();
    }

    public static void refresh(Activity activity) {
        if (!hasCard(activity)) {
            Log.i("AdCard", "refresh: no card");
            return;
        }
        if (card != null && card.isShowing()) {
            card.dismiss();
        }
        card = new AlertDialog.Builder(activity)
                .setTitle("AdCard")
                .setMessage("Card for " + appId + " (" + channel + ")\n" + userProperties)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        card.show();
        Log.i("AdCard", "card shown with " + userProperties);
    }
}
