/*
 * Keeps a back-press Runnable and, on registration, wraps it in a RunnableCallback held in a
 * field. Registering twice keeps the first callback. Unregistering clears the field, so readers
 * such as a dialog's onBackPressed then find nothing to run.
 */
package com.unity3d.player;

import backpress.BackPressedCallback;

class BackPressHandler {
    protected BackPressedCallback callback = null;
    protected boolean enabled = true;
    protected Runnable runnable;

    protected BackPressHandler(Runnable runnable) {
        this.runnable = runnable;
    }

    protected void registerOnBackPressedCallback() {
        if (this.callback != null) {
            return;
        }
        this.callback = new RunnableCallback(this.runnable);
    }

    protected void unregisterOnBackPressedCallback() {
        this.callback = null;
    }
}
