// Stand-in for the Unity player's internal BackInvokedDispatcherHelper (part of the Unity engine, not rebuilt):
// finds the OnBackInvokedDispatcher of an activity or dialog and (un)registers callbacks on it.
package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

final class BackInvokedDispatcherHelper {
    static OnBackInvokedDispatcher getDispatcher(Object attachTo) {
        if (attachTo instanceof Activity) {
            return ((Activity) attachTo).getOnBackInvokedDispatcher();
        }
        return ((Dialog) attachTo).getOnBackInvokedDispatcher();
    }

    static void registerCallback(OnBackInvokedDispatcher dispatcher, int priority, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(priority, callback);
    }

    static void unregisterCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }
}
