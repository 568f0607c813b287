package com.dallevan.quiz.brainout2;

import android.app.Application;

import com.ixtafen.policy.EwPolicySDK;
import com.ixtafen.pool.AppStatePool;

import ads.SdkXAdapter;
import analytics.Analytics;
import prefs.PrefsStore;
import remote.RemoteParams;

/** Starts the SDK layer, the policy SDK and the app state pool when Android creates the app. */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PrefsStore.init(this);
        Analytics.init(this);
        SdkXAdapter.INSTANCE.init(this);
        EwPolicySDK.initialize(this, new RemoteParams.Source() {
        });
        AppStatePool.bind(this);
    }
}
