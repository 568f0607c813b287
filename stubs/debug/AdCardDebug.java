// Stand-in for the AdCard SDK's debug.AdCardDebug (ad service, not served): keeps the debug switch.
package debug;

import android.util.Log;

public final class AdCardDebug {
    private static boolean enabled;

    private AdCardDebug() {
    }

    public static void setEnabled(boolean enabled) {
        AdCardDebug.enabled = enabled;
        Log.i("AdCard", "debug " + (enabled ? "on" : "off"));
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
