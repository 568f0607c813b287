/*
 * Holds a Runnable that back-press handlers later read back and run.
 */
package com.unity3d.player;

import backpress.BackPressedCallback;

final class RunnableCallback implements BackPressedCallback {
    final Runnable runnable;

    RunnableCallback(Runnable runnable) {
        this.runnable = runnable;
    }
}
