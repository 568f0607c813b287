package stateproxy

import com.ixtafen.pool.AppStatePool
import prefs.PrefsStore

/**
 * The app's total foreground time (ms) over all runs, kept in the app's preferences.
 */
object UseTimeTracker : ForegroundTimeTracker() {

    private const val KEY = "pool_use_time"
    private var memory = 0L

    override var kept: Long
        get() = AppStatePool.getApplication()?.let { PrefsStore.prefs(it).getLong(KEY, 0L) } ?: memory
        set(value) {
            memory = value
            AppStatePool.getApplication()?.let { PrefsStore.prefs(it).edit().putLong(KEY, value).apply() }
        }
}
