/*
 * App Startup initializer that builds Notifications from the context and lists
 * WorkManagerInitializer as a dependency, so WorkManager is initialized first.
 */
package com.ixtafen.notification

import android.content.Context
import androidx.startup.Initializer
import androidx.work.WorkManagerInitializer

internal class NotificationInitializer : Initializer<Notifications> {
    override fun create(context: Context): Notifications {
        return Notifications(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(WorkManagerInitializer::class.java)
    }
}
