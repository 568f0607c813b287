/*
 * Drives Notifications end to end under Robolectric: scheduling through WorkManager, posting, tap
 * tracking, push handling in NotificationFirebaseMessagingService, the Adjust push token, and
 * topics queued by TopicManager. start grants the notification permission, installs a synchronous
 * test WorkManager, reruns androidx.startup's provider, clears Firebase and marks the process as
 * cached. So each test begins in the background with no Firebase app. Scheduled work is posted
 * only after runDue tells the test driver that its initial delay is met; user and topics read the
 * preference files the code under test writes.
 */
package com.ixtafen.notification

import android.Manifest
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.app.NotificationManager
import android.os.Process
import android.provider.Settings
import android.text.format.DateUtils.HOUR_IN_MILLIS
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo.State
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.adjust.sdk.SharedPreferencesManager
import com.dallevan.quiz.brainout2.MainActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Getters, so each use fetches the current shadow and preferences rather than one captured at
     * construction.
     */
    private val nm get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val user get() = app.getSharedPreferences(".ew_notification_user", 0)
    private val topics get() = app.getSharedPreferences(".ew_notification_topic", 0)

    @Before
    fun start() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // SynchronousExecutor runs released work on the calling thread, so the notification is
        // already posted when runDue returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // The app's start runs androidx.startup's provider (Robolectric starts none; androidx.startup
        // remembers what an earlier test's app ran).
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        FirebaseApp.clearInstancesForTest() // Firebase comes up with the launch flow, not at the start
        // Every test starts in the background, which push and scheduled notifications both check.
        foreground(false)
    }

    /**
     * Replaces the running process list with one entry for this process, foreground or cached,
     * which switches the code between its foreground and background handling.
     */
    private fun foreground(yes: Boolean) = shadowOf(app.getSystemService(ActivityManager::class.java))
        .setProcesses(listOf(RunningAppProcessInfo().apply {
            pid = Process.myPid()
            importance = if (yes) RunningAppProcessInfo.IMPORTANCE_FOREGROUND else RunningAppProcessInfo.IMPORTANCE_CACHED
        }))

    private fun states(tag: String) = WorkManager.getInstance(app).getWorkInfosByTag(tag).get()

    /**
     * Only ENQUEUED work is released; cancelled work is left as it is.
     */
    private fun runDue(tag: String) = states(tag).filter { it.state == State.ENQUEUED }
        .forEach { WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(it.id) }

    /**
     * Moves last_active_time back by the given hours; a negative value puts it in the future, as a
     * clock set back would.
     */
    private fun inactiveFor(hours: Long) = user.edit().putLong("last_active_time", System.currentTimeMillis() - hours * HOUR_IN_MILLIS).commit()

    /**
     * Calls the data-message handler directly, with no service instance or Firebase app.
     */
    private fun push(vararg data: Pair<String, String>) = NotificationFirebaseMessagingService.handleDataMessage(
        app, RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())

    @Test
    fun scheduledNotificationIsPostedAndTapTracksPlayOnce() {
        // A delay of 3600 keeps the work pending until runDue, and the track id travels in the
        // input data.
        val id = Notifications.scheduleNotification("Come back!", "Brain Out", 3600, tag = "daily",
            inputData = mapOf(Notifications.KEY_TRACK_NOTIFICATION_ID to "n1"))
        assertTrue(nm.allNotifications.isEmpty())
        runDue("daily")
        val posted = nm.allNotifications.single()
        // The channel id is the application name.
        assertEquals(getApplicationName(app), posted.channelId)
        assertEquals(R.drawable.notification_default_icon, posted.smallIcon.resId)
        val intent = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The id returned by scheduleNotification is put into the tap intent.
        assertEquals(id, intent.getIntExtra(Notifications.KEY_NOTIFICATION_ID, 0))

        ShadowLog.clear()
        // Opening MainActivity with the tap intent, then pausing and resuming it, must log the
        // play event for n1 exactly once, so the resume does not log it again.
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().pause().resume()
        assertEquals(1, ShadowLog.getLogsForTag("YFDataAgent").count { "flags=play" in it.msg && "target_id=n1" in it.msg })
    }

    @Test
    fun foregroundOnlyWhenAskedAndTagsCancel() {
        foreground(true)
        Notifications.scheduleNotification("a", "t", 60, tag = "quiet")
        Notifications.scheduleNotification("b", "t", 60, tag = "loud", showInForeground = true)
        runDue("quiet")
        runDue("loud")
        // In the foreground only the work scheduled with showInForeground posts a notification.
        assertEquals(1, nm.allNotifications.size)

        Notifications.scheduleNotification("c", "t", 60, tag = "x")
        Notifications.scheduleNotification("d", "t", 60, tag = "x")
        // By default a second schedule under the same tag cancels the first, leaving one enqueued
        // and one cancelled.
        assertEquals(listOf(State.ENQUEUED, State.CANCELLED), states("x").map { it.state }.sorted())
        // Scheduled under another tag with overwriteSameTag false, so cancel("x") must leave it
        // enqueued.
        Notifications.scheduleNotification("e", "t", 60, overwriteSameTag = false, tag = "y")
        Notifications.cancel("x")
        assertEquals(State.ENQUEUED, states("y").single().state)
        Notifications.cancelAll()
        // cancelAll also cancels the work under y.
        assertTrue((states("x") + states("y")).none { it.state == State.ENQUEUED })
    }

    @Test
    fun pushShowsOnlyInBackgroundAndInsideTheOfflineDays() {
        foreground(true)
        push("title" to "T", "body" to "B")
        // A push that arrives in the foreground is not shown.
        assertEquals(0, nm.allNotifications.size)
        foreground(false)
        push("title" to "T", "body" to "B")
        // A push without a title is dropped, so only one notification results from these two.
        push("body" to "no title")
        assertEquals(1, nm.allNotifications.size)

        inactiveFor(24)
        // 24 hours is one day, below the 2-5 range, so nothing new is shown.
        push("title" to "T", "body" to "B", "offline_days" to "2-5", "id" to "p7")
        assertEquals(1, nm.allNotifications.size)
        inactiveFor(36) // rounds to 2 days
        push("title" to "T", "body" to "B", "offline_days" to "2-5", "id" to "p7")
        // Only the p7 notification carries a tracking id, because the first push sent none.
        assertEquals(listOf("p7"), nm.allNotifications.mapNotNull { shadowOf(it.contentIntent).savedIntent
            .getStringExtra(Notifications.KEY_TRACK_NOTIFICATION_ID) })
        inactiveFor(-72) // clock set back: 0 days
        push("title" to "T", "body" to "B", "offline_days" to "1-5")
        // A future last-active time counts as zero days, which is outside 1-5, so the count stays
        // at 2.
        assertEquals(2, nm.allNotifications.size)
    }

    @Test
    fun newTokenIsStoredAndHandedToAdjust() {
        Robolectric.buildService(NotificationFirebaseMessagingService::class.java).create().get().onNewToken("tok-1")
        assertEquals("tok-1", user.getString("token", null))
        // The new token is also stored as Adjust's push token.
        assertEquals("tok-1", SharedPreferencesManager.getDefaultInstance(app).pushToken)
    }

    @Test
    fun topicsAreSubscribedOnceFirebaseIsUpRetryingOnResume() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Launching without a Firebase app records no topics.
        assertTrue(topics.all.isEmpty())
        FirebaseApp.initializeApp(app)
        // After Firebase is initialized, the next resume retries and records the topics.
        launcher.pause().resume()
        // The version, region and language parts come from the app version and the test's default
        // locale and time zone.
        assertTrue(topics.all.keys.containsAll(listOf("all_users", "current_version_1.0.15", "region_US", "lang_en")))
        Notifications.setIsPaidUser()
        // false marks a topic as queued but not yet subscribed, as lang_fr does in
        // topicQueueCarriesAcrossLaunches.
        assertEquals(false, topics.all["paid_users"])
    }

    @Test
    fun iconChannelNamePermissionAndSettings() {
        Notifications.setIcon(R.drawable.rating_swipe_icon)
        Notifications.setChannelName("Daily puzzles")
        assertTrue(Notifications.areNotificationsEnabled())
        // A delay of 0 still waits for runDue before it posts.
        Notifications.scheduleNotification("b", "t", 0, tag = "now")
        runDue("now")
        assertEquals(R.drawable.rating_swipe_icon, nm.allNotifications.single().smallIcon.resId)
        // The channel name is applied to the one channel and also kept in the user preferences.
        assertEquals("Daily puzzles", nm.notificationChannels.single().name)
        assertEquals("Daily puzzles", user.getString("channel_name", null))

        nm.setNotificationsEnabled(false)
        // areNotificationsEnabled follows the system's notification setting, not only the granted
        // permission.
        assertFalse(Notifications.areNotificationsEnabled())

        user.edit().putInt("channel_icon", 0x7f0fffff).commit() // an id that an update took away
        // The stored icon id no longer resolves, so getIcon falls back to the default icon.
        assertEquals(R.drawable.notification_default_icon, UserPrefs(app).getIcon())

        Notifications.openAppNotificationSettings(app)
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        // Opens the system notification settings screen for this package.
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Suppress("UNCHECKED_CAST")
    private fun queued() = TopicManager(app).let { m ->
        val get = { name: String -> TopicManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(m) }
        (get("tobeSubscribes") as Set<String>) to (get("toBeUnSubscribes") as List<String>)
    }

    @Test
    fun timezoneAndLanguageKeys() {
        val zone = TimeZone.getDefault()
        val locale = Locale.getDefault()
        try {
            for ((id, key) in listOf("GMT-05:00" to "timezone_07", "GMT+08:00" to "timezone_20", "GMT+05:30" to "timezone_17")) {
                TimeZone.setDefault(TimeZone.getTimeZone(id))
                // Half-hour offsets such as +05:30 also map to a timezone key.
                assertTrue(key, key in queued().first)
            }
            Locale.setDefault(Locale("zh", "TW"))
            // Chinese in Taiwan gives a script-qualified language key, lang_zh-Hant, besides
            // region_TW.
            assertTrue(queued().first.containsAll(listOf("region_TW", "lang_zh-Hant")))
            Locale.setDefault(Locale("nl", "NL"))
            assertTrue("lang_en" in queued().first)
            Locale.setDefault(Locale("an", "ES"))
            // Languages without a topic of their own, as with nl and an here, fall back to
            // lang_en.
            assertTrue("lang_en" in queued().first)
            Locale.setDefault(Locale("ar", "EG")) // Arabic-Indic digits by default
            // The key still reads timezone_17 with ASCII digits, even in a locale whose numbers
            // use other digits by default.
            assertTrue("timezone_17" in queued().first)
        } finally {
            // Time zone and locale defaults are process-wide, so they are restored for later
            // tests.
            TimeZone.setDefault(zone)
            Locale.setDefault(locale)
        }
    }

    @Test
    fun topicQueueCarriesAcrossLaunches() {
        // Topics stored by an earlier launch: true for subscribed, false for queued.
        topics.edit().putBoolean("all_users", true).putBoolean("install_version_1.0.0", true)
            .putBoolean("current_version_1.0.9", true).putBoolean("region_FR", true)
            .putBoolean("lang_fr", false).putBoolean("timezone_13", true).commit()
        val (subscribe, unsubscribe) = queued()
        // lang_fr is still queued from before, and the current version is new, so both are to be
        // subscribed.
        assertEquals(setOf("lang_fr", "current_version_1.0.15"), subscribe)
        // Only the old current_version is queued for unsubscribing; install_version_1.0.0 is kept.
        assertEquals(listOf("current_version_1.0.9"), unsubscribe)
    }
}
