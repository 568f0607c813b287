/*
 * Receives FCM messages and token updates. Each incoming message goes through handleDataMessage,
 * which posts a local notification only for payloads with "title" and "body" data keys while the
 * app is not in the foreground, and it can narrow this to a range of inactive days. A new token is
 * logged, saved to UserPrefs and passed to Adjust.
 */
package com.ixtafen.notification

import android.content.Context
import androidx.core.os.bundleOf
import com.adjust.sdk.Adjust
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random

open class NotificationFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        handleDataMessage(this, remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        log("fcm token:$token")
        UserPrefs.setToken(this, token)
        safeRun { Adjust.setPushToken(token, this) }
    }

    companion object {
        fun handleDataMessage(context: Context, remoteMessage: RemoteMessage) {
            val data = remoteMessage.data
            // Messages without both keys in their data map are dropped.
            if (!data.containsKey("title") || !data.containsKey("body")) return
            // 仅在后台时通知，可按离线天数范围过滤
            var shouldNotify = !isInForeground()
            if (shouldNotify && data.containsKey("offline_days")) {
                // "3-7" gives 3..7, so 5 inactive days notifies and 8 does not; values like "3" or
                // "a-7" leave shouldNotify true.
                val days = data["offline_days"]!!.split("-").toTypedArray()
                if (days.size == 2) {
                    val startDay = days[0].toIntOrNull()
                    val endDay = days[1].toIntOrNull()
                    val inactiveDays = Notifications.inActiveDays
                    if (startDay != null && endDay != null) {
                        shouldNotify = inactiveDays in startDay..endDay
                    }
                }
            }
            if (shouldNotify) {
                val clickExtra = when {
                    // Carries the message id as a click extra under KEY_TRACK_NOTIFICATION_ID.
                    data.containsKey("id") -> bundleOf("KEY_TRACK_NOTIFICATION_ID" to data["id"])
                    else -> null
                }
                // A random id keeps successive notifications from usually replacing one another.
                val id = Random().nextInt()
                val title = data["title"]
                val body = data["body"]!!
                Notifications.sendNotification(id, title, body, clickExtra)
            }
        }
    }
}
