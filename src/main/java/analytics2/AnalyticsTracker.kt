/*
 * Fans each analytics event or user property out to Firebase, Umeng and YF, going through sdkX
 * instead of the direct SDK calls when sdkX is active. Each channel decides on its own from
 * ChannelState whether to fire. A channel that is explicitly active always fires; otherwise its
 * default flag applies only while no other channel is active. The per-channel counts are summed
 * and passed to AnalyticsLogger and PerfReporter; listeners and ExtraSink get the event and its
 * merged params. Construction registers a mapper with AppStatePool so that pp_-prefixed keys
 * resolve to PrefixedKey entries.
 */
package analytics2

import analytics.AnalyticsLogger
import android.content.Context
import android.os.Bundle
import callbacks.PendingCalls
import com.ixtafen.pool.AppStatePool
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.sdkX
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.umeng.analytics.MobclickAgent
import com.ixtafen.pool.PoolEntry
import java.util.concurrent.ConcurrentHashMap
import keys.PrefixedKey
import listener.AnalyticsListener
import perf.PerfReporter
import prefs.PrefsStore
import sink.ExtraSink
import state.ChannelState

open class AnalyticsTracker(private val listeners: PendingCalls<AnalyticsListener>) {
    companion object {
        /**
         * Shared by every instance. When true, Umeng loses its default fallback but still fires if
         * it is explicitly active.
         */
        private var suppressUmeng = false
    }

    private var firebaseEnabled = false
    private var umengEnabled = false
    private var yfEnabled = false
    private var sdkxEnabled = false

    /**
     * The default flags matter only while no channel in ChannelState reports active.
     */
    private var firebaseDefault = false
    private var umengDefault = false
    private var yfDefault = false

    /**
     * Both this flag and sdkxEnabled must be true for calls to go through sdkX.
     */
    private var sdkxActive = false

    /**
     * Base parameters copied into every event before the event's own params, which win when a key
     * clashes.
     */
    private val superProperties = ConcurrentHashMap<String, Any>()

    init {
        initFlags()
        // 在状态池中为 pp_ 前缀的键注册映射
        AppStatePool.register(PrefixKeyMapper)
    }

    /**
     * Maps a pool key such as pp_level to a PrefixedKey named level; any key without the prefix
     * yields null.
     */
    private object PrefixKeyMapper : (String) -> PoolEntry<String, Any>? {
        override fun invoke(key: String): PoolEntry<String, Any>? {
            if (key.startsWith("pp_")) {
                val name = key.substring(3)
                return PrefixedKey<Any>(name)
            }
            return null
        }
    }

    /**
     * Each flag is set inside its own guard. The sdkX flag becomes true only if touching
     * sdkX.javaClass does not throw.
     */
    private fun initFlags() {
        try {
            firebaseEnabled = true
        } catch (ignore: Throwable) {}
        try {
            umengEnabled = true
        } catch (ignore: Throwable) {}
        try {
            yfEnabled = true
        } catch (ignore: Throwable) {}
        try {
            sdkX.javaClass
            sdkxEnabled = true
        } catch (ignore: Throwable) {}
    }

    /**
     * 检查isActive
     * 如果都没有isActive, 就使用defaultActive
     */
    private fun shouldTrackFirebase(): Boolean {
        // Example: if Firebase is inactive and Umeng is active, the result is false even with
        // firebaseDefault set. If all three channels are inactive and firebaseDefault is true, the
        // result is true.
        return firebaseEnabled && (
            ChannelState.firebase().isActive() || (
                !ChannelState.umeng().isActive() &&
                    !ChannelState.yf().isActive() &&
                    firebaseDefault
                )
            )
    }

    private fun trackFirebase(context: Context, event: String, params: Map<String, Any>?): Int {
        if (!shouldTrackFirebase()) return 0
        if (isSdkxActive()) {
            sdkX.trackEvent(EventEndPoint.FIREBASE, event, params)
        } else {
            val bundle = if (params == null) null else toBundle(params)
            FirebaseAnalytics.getInstance(context).logEvent(event, bundle)
        }
        // The returned count feeds the total in trackEvent; a skipped channel contributes 0.
        return ChannelState.firebase().count()
    }

    protected fun shouldTrackUmeng(): Boolean {
        // Works like the Firebase check, except that suppressUmeng also blocks the default
        // fallback.
        return umengEnabled && (
            ChannelState.umeng().isActive() || (
                !suppressUmeng &&
                    !ChannelState.firebase().isActive() &&
                    !ChannelState.yf().isActive() &&
                    umengDefault
                )
            )
    }

    private fun trackUmeng(context: Context, event: String, params: Map<String, Any>?): Int {
        if (!shouldTrackUmeng()) return 0
        if (isSdkxActive()) {
            sdkX.trackEvent(EventEndPoint.UMENG, event, params)
        } else {
            if (params == null) {
                MobclickAgent.onEvent(context, event)
            } else {
                MobclickAgent.onEventObject(context, event, params)
            }
        }
        return ChannelState.umeng().count()
    }

    protected fun shouldTrackYf(): Boolean {
        return yfEnabled && (
            ChannelState.yf().isActive() || (
                !ChannelState.firebase().isActive() &&
                    !ChannelState.umeng().isActive() &&
                    yfDefault
                )
            )
    }

    private fun trackYf(event: String, params: Map<String, Any>): Int {
        if (!shouldTrackYf()) return 0
        if (isSdkxActive()) {
            sdkX.trackEvent(EventEndPoint.YF, event, params)
        } else {
            YFDataAgent.trackEvents(event, params)
        }
        return ChannelState.yf().count()
    }

    /**
     * Values of any type other than the six listed are stored as their toString text.
     */
    private fun toBundle(map: Map<String, Any>): Bundle {
        return Bundle().apply {
            for ((key, value) in map) {
                when (value) {
                    is Int -> putInt(key, value)
                    is Long -> putLong(key, value)
                    is Boolean -> putBoolean(key, value)
                    is String -> putString(key, value)
                    is Float -> putFloat(key, value)
                    is Double -> putDouble(key, value)
                    else -> putString(key, value.toString())
                }
            }
        }
    }

    fun isSdkxActive(): Boolean {
        return sdkxEnabled && sdkxActive
    }

    fun trackEvent(context: Context, event: String, params: Map<String, Any>) {
        // Copying superProperties first lets the event's params overwrite shared keys. The copy
        // also keeps later writes to superProperties out of this event.
        val mergedParams = HashMap<String, Any>(superProperties)
        mergedParams.putAll(params)
        // Example: if Firebase and YF fire with counts 1 and 2 and Umeng is skipped, count is 3.
        val count = trackFirebase(context, event, mergedParams) +
            trackUmeng(context, event, mergedParams) +
            trackYf(event, mergedParams)
        listeners.notifyListeners {
            onEvent(event, mergedParams)
        }
        ExtraSink.trackEvent(context, event, mergedParams)
        AnalyticsLogger.trackEvent(event, mergedParams, count)
        PerfReporter.instance.current()?.let {
            it.report(event, mergedParams, PerfReporter.instance.level(count))
        }
        // Called last, after every channel's count for this event has been read.
        ChannelState.flush()
    }

    /**
     * Builds a key in the ew_analytics namespace, the same namespace setUserProperty writes to.
     */
    fun buildStorageKey(name: String) = PrefsStore.keyFor(name, "ew_analytics")

    /**
     * Sends the property to Firebase and YF only; Umeng is not sent it here. Firebase's direct
     * call gets the string form, while sdkX receives the raw value.
     */
    open fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
        var count = 0
        val strValue = propertyValue.toString()
        if (shouldTrackFirebase()) {
            if (isSdkxActive()) {
                sdkX.setUserProperty(EventEndPoint.FIREBASE, propertyName, propertyValue)
            } else {
                FirebaseAnalytics.getInstance(context).setUserProperty(propertyName, strValue)
            }
            count += ChannelState.firebase().count()
        }
        if (shouldTrackYf()) {
            if (isSdkxActive()) {
                sdkX.setUserProperty(EventEndPoint.YF, propertyName, propertyValue)
            } else {
                YFDataAgent.trackUserSet(mapOf(propertyName to propertyValue))
            }
            count += ChannelState.yf().count()
        }

        // Stored whether or not any channel fired, so the value persists even when count is 0.
        PrefsStore.put(propertyName, strValue, "ew_analytics")
        listeners.notifyListeners { onProperty(propertyName, strValue) }
        ExtraSink.setUserProperty(context, propertyName, propertyValue.toString())
        AnalyticsLogger.trackNamedEvent(propertyName, strValue, count)
        PerfReporter.instance.current()?.let {
            it.report("设置用户属性", "$propertyName=$strValue", PerfReporter.instance.level(count))
        }
    }

}
