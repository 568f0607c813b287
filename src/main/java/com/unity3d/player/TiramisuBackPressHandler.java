/*
 * Extends the base back-press handler for platforms with TIRAMISU_SUPPORT. Registering also wraps
 * the callback in a BackInvokedCallbackWrapper and registers it with the Activity's or Dialog's
 * OnBackInvokedDispatcher at the given priority; unregistering removes it. create picks this
 * subclass only for an Activity or Dialog under that flag and falls back to the base handler
 * otherwise. Either way it registers before returning, so callers get a live handler.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

final class TiramisuBackPressHandler extends BackPressHandler {
    private OnBackInvokedCallback invokedCallback;
    private OnBackInvokedDispatcher dispatcher;
    private int priority;

    @Override
    protected void unregisterOnBackPressedCallback() {
        // Nothing registered means nothing to remove from the dispatcher.
        if (this.callback == null) {
            return;
        }
        if (PlatformSupport.TIRAMISU_SUPPORT) {
            BackInvokedDispatcherHelper.unregisterCallback(this.dispatcher, this.invokedCallback);
            this.invokedCallback = null;
        }
        super.unregisterOnBackPressedCallback();
    }

    @Override
    protected void registerOnBackPressedCallback() {
        // Repeated registration would otherwise add a second wrapper to the dispatcher.
        if (this.callback != null) {
            return;
        }
        super.registerOnBackPressedCallback();
        if (PlatformSupport.TIRAMISU_SUPPORT) {
            BackInvokedCallbackWrapper wrapper = new BackInvokedCallbackWrapper(this.callback);
            this.invokedCallback = wrapper;
            BackInvokedDispatcherHelper.registerCallback(this.dispatcher, this.priority, wrapper);
        }
    }

    private TiramisuBackPressHandler(OnBackInvokedDispatcher dispatcher, int priority, Runnable runnable) {
        super(runnable);
        this.invokedCallback = null;
        this.priority = priority;
        this.dispatcher = dispatcher;
    }

    public static BackPressHandler create(Object attachTo, int priority, Runnable runnable) {
        // Any other object, or a platform without the flag, gets the base handler, which only
        // stores the callback for onBackPressed to read.
        BackPressHandler backPressHandler = (PlatformSupport.TIRAMISU_SUPPORT && ((attachTo instanceof Activity) || (attachTo instanceof Dialog))) ? new TiramisuBackPressHandler(BackInvokedDispatcherHelper.getDispatcher(attachTo), priority, runnable) : new BackPressHandler(runnable);
        backPressHandler.registerOnBackPressedCallback();
        return backPressHandler;
    }
}
