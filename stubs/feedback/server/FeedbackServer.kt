// Stand-in for the feedback server that the feedback dialog sends to (an outside service that can't be
// had here): it takes each message as sent, keeps it in memory, logs it, and answers on the main thread.
package feedback.server

import android.os.Handler
import android.os.Looper
import android.util.Log

object FeedbackServer {
    class Message(val appId: String, val appSecret: String, val fields: Map<String, String>)

    /** Every message taken, oldest first. */
    @JvmStatic
    val received: MutableList<Message> = mutableListOf()

    @JvmStatic
    fun submit(appId: String, appSecret: String, fields: Map<String, String>, callback: (Boolean) -> Unit) {
        val message = Message(appId, appSecret, LinkedHashMap(fields))
        synchronized(received) {
            received.add(message)
        }
        Log.i("FeedbackServer", "feedback from app '$appId': $fields")
        println("FeedbackServer: feedback from app '$appId': $fields")
        Handler(Looper.getMainLooper()).post { callback(true) }
    }
}
