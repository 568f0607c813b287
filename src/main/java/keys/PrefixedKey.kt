package keys

import com.ixtafen.pool.PoolEntry
import prefs.PrefsStore
import stateproxy.StateProxy

/**
 * The pool entry pp_<name>: the user property <name> as kept in the ew_analytics store, read
 * afresh on every load; a value put through it is stored there.
 */
class PrefixedKey<T>(name: String) : PoolEntry<String, T>("pp_$name", Proxy(name)) {

    private class Proxy<T>(private val name: String) : StateProxy<String, T>() {

        @Suppress("UNCHECKED_CAST")
        override fun read(): T? = PrefsStore.get().getString(PrefsStore.keyFor(name, "ew_analytics"), null) as T?

        override fun load() {
            reload()
        }

        override fun put(value: T, flags: Int) {
            super.put(value, flags)
            PrefsStore.put(name, value.toString(), "ew_analytics")
        }
    }
}
