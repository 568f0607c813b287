/*
 * Keeps process-wide state keyed by strings on top of TStatePool, and holds the Application weakly
 * so the pool does not keep it alive. bind() stores the Application and attaches the lifecycle
 * observer that writes foreground state. The typed getters seed a new entry with the caller's
 * default before loading it. Three keys get built-in proxies from createProxy().
 */
package com.ixtafen.pool

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner

import datetime.InstallDate
import prefs.PrefsStore
import stateproxy.FunctionStateProxy
import stateproxy.SessionTimeTracker
import stateproxy.StateProxy
import stateproxy.UseTimeTracker

import java.lang.ref.WeakReference

/**
 * Application级状态池。
 * 通过 [BindApplicationObserver] 随应用前后台更新其中的状态。
 */
object AppStatePool : TStatePool<String, Any>() {

    private val intStates = TStatePool<Int, Any>()
    private val longStates = TStatePool<Long, Any>()

    private var appRef: WeakReference<Application>? = null

    /**
     * 获取关联的 Application 实例。
     */
    @JvmStatic
    fun getApplication(): Application? = appRef?.get()

    /**
     * 绑定 Application：之后其前后台变化经 [BindApplicationObserver] 更新池中状态。须在主线程调用。
     */
    @JvmStatic
    fun bind(application: Application) {
        appRef = WeakReference(application)
        ProcessLifecycleOwner.get().lifecycle.addObserver(BindApplicationObserver())
    }

    /**
     * Keys that the mapper gives an entry for take that entry's proxy.
     */
    @JvmStatic
    fun register(mapper: (String) -> PoolEntry<String, Any>?) {
        registerCreator { key -> mapper(key)?.proxy }
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        // The default both seeds a missing entry and stands in when the entry yields no Boolean.
        return obtainEntry(key, defaultValue).booleanValue ?: defaultValue
    }

    @JvmStatic
    fun getLong(key: String, defaultValue: Long = 0): Long {
        return obtainEntry(key, defaultValue).longValue ?: defaultValue
    }

    /**
     * Reached only when there is no creator registry or its lookup gives null for the key.
     */
    override fun createProxy(key: String): StateProxy<String, Any> {
        return when (key) {
            "useTime" -> UseTimeTracker
            "useDays" -> FunctionStateProxy { _ ->
                val app = getApplication()
                if (app == null) {
                    null
                } else {
                    val firstDay = InstallDate.days(app)
                    val firstDated = PrefsStore.getInt("first_date")
                    // A first_date of 0 gives null, the same result as a missing Application.
                    if (firstDated == 0) {
                        null
                    } else {
                        // For example, days(app) = 20 and first_date = 15 give 20 - 15 + 1 = 6, so
                        // the first day counts as 1.
                        firstDay - firstDated + 1
                    }
                }
            }
            "sessionTime" -> SessionTimeTracker
            else -> super.createProxy(key)
        }
    }

}
