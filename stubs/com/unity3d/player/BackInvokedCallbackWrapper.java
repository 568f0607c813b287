// Stand-in for the Unity player's internal BackInvokedCallbackWrapper (part of the Unity engine, not rebuilt): the
// platform back callback that runs the runnable of the back-press callback it wraps.
package com.unity3d.player;

import android.window.OnBackInvokedCallback;

import backpress.BackPressedCallback;

final class BackInvokedCallbackWrapper implements OnBackInvokedCallback {
    private final BackPressedCallback callback;

    BackInvokedCallbackWrapper(BackPressedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBackInvoked() {
        Runnable runnable = ((RunnableCallback) callback).runnable;
        if (runnable != null) {
            runnable.run();
        }
    }
}
