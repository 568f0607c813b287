/*
 * Presents an existing Application through a new Application object. The wrapper takes the real
 * application as its base context, forwards lifecycle and callback-registration calls to it, and
 * hands out a package manager that writes a channel value into application metadata. Code that
 * reads the APP_STORE metadata key through this wrapper's package manager sees
 * SdkXAdapter.instance.channel, replacing any value the manifest sets.
 */
package ads

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentCallbacks
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle

/**
 * Lint's missing-super-call check is suppressed because the overrides below forward to the wrapped
 * application instead of running Application's own handlers.
 */
@SuppressLint("MissingSuperCall")
class ApplicationWrapper(private val application: Application) : Application() {

    init {
        // Makes the wrapped application the base context, so Context calls not overridden here,
        // including super.getPackageManager, are served through it.
        attachBaseContext(application)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        application.onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        application.onCreate()
    }

    override fun onLowMemory() {
        application.onLowMemory()
    }

    override fun onTerminate() {
        application.onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        application.onTrimMemory(level)
    }

    override fun registerActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) {
        application.registerActivityLifecycleCallbacks(callback)
    }

    override fun registerComponentCallbacks(callback: ComponentCallbacks?) {
        application.registerComponentCallbacks(callback)
    }

    override fun registerOnProvideAssistDataListener(callback: OnProvideAssistDataListener?) {
        application.registerOnProvideAssistDataListener(callback)
    }

    override fun unregisterActivityLifecycleCallbacks(callback: ActivityLifecycleCallbacks?) {
        application.unregisterActivityLifecycleCallbacks(callback)
    }

    override fun unregisterComponentCallbacks(callback: ComponentCallbacks?) {
        application.unregisterComponentCallbacks(callback)
    }

    override fun unregisterOnProvideAssistDataListener(callback: OnProvideAssistDataListener?) {
        application.unregisterOnProvideAssistDataListener(callback)
    }

    override fun getPackageManager(): PackageManager {
        return PackageManagerWrapper(super.getPackageManager())
    }

    class PackageManagerWrapper(packageManager: PackageManager) :
        PackageManagerDelegate(packageManager) {
        override fun getApplicationInfo(packageName: String, flags: Int): ApplicationInfo {
            val applicationInfo = super.getApplicationInfo(packageName, flags)
            // metaData can be null, for instance when the flags lack GET_META_DATA, so an empty
            // Bundle is created before putString writes to it.
            if (applicationInfo.metaData == null) {
                applicationInfo.metaData = Bundle()
            }
            applicationInfo.metaData.putString("APP_STORE", SdkXAdapter.instance.channel)
            return applicationInfo
        }
    }
}
