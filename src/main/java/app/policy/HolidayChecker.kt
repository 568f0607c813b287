package app.policy

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import prefs.PrefsStore
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.Locale

/**
 * Public holidays, as a JSON array of "yyyy-MM-dd" days fetched from the holiday URL setting
 * (string ew_policy_holiday_url) and kept in the preferences under "holidays".
 */
object HolidayChecker {

    private const val KEY_HOLIDAYS = "holidays"

    /** Whether the calendar's day, in the calendar's own time zone, is a holiday. */
    fun isHoliday(calendar: Calendar): Boolean {
        val day = String.format(
            Locale.US, "%04d-%02d-%02d",
            calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH]
        )
        val days = PrefsStore.get().getString(KEY_HOLIDAYS, null) ?: return false
        return day in parse(days)
    }

    /** Fetches the list and keeps it; on any failure the list held before stays. */
    fun syncHolidays(context: Context): Boolean {
        return try {
            val connection = URL(context.getString(R.string.ew_policy_holiday_url)).openConnection() as HttpURLConnection
            connection.connectTimeout = 3000
            connection.readTimeout = 3000
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    return false
                }
                val body = connection.inputStream.bufferedReader().use { it.readText() }
                // Parsed first, so a malformed list is not kept.
                parse(body)
                PrefsStore.prefs(context).edit().putString(KEY_HOLIDAYS, body).apply()
                true
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            false
        } catch (e: JSONException) {
            false
        }
    }

    private fun parse(json: String): Set<String> {
        val array = JSONArray(json)
        return (0 until array.length()).map { array.getString(it) }.toSet()
    }
}
