package app.policy

import android.content.Context
import prefs.PrefsStore

/**
 * Server time: the device clock plus the offset last measured against a server's Date header
 * (NetworkChecker.ping), kept in the preferences so it holds across starts and offline.
 */
object ServerClock {

    private const val KEY_OFFSET = "server_time_offset"

    @Volatile
    private var offset = 0L

    fun init(context: Context) {
        offset = PrefsStore.getLong(context, KEY_OFFSET, 0L)
    }

    fun update(context: Context, serverTimeMillis: Long) {
        offset = serverTimeMillis - System.currentTimeMillis()
        PrefsStore.prefs(context).edit().putLong(KEY_OFFSET, offset).apply()
    }

    fun currentTimeMillis(): Long = System.currentTimeMillis() + offset
}
