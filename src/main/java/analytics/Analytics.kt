package analytics

import analytics2.AnalyticsTracker
import android.content.Context
import callbacks.PendingCalls
import listener.AnalyticsListener

/**
 * The app's one analytics facade: every event and user property goes to the one [AnalyticsTracker],
 * with the application context kept by [init] when the caller has none.
 */
object Analytics {

    private var appContext: Context? = null

    /** Told of every event and property the tracker handles. */
    @JvmStatic
    val listeners = PendingCalls<AnalyticsListener>()

    @JvmStatic
    val tracker: AnalyticsTracker by lazy { AnalyticsTracker(listeners) }

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    @JvmOverloads
    fun logEvent(context: Context?, event: String, params: Map<String, Any>? = null) {
        tracker.trackEvent(context ?: appContext!!, event, params ?: emptyMap())
    }

    @JvmStatic
    fun setProperty(context: Context?, name: String, value: Any) {
        tracker.setUserProperty(context ?: appContext!!, name, value)
    }
}
