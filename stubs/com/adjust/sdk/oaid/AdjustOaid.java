// Stand-in for Adjust's OAID reader plugin (com.adjust.sdk.oaid, not served): records that reading was asked for.
package com.adjust.sdk.oaid;

import android.util.Log;

public class AdjustOaid {
    private static boolean readOaid = false;

    public static void readOaid() {
        readOaid = true;
        Log.i("AdjustOaid", "readOaid");
    }
}
