/*
 * Holds pool entries in a ConcurrentHashMap and creates each one on first request, taking its
 * proxy from the registered creators or else from createProxy(). getValue() and the obtainEntry()
 * path load the entry, while setValue() writes without loading.
 */
package com.ixtafen.pool

import stateproxy.StateProxy
import statestore.CreatorRegistry

import java.util.concurrent.ConcurrentHashMap

open class TStatePool<K, V> {

    private val entries: MutableMap<K, PoolEntry<K, V>> = ConcurrentHashMap()
    private var creatorRegistry: CreatorRegistry<K, V>? = null

    fun getValue(key: K) = getEntry(key, true).value

    fun getEntry(key: K, load: Boolean): PoolEntry<K, V> {
        return resolveEntry(key, null, load)
    }

    fun setValue(key: K, value: V) {
        getEntry(key, false).setValue(value)
    }

    fun registerCreator(creator: (K) -> StateProxy<K, V>?) {
        // The registry is made on the first registerCreator() call; before that, every key falls
        // through to createProxy().
        val registry = creatorRegistry ?: CreatorRegistry<K, V>().also { creatorRegistry = it }
        registry.register(creator)
    }

    protected open fun createProxy(key: K): StateProxy<K, V> {
        return StateProxy()
    }

    protected fun obtainEntry(key: K, value: V?): PoolEntry<K, V> {
        return resolveEntry(key, value, true)
    }

    protected fun resolveEntry(key: K, value: V?, load: Boolean): PoolEntry<K, V> {
        val entry = entries[key]
            ?: PoolEntry(
                key,
                creatorRegistry?.lookup(key) ?: createProxy(key)
            ).let {
                // The seed value goes only into a newly built entry, with put flags 100 and no
                // dispatch; an entry already in the map keeps its value.
                value?.let { v -> it.putValue(v, flags = 100, dispatch = false) }
                // When another caller stored an entry for the key meanwhile, that entry is used.
                entries.putIfAbsent(key, it) ?: it
            }
        if (load) {
            entry.load()
            entry.refresh()
        }
        return entry
    }

}
