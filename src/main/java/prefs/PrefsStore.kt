/*
 * Wraps one SharedPreferences file named "<package>_preferences" in private mode. The Context
 * overloads open it from the context passed in and work before init. The others go through get(),
 * which uses the context stored by init and throws a NullPointerException if init has not run.
 * Namespaced values share that file under keys built by keyFor.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences helper: the default store (`<package>_preferences`) of the application
 * context kept by [init]. Values of a namespace live in the same store under [keyFor] keys.
 */
object PrefsStore {

    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        // The application context is kept, so this object does not hold on to an activity; the
        // passed context is used only when it has none.
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun get(): SharedPreferences = prefs(appContext!!)

    @JvmStatic
    fun getBoolean(context: Context, key: String, default: Boolean): Boolean = prefs(context).getBoolean(key, default)

    @JvmStatic
    fun getInt(context: Context, key: String, default: Int): Int = prefs(context).getInt(key, default)

    @JvmStatic
    fun getLong(context: Context, key: String, default: Long): Long = prefs(context).getLong(key, default)

    @JvmStatic
    fun getString(context: Context, key: String, default: String): String = prefs(context).getString(key, default) ?: default

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = get().getBoolean(key, default)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        get().edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, default: Int = 0): Int = get().getInt(key, default)

    /**
     * For example keyFor("level", "ew_analytics") gives "ew_analytics_level".
     */
    @JvmStatic
    fun keyFor(name: String, namespace: String): String = namespace + "_" + name

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after sees the value.
     */
    @JvmStatic
    fun put(name: String, value: String, namespace: String) {
        get().edit().putString(keyFor(name, namespace), value).apply()
    }
}
