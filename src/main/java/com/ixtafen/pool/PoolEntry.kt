/*
 * Wraps the StateProxy for one pool key: every value read goes to the current proxy, and writes go
 * through put. A bit mask of flags marks a swapped proxy and can lock the enabled state in either
 * direction. setProxy() replaces the proxy, attaches the new one to this entry and sets the
 * custom-proxy flag.
 */
package com.ixtafen.pool

import stateproxy.StateProxy
import statestore.StateCache
import statestore.StateObserver

/**
 * 状态池条目，封装 [StateProxy] 与标记位等信息。
 */
open class PoolEntry<K, V>(private val key: K, proxyHandler: StateProxy<K, V>) {

    var priority = 0
    var usageCount = 0

    private var flags = 0
    internal var proxy: StateProxy<K, V> = proxyHandler
        private set
    private var enabled: Boolean = true

    init {
        proxy.attach(this)
    }

    val value: V get() = proxy.get()

    val stringValue: String? get() = proxy.getString()

    val intValue: Int? get() = proxy.getInt()

    val longValue: Long? get() = proxy.getLong()

    val booleanValue: Boolean? get() = proxy.getBoolean()

    val isEnabled: Boolean get() = enabled

    val cache: StateCache<K, V>? get() = null
    val observer: StateObserver<K, V>? get() = null

    fun addFlag(flag: Int) {
        flags = flags or flag
    }

    /**
     * True only when every bit of flag is set, while lacksFlag needs none of them set. For flag
     * 0x000C with only 0x0004 set, both return false.
     */
    fun hasFlag(flag: Int): Boolean = (flags and flag) == flag

    fun lacksFlag(flag: Int): Boolean = (flags and flag) == 0

    fun load() {
        proxy.load()
    }

    /**
     * 刷新最新数据。
     * @param enforce 为 `false` 时不做任何处理；为 `true` 时仅在未加载时重新加载。
     */
    fun refresh(enforce: Boolean = false) {
        if (!proxy.isLoaded() && enforce) {
            proxy.reload()
            proxy.get()
        }
    }

    /**
     * A lock flag turns the matching call into a no-op: with FLAG_LOCK_TO_ENABLED set,
     * setEnabled(false) leaves enabled true.
     */
    fun setEnabled(enabled: Boolean) {
        if (enabled) {
            if (hasFlag(FLAG_LOCK_TO_DISABLED)) return
        } else {
            if (hasFlag(FLAG_LOCK_TO_ENABLED)) return
        }
        this.enabled = enabled
    }

    fun setProxy(newProxy: StateProxy<K, V>) {
        newProxy.detach(this.proxy)
        this.proxy = newProxy
        proxy.attach(this)
        addFlag(FLAG_CUSTOM_PROXY)
    }

    fun setValue(value: V) {
        proxy.put(value, DEFAULT_PUT_FLAGS)
        proxy.isLoaded()
    }

    /**
     * Unlike setValue, the caller picks the put flags and decides whether the follow-up isLoaded()
     * call runs.
     */
    fun putValue(value: V, flags: Int, dispatch: Boolean) {
        proxy.put(value, flags)
        if (dispatch) proxy.isLoaded()
    }

    companion object {
        private const val FLAG_LOCK_TO_ENABLED = 0x0004
        private const val FLAG_LOCK_TO_DISABLED = 0x0008
        private const val FLAG_CUSTOM_PROXY = 0x0001
        private const val DEFAULT_PUT_FLAGS = 400
    }

}
