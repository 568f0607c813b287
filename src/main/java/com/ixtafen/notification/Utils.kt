/*
 * Small helpers used by the notification classes: reading the app label, checking whether this
 * process is visible to the user, tagged logging, and running a block with errors caught.
 */
package com.ixtafen.notification

import android.app.ActivityManager
import android.content.Context
import android.util.Log

fun getApplicationName(context: Context): String {
    return try {
        context.applicationInfo.run {
            if (labelRes == 0) nonLocalizedLabel.toString() else context.getString(labelRes)
        }
    } catch (e: Exception) {
        "app"
    }
}

fun isInForeground(): Boolean {
    val info = ActivityManager.RunningAppProcessInfo()
    ActivityManager.getMyMemoryState(info)
    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
}

fun log(msg: String) {
    Log.i("EWNotification", msg)
}

fun safeRun(fallback: () -> Unit = {}, action: () -> Unit) {
    // Catches any Throwable, prints its stack trace and then runs fallback. The fallback never
    // runs when the action succeeds.
    runCatching(action)
        .onFailure {
            it.printStackTrace()
            fallback.invoke()
        }
}
