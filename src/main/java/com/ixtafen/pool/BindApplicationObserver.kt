/*
 * Writes the app's foreground state into AppStatePool as the process lifecycle resumes and pauses;
 * other events are ignored. Both events store the current time under "resumeTime", and a pause
 * first stops the use-time and session-time trackers. Values go in through setValue, which does
 * not load the entry.
 */
package com.ixtafen.pool

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import stateproxy.SessionTimeTracker
import stateproxy.UseTimeTracker

/**
 * 监听应用前后台状态，更新 [AppStatePool] 中的 resumeTime 与 foreground 状态。
 */
internal class BindApplicationObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                AppStatePool.setValue("resumeTime", System.currentTimeMillis())
                AppStatePool.setValue("foreground", true)
            }
            Lifecycle.Event.ON_PAUSE -> {
                UseTimeTracker.pause()
                SessionTimeTracker.pause()
                AppStatePool.setValue("resumeTime", System.currentTimeMillis())
                AppStatePool.setValue("foreground", false)
            }
            else -> {}
        }
    }
}
