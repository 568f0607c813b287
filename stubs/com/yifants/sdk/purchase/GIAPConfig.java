// Stand-in for the GIAP purchase-tracking config (com.yifants purchase SDK, not published): keeps the debug switch.
package com.yifants.sdk.purchase;

import android.util.Log;

public class GIAPConfig {
    private static boolean debugAble = false;

    public static void setDebugAble(boolean enabled) {
        debugAble = enabled;
        Log.i("GIAPConfig", "debug " + enabled);
    }
}
