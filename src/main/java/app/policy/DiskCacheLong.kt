package app.policy

import com.ixtafen.debugger.item.ValueInfo
import prefs.PrefsStore

/**
 * A debug-panel value kept on disk as a string under [key] in the app's preferences and parsed on
 * each read; [default] while nothing is stored.
 */
class DiskCacheLong<T>(private val key: String, private val parse: String.() -> T, private val default: T) : ValueInfo<T> {
    override val value: T
        get() = PrefsStore.get().getString(key, null)?.parse() ?: default
}
