/*
 * Schedules delayed local notifications through WorkManager, posts them, and reports show and open
 * events to the analytics agent. The constructor must run first: it stores the singleton that
 * every companion method reads through instance, and it registers lifecycle callbacks that
 * subscribe topics and record opens. scheduleNotification enqueues a NotifyWorker carrying the
 * title, body, id and caller data. The worker later calls sendNotification, which builds a launch
 * intent carrying those values plus KEY_FROM_NOTIFICATION. When the user taps the notification,
 * the launch activity resumes and trackEventIfNeed reads the same extras to report a play event.
 */
package com.ixtafen.notification

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.safedk.android.utils.Logger
import java.util.Random
import java.util.concurrent.TimeUnit

class Notifications  constructor(context: Context){
    private val context: Context
    internal var userPrefs: UserPrefs
    internal var topicManager: TopicManager
    private val notificationManager: NotificationManager

    init {
        // The application context is kept because the companion holds this object statically
        // through instance, and an Activity context here would outlive its activity.
        this.context = context.applicationContext
        // Assigning instance here is what makes the companion methods usable; calling any of them
        // before a Notifications is constructed throws, since instance is lateinit.
        instance = this
        userPrefs = UserPrefs(context)
        topicManager = TopicManager(context)
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val application = context.applicationContext as Application
        // This is the class name of the launch activity, which the callbacks below compare each
        // activity against; the !! throws if the package has no launch intent.
        val mainActivityClassName = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            .resolveActivity(context.packageManager)
            .className
        //订阅topic
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
            // Holds the id of the last notification whose open was reported; -1 means none has
            // been reported yet.
            var lastNotificationId = -1

            //订阅失败时，在下次 resume 时重试
            var reSubscribe = false
            // Topics are subscribed only when the main activity is created, and a false result
            // marks the subscription for retry.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (mainActivityClassName == activity.javaClass.name) {
                    reSubscribe = !topicManager.subscribeTopics()
                }
            }

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                // The retry runs on the resume of any activity, not only the main one, and repeats
                // until subscribeTopics returns true.
                if (reSubscribe) {
                    reSubscribe = !topicManager.subscribeTopics()
                }
                if (mainActivityClassName == activity.javaClass.name) {
                    trackEventIfNeed(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                if (mainActivityClassName == activity.javaClass.name) {
                    // Each start of the main activity refreshes the active time, which
                    // inActiveDays later reads back.
                    userPrefs.updateActiveTime()
                }
            }

            fun trackEventIfNeed(activity: Activity) {
                val intent = activity.intent ?: return
                val bundle = intent.extras ?: return
                // Only launches from a tapped notification carry KEY_FROM_NOTIFICATION set to
                // true, so ordinary launches stop here.
                if (bundle.getBoolean(KEY_FROM_NOTIFICATION)) {
                    val notificationId = bundle.getInt(KEY_NOTIFICATION_ID)
                    if (notificationId != lastNotificationId) {//避免activity重启造成重复埋点
                        lastNotificationId = notificationId
                        // The track id is null when the extras lack KEY_TRACK_NOTIFICATION_ID.
                        trackEvent(
                            if (bundle.containsKey(KEY_TRACK_NOTIFICATION_ID))
                                bundle.getString(KEY_TRACK_NOTIFICATION_ID) else null,
                            "play"
                        )
                    }
                }
            }
        })
    }

    companion object {
        const val KEY_SHOW_IN_FOREGROUND = "KEY_SHOW_IN_FOREGROUND"
        const val KEY_NOTIFICATION_BODY = "KEY_NOTIFICATION_BODY"
        const val KEY_NOTIFICATION_TITLE = "KEY_NOTIFICATION_TITLE"
        const val KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID"
        const val KEY_FROM_NOTIFICATION = "KEY_FROM_NOTIFICATION"
        const val KEY_TRACK_NOTIFICATION_ID = "KEY_TRACK_NOTIFICATION_ID"

        private const val TAG = "ew_notification"
        private const val PENDING_INTENT_REQUEST_CODE = 123457

        @SuppressLint("StaticFieldLeak")
        internal lateinit var instance: Notifications

        internal val inActiveDays: Int
            get() = instance.userPrefs.getInActiveDays()

        /**
         * 通知权限检查
         * Android 13 运行时权限直接获取
         */
        @JvmStatic
        fun areNotificationsEnabled(): Boolean {
            // Below Android 13 there is no runtime POST_NOTIFICATIONS permission, so this check
            // counts as granted there.
            val isRuntimeNotificationsEnabled =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    (instance.context.checkCallingOrSelfPermission(
                        "android.permission.POST_NOTIFICATIONS"
                    )
                            == PackageManager.PERMISSION_GRANTED)
                else
                    true
            // Below Android 7.0 the app-level switch is not queried and counts as enabled; both
            // checks must pass for the result to be true.
            val areNotificationsEnabled =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    instance.notificationManager.areNotificationsEnabled()
                else
                    true
            return isRuntimeNotificationsEnabled && areNotificationsEnabled
        }

        /**
         * This Java-facing overload forwards to the full version with inputData set to null.
         */
        @JvmStatic
        fun scheduleNotification(
            body: String, title: String?, delayInSeconds: Long,
            overwriteSameTag: Boolean = true,
            tag: String? = null,
            showInForeground: Boolean = false
        ): Int {
            return scheduleNotification(
                body,
                title,
                delayInSeconds,
                overwriteSameTag,
                tag,
                showInForeground,
                null
            )
        }

        /**
         * 设置一条延时通知
         *
         * @param delayInSeconds 延迟几秒后显示通知
         * @param overwriteSameTag 覆盖掉同一类型的通知
         * @param tag 指定通知的 tag
         * @param showInForeground 通知是否应该在前台显示
         * @return 通知 id
         */
        fun scheduleNotification(
            body: String, title: String?, delayInSeconds: Long,
            overwriteSameTag: Boolean = true,
            tag: String? = null,
            showInForeground: Boolean = false,
            inputData: Map<String, Any?>? = null
        ): Int {
            val workManager = WorkManager.getInstance(instance.context)
            // With overwriteSameTag and no tag, every pending notification is cancelled, because
            // all of them carry TAG. With a tag, only work under that tag is cancelled; for
            // example, scheduling tag "daily" twice leaves only the second request.
            if (overwriteSameTag) {
                if (tag.isNullOrEmpty()) {
                    workManager.cancelAllWorkByTag(TAG)
                } else {
                    workManager.cancelAllWorkByTag(tag)
                }
            }
            // The id serves as both the NotificationManager id and the PendingIntent request code,
            // so distinct ids give separate notifications and separate tap intents.
            val notificationId = Random().nextInt()
            // Caller data is added first, so the fixed keys written after it overwrite any entry
            // with the same name.
            val work = OneTimeWorkRequest.Builder(NotifyWorker::class.java)
                .setInitialDelay(delayInSeconds, TimeUnit.SECONDS)
                .addTag(TAG)
                .setInputData(
                    Data.Builder()
                        .putAll(inputData ?: mapOf<String, Any?>())
                        .putBoolean(KEY_SHOW_IN_FOREGROUND, showInForeground)
                        .putString(KEY_NOTIFICATION_TITLE, title)
                        .putString(KEY_NOTIFICATION_BODY, body)
                        .putInt(KEY_NOTIFICATION_ID, notificationId)
                        .build()
                )
            // The custom tag is added alongside TAG, so both cancel(tag) and cancelAll reach this
            // request.
            if (!tag.isNullOrEmpty()) {
                work.addTag(tag)
            }
            workManager.enqueue(work.build())
            return notificationId
        }

        /**
         * 取消已设定的延时通知
         *
         * @param tag 与通知绑定的 tag
         */
        @JvmStatic
        fun cancel(tag: String) {
            WorkManager.getInstance(instance.context).cancelAllWorkByTag(tag)
        }

        /**
         * 取消所有设定的延时通知
         */
        @JvmStatic
        fun cancelAll() {
            // Every request from scheduleNotification carries TAG, so this cancels all of them
            // whatever custom tag they also have.
            WorkManager.getInstance(instance.context).cancelAllWorkByTag(TAG)
        }

        /**
         * 标记为付费用户
         */
        @JvmStatic
        fun setIsPaidUser() {
            instance.topicManager.setIsPaidUser()
        }

        @JvmStatic
        fun setIcon(@DrawableRes iconRes: Int) {
            instance.userPrefs.setIcon(iconRes)
        }

        @JvmStatic
        fun setChannelName(name: String) {
            instance.userPrefs.setChannelName(name)
        }

        @SuppressLint("WrongConstant")
        internal fun sendNotification(notificationId: Int, title: String?, body: String, data: Bundle? = null) {
            // When either permission check fails, this returns without posting or tracking
            // anything.
            if (!areNotificationsEnabled()) {
                return
            }
            val channel: NotificationChannel
            // Creating a channel with an existing id does not duplicate it, which lets this run on
            // every send.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                channel = NotificationChannel(
                    instance.userPrefs.channelId,
                    instance.userPrefs.getChannelName(), importance
                )
                instance.notificationManager.createNotificationChannel(channel)
            }
            val context = instance.context
            // From Android 12 a PendingIntent must declare its mutability, so FLAG_MUTABLE is used
            // there.
            val pendingIntentFlags: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            val notification = NotificationCompat.Builder(context, instance.userPrefs.channelId).setContentText(body)
                .setContentTitle(title)
                .setContentIntent(
                    PendingIntent.getActivity(
                        context,
                        notificationId,
                        context.packageManager.getLaunchIntentForPackage(context.packageName)!!.apply {
                            // The id, and the worker's bundle (KEY_NOTIFICATION_ID again and any
                            // caller data such as KEY_TRACK_NOTIFICATION_ID), which
                            // trackEventIfNeed reads when the app opens.
                            putExtra(KEY_NOTIFICATION_ID, notificationId)
                            data?.also {
                                putExtras(it)
                            }

                            // This is set last so that no key copied from data can override it.
                            putExtra(KEY_FROM_NOTIFICATION, true)
                        },
                        pendingIntentFlags
                    )
                )
                .setNumber(1)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(instance.userPrefs.getIcon())
                .build()
            // The show event reports the caller's KEY_TRACK_NOTIFICATION_ID when data has one;
            // otherwise it is sent without a target_id.
            instance.notificationManager.notify(notificationId, notification)
            //埋点
            instance.trackEvent(
                if (data != null && data.containsKey(KEY_TRACK_NOTIFICATION_ID))
                    data.getString(KEY_TRACK_NOTIFICATION_ID) else null,
                "show"
            )

        }

        @JvmStatic
        fun openAppNotificationSettings(context: Context) {
            val intent = Intent()
            // On 8.0 and later the platform action and package extra are used; older versions fall
            // back to a string action with app_package and app_uid extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
                //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
                intent.putExtra(
                    android.provider.Settings.EXTRA_APP_PACKAGE,
                    context.packageName
                )
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
            // NEW_TASK is needed because the passed context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivityWithLog(context, intent)
        }

        fun startActivityWithLog(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is logged and then ignored without starting anything.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    /**
     * This builds a counting event with target_key set to notification and flags set to show or
     * play. target_id is added only for a non-empty id, so a null or empty id sends just the two
     * keys.
     */
    internal fun trackEvent(id: String?, flag: String) {
        safeRun {
            val map = mutableMapOf<String, String>(
                "target_key" to "notification",
                "flags" to flag
            )
            if (!id.isNullOrEmpty()) {
                map["target_id"] = id
            }
            YFDataAgent.trackEvents("counting", map.toMap())
        }
    }
}
