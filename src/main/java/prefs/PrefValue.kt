/*
 * Caches one typed value backed by a preference entry named prefName. The first get reads the
 * stored entry, or writes the default when none exists; later gets return the cache without
 * reading, and set writes through only on a change or before the first load.
 */
package prefs

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * The runtime type of cachedValue picks the accessor; a non-null defaultProvider result replaces
 * it as the first stored value.
 */
class PrefValue<T>(private val context: Context, private val prefName: String, private var cachedValue: T, private val defaultProvider: (() -> T?)? = null) {
    /**
     * Set by the first loadOrStore or set; once true, neither reads the store again.
     */
    private var initialized = false

    // On first access reads the stored value, or persists the default if nothing is stored yet.
    @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
    private fun loadOrStore(current: T): T {
        var result = current

        if (!initialized) {
            val sp = PrefsStore.prefs(context)
            if (sp.contains(prefName)) {
                // Dispatch follows the cached value's runtime type, so a null or unlisted type
                // keeps the value unchanged; JSON kinds are stored as strings and parsed back.
                result = (if (result is Int) sp.getInt(prefName, 0)
                else if (result is Boolean) sp.getBoolean(prefName, true)
                else if (result is Float) sp.getFloat(prefName, 0f)
                else if (result is Long) sp.getLong(prefName, 0L)
                else if (result is String) sp.getString(prefName, "")
                else if (result is JSONObject) JSONObject(sp.getString(prefName, ""))
                else if (result is JSONArray) JSONArray(sp.getString(prefName, ""))
                else result) as T
            } else {
                // A null provider result falls back to the cached value, e.g. provider null with
                // cachedValue 5 stores 5.
                val defaultValue = defaultProvider?.invoke() ?: result
                if (defaultValue != null)
                    result = defaultValue
                val edit = sp.edit()
                when (result) {
                    is Int -> edit.putInt(prefName, result)
                    is Boolean -> edit.putBoolean(prefName, result)
                    is Float -> edit.putFloat(prefName, result)
                    is Long -> edit.putLong(prefName, result)
                    is String -> edit.putString(prefName, result)
                    is JSONObject, is JSONArray -> edit.putString(prefName, result.toString())
                }
                edit.apply()
            }

            initialized = true
        }

        return result
    }

    fun get(): T {
        val value = loadOrStore(cachedValue)
        // Keeps the loaded value, since later calls skip loading and return only the cache.
        if (value != cachedValue)
            cachedValue = value
        return cachedValue
    }

    fun set(value: T) {
        // Writes even an equal value before the first load, so the entry gets created.
        if (value != cachedValue || !initialized) {
            initialized = true

            val edit = PrefsStore.prefs(context).edit()
            when (value) {
                is Int -> edit.putInt(prefName, value)
                is Boolean -> edit.putBoolean(prefName, value)
                is Float -> edit.putFloat(prefName, value)
                is Long -> edit.putLong(prefName, value)
                is String -> edit.putString(prefName, value)
                is JSONObject -> edit.putString(prefName, value.toString())
                is JSONArray -> edit.putString(prefName, value.toString())
            }
            edit.apply()

            cachedValue = value
        }
    }
}
