/*
 * Shows a feedback form as a dialog and sends the user's text to FeedbackServer under the given
 * app id and secret. The contact field, package name, app version, OS version, device and locale
 * go with it. The static show builds a new dialog each time and shows it at once. The view lookups
 * are lazy because their declarations come before the init block that inflates the layout. submit
 * sets a sending flag and disables the button until the server's callback arrives, so a dialog has
 * at most one request out at a time.
 */
package feedback

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.dallevan.quiz.brainout2.R
import feedback.server.FeedbackServer
import java.util.Locale

/**
 * The app's one feedback dialog (opened by the rating dialog on a low rating, by the SDK adapter's
 * showFeedback and by UnitySdk.showFeedbackTips): the user writes a message and, optionally, a contact
 * address; it is sent with the app's feedback id and secret, the app version and the device data.
 */
class FeedbackDialog private constructor(
    private val activity: FragmentActivity,
    private val versionName: String?,
    private val appId: String,
    private val appSecret: String
) : Dialog(activity, R.style.FeedbackDialog) {
    /**
     * Lazy, so findViewById runs on first use, after setContentView in init; an eager initializer
     * here would run before init and find no view.
     */
    private val contentInput: EditText by lazy { findViewById(R.id.feedback_content) }
    private val contactInput: EditText by lazy { findViewById(R.id.feedback_contact) }
    private val submitButton: TextView by lazy { findViewById(R.id.feedback_submit) }
    /**
     * True from the moment a request goes out until FeedbackServer's callback runs; taps in
     * between return early.
     */
    private var sending = false

    init {
        setContentView(R.layout.dialog_feedback)
        // Clears the window's own background so only the inflated layout is drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<View>(R.id.feedback_close).setOnClickListener { dismiss() }
        submitButton.setOnClickListener { submit() }
    }

    /**
     * Checks the text, builds the fields and hands them to FeedbackServer; the dialog stays open
     * until the callback reports the outcome.
     */
    private fun submit() {
        if (sending) {
            return
        }
        // Surrounding whitespace is dropped, so a message of only spaces counts as empty and
        // nothing is sent.
        val content = contentInput.text.toString().trim()
        if (content.isEmpty()) {
            Toast.makeText(activity, R.string.feedback_empty, Toast.LENGTH_SHORT).show()
            return
        }
        // Both are set before the call and undone only in the callback: on success the dialog
        // closes, on failure the button is enabled again so the user can retry.
        sending = true
        submitButton.isEnabled = false
        // An insertion-ordered map, so the fields reach FeedbackServer in the order listed; a null
        // versionName goes as an empty string, and the contact is sent even when blank.
        val fields = linkedMapOf(
            "content" to content,
            "contact" to contactInput.text.toString().trim(),
            "package_name" to activity.packageName,
            "app_version" to (versionName ?: ""),
            "os_version" to Build.VERSION.RELEASE,
            "device" to "${Build.MANUFACTURER} ${Build.MODEL}",
            "language" to Locale.getDefault().toLanguageTag()
        )
        FeedbackServer.submit(appId, appSecret, fields) { success ->
            sending = false
            if (success) {
                Toast.makeText(activity, R.string.feedback_sent, Toast.LENGTH_SHORT).show()
                dismiss()
            } else {
                submitButton.isEnabled = true
                Toast.makeText(activity, R.string.feedback_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        /**
         * JvmStatic and JvmOverloads let Java call FeedbackDialog.show(activity, versionName) or
         * pass the id and secret as well, as Kotlin callers can by default arguments.
         */
        @JvmStatic
        @JvmOverloads
        fun show(activity: FragmentActivity, versionName: String?, appId: String = "", appSecret: String = "") {
            FeedbackDialog(activity, versionName, appId, appSecret).show()
        }
    }
}
