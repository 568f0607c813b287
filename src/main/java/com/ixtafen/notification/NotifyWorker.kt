/*
 * Runs when a scheduled notification's delay expires and posts it through
 * Notifications.sendNotification, skipping it while the app is in the foreground unless the
 * request allowed that.
 */
package com.ixtafen.notification

import android.content.Context
import androidx.core.os.bundleOf
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ixtafen.notification.Notifications.Companion.KEY_NOTIFICATION_BODY
import com.ixtafen.notification.Notifications.Companion.KEY_NOTIFICATION_ID
import com.ixtafen.notification.Notifications.Companion.KEY_NOTIFICATION_TITLE
import com.ixtafen.notification.Notifications.Companion.KEY_SHOW_IN_FOREGROUND

/**
 * 真正显示通知
 */
class NotifyWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        val data = inputData
        val showForeground = data.getBoolean(KEY_SHOW_IN_FOREGROUND, false)
        // A skipped notification still returns success rather than failure, so WorkManager does
        // not retry it.
        if (isInForeground() && !showForeground) {
            return Result.success()
        }

        val notificationId = data.getInt(KEY_NOTIFICATION_ID, 0)
        val title = data.getString(KEY_NOTIFICATION_TITLE)
        // scheduleNotification always writes the body, so the !! holds for requests it created.
        val body = data.getString(KEY_NOTIFICATION_BODY)!!
        // Everything except the three display keys, including KEY_NOTIFICATION_ID and caller keys
        // such as KEY_TRACK_NOTIFICATION_ID, becomes the bundle that sendNotification places in
        // the tap intent.
        val bundle = bundleOf(*data.keyValueMap.toMutableMap().apply {
            remove(KEY_SHOW_IN_FOREGROUND)
            remove(KEY_NOTIFICATION_TITLE)
            remove(KEY_NOTIFICATION_BODY)
        }.toList().toTypedArray())
        Notifications.sendNotification(notificationId, title, body, bundle)
        return Result.success()
    }
}
