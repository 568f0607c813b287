/*
 * Works out which push-message topics this install should join or leave, then applies them through
 * Firebase Messaging. The constructor reads the stored topic map, package info, locale and time
 * zone. From these it fills a pending subscribe set and an unsubscribe list, which subscribeTopics
 * drains once checkFirebase finds a Firebase app. Each stored key is a topic name: false means the
 * subscribe was sent but not confirmed, true means it succeeded, and no key means never requested
 * or successfully left.
 */
package com.ixtafen.notification

import android.content.Context
import android.content.SharedPreferences
import android.text.format.DateUtils
import androidx.core.content.edit
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import location.LocationUtils
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TopicManager(context: Context) {

    private lateinit var pref: SharedPreferences
    /**
     * A linked set keeps insertion order and drops repeats, so a topic that is both pending in
     * storage and newly derived is sent only once.
     */
    private val tobeSubscribes = linkedSetOf<String>()
    private val toBeUnSubscribes = arrayListOf<String>()
    private var isFirebaseInited: Boolean = false
    private var hasFirebaseMessage: Boolean = false

    init {
        // runCatching catches any throwable, so if the messaging class cannot load,
        // hasFirebaseMessage stays false and the constructor does not crash.
        safeRun {
            FirebaseMessaging::class.java.also {
                System.out.println(it)
            }
            hasFirebaseMessage = true
        }
        pref = context.getSharedPreferences(".ew_notification_topic", Context.MODE_PRIVATE)
        if (!pref.all.containsKey(KEY_ALL_USERS)) {
            tobeSubscribes.add(KEY_ALL_USERS)
        }

        var hasInstallVer = false
        var hasCurrentVer = false
        var hasLang = false
        var hasRegion = false
        var hasTimezone = false
        var oldVersion: String? = null
        for (entry in pref.all) {
            val key = entry.key
            val value = entry.value as Boolean
            // A false value marks a subscribe that never got a success callback, so it is queued
            // again.
            if (!value) {
                tobeSubscribes.add(key)
            }

            if (key.startsWith("install_version")) {
                hasInstallVer = true
            } else if (key.startsWith("current_version")) {
                // Takes everything after the prefix, so "current_version_2.1.0" gives "2.1.0".
                oldVersion = key.substring(KEY_CURRENT_VER.length)
                hasCurrentVer = true
            } else if (key.startsWith("lang")) {
                hasLang = true
            } else if (key.startsWith("region")) {
                hasRegion = true
            } else if (key.startsWith("timezone")) {
                hasTimezone = true
            }
        }
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionName = packageInfo.versionName
        // Equal times mean the app has not been updated since install, so the running version is
        // the first installed one.
        val installVersion = if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
            versionName
        } else {
            null
        }
        if (!hasInstallVer && !installVersion.isNullOrEmpty()) {
            // 只有没上过报此数据
            tobeSubscribes.add(KEY_INSTALL_VER + installVersion)
        }
        // On an upgrade from 2.1.0 to 2.2.0, "current_version_2.1.0" is dropped from the pending
        // set and queued for unsubscribe, and "current_version_2.2.0" is queued for subscribe.
        if (hasCurrentVer) {
            if (versionName != oldVersion) {
                val oldVersionKey = KEY_CURRENT_VER + oldVersion
                tobeSubscribes.remove(oldVersionKey)
                toBeUnSubscribes.add(oldVersionKey)
                tobeSubscribes.add(KEY_CURRENT_VER + versionName)
            }
        } else {
            tobeSubscribes.add(KEY_CURRENT_VER + versionName)
        }

        var country = Locale.getDefault().country
        if (!hasRegion) {
            country = LocationUtils.getPredictionLocationCountryCode(context).uppercase()
            tobeSubscribes.add(KEY_REGION + country)
        }

        if (!hasLang) {
            // Keeps only the primary subtag, so "pt-BR" becomes "pt". Chinese becomes "zh-Hant"
            // when the country is HK, TW or MO, so country "HK" gives "lang_zh-Hant".
            var lang = Locale.getDefault().toLanguageTag().substringBefore('-')
            if (lang.contains("zh")) {
                val hant = HANT_COUNTRIES.contains(country)
                        || lang.contains("Hant")
                lang = if (hant) {
                    "zh-Hant"
                } else {
                    "zh"
                }

            }
            // Languages outside the list fall back to English, so "nl" gives "lang_en".
            if (LANGUAGES.split(',').contains(lang)) {
                tobeSubscribes.add(KEY_LANGUAGE + lang)
            } else {
                tobeSubscribes.add(KEY_LANGUAGE + "en")
            }
        }

        if (!hasTimezone) {
            val offsetHours = Date().let {
                val offsetMillis: Int = TimeZone.getDefault().getOffset(it.time)
                (offsetMillis / DateUtils.HOUR_IN_MILLIS).toInt()
            }
            // The offset is truncated to whole hours, shifted by 12 and padded to two digits:
            // UTC+8 gives "timezone_20", UTC-5 gives "timezone_07", and +5:30 gives "timezone_17".
            val timezoneKey = KEY_TIMEZONE + String.format(Locale.US, "%02d", offsetHours + 12)
            tobeSubscribes.add(timezoneKey)
        }
    }

    private fun checkFirebase(): Boolean {
        if (!hasFirebaseMessage) {
            return false
        }
        // FirebaseApp.getInstance throws when no default app exists, which leaves the flag false,
        // so a later call tries again. Once the flag is true it is never rechecked.
        if (!isFirebaseInited) {
            safeRun {
                FirebaseApp.getInstance()
                isFirebaseInited = true
            }
        }
        return isFirebaseInited
    }

    private fun subscribeTopic(topic: String) {
        // Confirmed topics are skipped, while pending (false) ones are sent again.
        if (pref.contains(topic) && pref.getBoolean(topic, true)) return

        // The topic is marked pending before the request, so a failed or lost callback is retried
        // on the next construction.
        pref.edit {
            putBoolean(topic, false)
        }
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener {
            if (it.isSuccessful) {
                pref.edit {
                    putBoolean(topic, true)
                }
            }
        }
    }

    private fun unsubscribeTopic(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener {
            if (it.isSuccessful) {
                pref.edit {
                    remove(topic)
                }
            }
        }
    }

    fun setIsPaidUser() {
        if (checkFirebase()) {
            subscribeTopic(KEY_PAID_USERS)
        }
    }

    /**
     * Returns whether Firebase was usable. The pending collections are never cleared, so a repeat
     * call resends any unconfirmed subscribes and repeats every unsubscribe.
     */
    fun subscribeTopics(): Boolean {
        val isInited = checkFirebase()
        if (isInited) {
            tobeSubscribes.forEach {
                subscribeTopic(it)
            }

            toBeUnSubscribes.forEach {
                unsubscribeTopic(it)
            }
        } else {
            log("firebase not init, skip subscribe topics")
        }
        return isInited
    }

    companion object {
        private const val KEY_ALL_USERS = "all_users"
        private const val KEY_PAID_USERS = "paid_users"
        private const val KEY_INSTALL_VER = "install_version_"
        private const val KEY_CURRENT_VER = "current_version_"
        private const val KEY_REGION = "region_"
        private const val KEY_LANGUAGE = "lang_"
        private const val KEY_TIMEZONE = "timezone_"
        private val HANT_COUNTRIES = arrayOf("HK", "TW", "MO")
        private const val LANGUAGES = "zh,zh-Hant,en,ar,fr,de,id,it,ja,ko,pt,ru,es,th,tr,vi,hi"
    }

}
