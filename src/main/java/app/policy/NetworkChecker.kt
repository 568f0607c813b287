package app.policy

import android.content.Context
import android.net.ConnectivityManager
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object NetworkChecker {

    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }

    /**
     * Asks [url] up to [times] times; the first answer sets the server clock from its Date header.
     * Returns whether the server answered.
     */
    fun ping(url: String, times: Int, context: Context): Boolean {
        repeat(times) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 3000
                connection.readTimeout = 3000
                connection.requestMethod = "HEAD"
                try {
                    connection.responseCode
                    val date = connection.date
                    if (date > 0) {
                        ServerClock.update(context, date)
                    }
                    return true
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                // tried again until the count is used up
            }
        }
        return false
    }
}
