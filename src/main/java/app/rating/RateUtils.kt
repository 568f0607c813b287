package app.rating

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.SystemClock

object RateUtils {
    private const val MIN_CLICK_INTERVAL_MS = 500L
    private var lastClickTime = 0L

    /**
     * True when called again within [MIN_CLICK_INTERVAL_MS] of the last accepted click; an accepted
     * click restarts the interval.
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true
        }
        lastClickTime = now
        return false
    }

    @JvmStatic
    fun hasClass(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    @JvmStatic
    fun openStore(activity: Activity) {
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }
}
