package stateproxy

import com.ixtafen.pool.PoolEntry

/**
 * Holds the value of one pool entry. A subclass computes the value in [read]: [load] reads it
 * while none has been read yet, [reload] reads it again; a null read keeps the value held.
 */
open class StateProxy<K, V> {

    protected var entry: PoolEntry<K, V>? = null
    private var value: V? = null
    private var loaded = false

    open fun attach(entry: PoolEntry<K, V>) {
        this.entry = entry
    }

    /** Takes over the value of the proxy this one replaces, unless it holds one of its own. */
    open fun detach(previous: StateProxy<K, V>) {
        if (value == null) value = previous.value
    }

    protected open fun read(): V? = null

    open fun load() {
        if (!loaded) reload()
    }

    open fun reload() {
        val read = read() ?: return
        value = read
        loaded = true
    }

    fun isLoaded(): Boolean = loaded

    @Suppress("UNCHECKED_CAST")
    open fun get(): V = value as V

    open fun put(value: V, flags: Int) {
        this.value = value
    }

    fun getString(): String? = get() as? String

    fun getInt(): Int? = (get() as? Number)?.toInt()

    fun getLong(): Long? = (get() as? Number)?.toLong()

    fun getBoolean(): Boolean? = get() as? Boolean
}
