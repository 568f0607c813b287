package com.dallevan.quiz.brainout2

import android.Manifest
import android.app.Service
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app as a device runs it (robolectric.properties names it): the host's part that Robolectric leaves out, then
 * [App]'s own start. The manifest's install-time permissions are granted before the app starts (those the user
 * grants later are not), and a bound service of the app's own is created and hands its binder to the caller.
 */
class HostApp : App() {
    override fun onCreate() {
        val requested = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        val userGranted = setOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.REQUEST_INSTALL_PACKAGES)
        shadowOf(this).grantPermissions(*requested.orEmpty().filter { it !in userGranted }.toTypedArray())
        super.onCreate()
    }

    override fun bindService(service: Intent, conn: ServiceConnection, flags: Int): Boolean {
        val component = service.component
        if (component?.packageName != packageName) return super.bindService(service, conn, flags)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Service>
        Handler(Looper.getMainLooper()).post {
            val binder = Robolectric.buildService(type, service).create().get().onBind(service)
            conn.onServiceConnected(component, binder)
        }
        return true
    }
}
