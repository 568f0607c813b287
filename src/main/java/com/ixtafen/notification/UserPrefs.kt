package com.ixtafen.notification

import android.content.Context
import android.text.format.DateUtils
import kotlin.math.roundToInt

class UserPrefs(context: Context) {
    private val pref = context.getSharedPreferences(".ew_notification_user", Context.MODE_PRIVATE)

    var channelId = getApplicationName(context)
    private var channelName: String = channelId

    private var iconResId = R.drawable.notification_default_icon

    init {
        // Saved channel settings are loaded first, so a setter called after construction is not
        // overwritten.
        channelName = pref.getString(KEY_CHANNEL_NAME, channelId)!!
        iconResId = pref.getInt(KEY_CHANNEL_ICON, R.drawable.notification_default_icon)
        // getResourceName throws for an unknown id, and that resets the icon to the default.
        safeRun({
            iconResId = R.drawable.notification_default_icon
        }) {
            // This runs after the load, so it checks the stored id.
            context.resources.getResourceName(iconResId)
        }
    }

    fun getChannelName(): String = channelName

    fun setChannelName(name: String) {
        if (channelName != name) {
            channelName = name
            pref.edit().putString(KEY_CHANNEL_NAME, name).apply()
        }
    }

    fun getIcon(): Int = iconResId

    fun setIcon(value: Int) {
        if (iconResId != value) {
            iconResId = value
            pref.edit().putInt(KEY_CHANNEL_ICON, value).apply()
        }
    }

    /**
     * 返回未活跃天数
     */
    fun getInActiveDays(): Int {
        val now = System.currentTimeMillis()
        val lastTime = pref.getLong(KEY_LAST_ACTIVE, now)
        // With no record stored, lastTime equals now, which gives 0. A clock set back also gives
        // 0. 36 hours rounds to 2 days.
        return if (now > lastTime) {
            ((now - lastTime) / DateUtils.DAY_IN_MILLIS.toFloat()).roundToInt()
        } else {
            0
        }
    }

    fun updateActiveTime() {
        pref.edit().putLong(KEY_LAST_ACTIVE, System.currentTimeMillis()).apply()
    }

    companion object {
        private const val KEY_CHANNEL_NAME = "channel_name"
        private const val KEY_CHANNEL_ICON = "channel_icon"
        private const val KEY_LAST_ACTIVE = "last_active_time"

        /**
         * This builds a full instance, which also loads the saved channel settings and checks the
         * icon.
         */
        fun setToken(context: Context, token: String) {
            UserPrefs(context).pref.edit().putString("token", token).apply()
        }
    }

}
