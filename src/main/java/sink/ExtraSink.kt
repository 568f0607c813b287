package sink

import android.content.Context
import android.util.Log

/**
 * The extra, local destination of every tracked event and user property: the device log
 * (tag "ExtraSink").
 */
object ExtraSink {

    private const val TAG = "ExtraSink"

    @JvmStatic
    fun trackEvent(context: Context, event: String, params: Map<String, Any>) {
        Log.i(TAG, "event $event $params")
    }

    @JvmStatic
    fun setUserProperty(context: Context, name: String, value: String) {
        Log.i(TAG, "property $name=$value")
    }
}
