package perf

import android.util.Log

/**
 * Reports each tracked event to the device log (tag "PerfReporter") while that tag is loggable;
 * the level tells whether any analytics channel took the event.
 */
class PerfReporter {

    fun interface Report {
        fun report(name: String, data: Any?, level: Int)
    }

    private val logReport = Report { name, data, level -> Log.println(level, TAG, "$name $data") }

    /** The report in use, or null while the tag is not loggable. */
    fun current(): Report? = if (Log.isLoggable(TAG, Log.INFO)) logReport else null

    /** A count of 0 (no channel took it) is a warning; otherwise info. */
    fun level(count: Int): Int = if (count == 0) Log.WARN else Log.INFO

    companion object {
        private const val TAG = "PerfReporter"

        @JvmStatic
        val instance = PerfReporter()
    }
}
