// Stand-in for Adjust's IMEI reader plugin (com.adjust.sdk.imei, not served): records that reading was asked for.
package com.adjust.sdk.imei;

import android.util.Log;

public class AdjustImei {
    private static boolean readImei = false;

    public static void readImei() {
        readImei = true;
        Log.i("AdjustImei", "readImei");
    }
}
