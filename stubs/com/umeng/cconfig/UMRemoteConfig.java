// Stand-in for Umeng remote config (com.umeng.cconfig, not served): keeps the settings it is given.
package com.umeng.cconfig;

import android.util.Log;

public class UMRemoteConfig {
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();
    private RemoteConfigSettings settings;

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
        Log.i("UMRemoteConfig", "autoUpdate " + settings.isAutoUpdateModeEnabled());
    }
}
