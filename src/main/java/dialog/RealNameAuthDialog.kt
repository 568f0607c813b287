/*
 * The verify button validates the input on the main thread, sends the request from a new thread
 * and posts the answer back to the main looper, where onAnswer stores the result and closes the
 * dialog. The builder keeps the account id and channel in its args Bundle, which buildDialog hands
 * to the dialog, and carries the exit and details listeners through config slots 2 and 3. The
 * close button passes those listeners and args on to PromptDialog before closing. Closing goes
 * through the builder's DismissCallback, so a button dismissal is told apart from any other.
 */
package dialog

import analytics.Analytics
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.policy.AgeCalculator
import app.policy.PolicyStateStore
import app.policy.ServerClock
import com.ixtafen.policy.EwPolicySDK.AuthState
import dialogkit.BaseDialogBuilder
import dialogkit.DialogConfig
import dialogkit.DismissCallback
import listener.DetailsListener
import listener.ExitListener
import org.json.JSONException
import org.json.JSONObject
import prefs.PrefFlagState
import prefs.PrefsStore
import sdk.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The real-name check. The name and ID-card number go with the account id and publish channel to
 * the real-name service (string setting ew_policy_auth_url), whose answer gives the auth state and
 * the verified id; when the service can't be reached, a number that passes the local ID-card check
 * gives LocalIDCardNoAuth. A pass stores auth_state, verified_id, user_birthday and user_sex, sets
 * policy flag 4 (sex known) and tells the details listener the age. Closing opens the PromptDialog:
 * verify again, or exit.
 */
class RealNameAuthDialog private constructor(private val host: Context) : Dialog(host, R.style.dialog_theme),
    View.OnClickListener {

    /**
     * Set by the builder; when null, close dismisses the dialog directly.
     */
    private var dismissCallback: DismissCallback? = null
    private var exitListener: ExitListener? = null
    private var detailsListener: DetailsListener? = null
    /**
     * Replaced by the builder's args, holding the account id and channel; also handed to
     * PromptDialog on close.
     */
    private var args = Bundle()

    init {
        setContentView(R.layout.dialog_real_name_auth)
        findViewById<View>(R.id.real_name_verify)?.setOnClickListener(this)
        findViewById<View>(R.id.real_name_close)?.setOnClickListener(this)
        // Back and outside taps do nothing, so the two buttons are the only way out.
        setCancelable(false)
    }

    /**
     * A null view or any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.real_name_verify -> verify()
            R.id.real_name_close -> {
                // The prompt is shown before this dialog closes and gets the same listeners and
                // args, so it keeps the account id and channel.
                PromptDialog.PromptDialogBuilder(host)
                    .setExitListener(exitListener)
                    .setDetailsListener(detailsListener)
                    .setArgs(args)
                    .show()
                close()
            }
        }
    }

    private fun close() {
        // onDismiss returns Unit, never null, so dismiss() runs only when no callback was set.
        dismissCallback?.onDismiss() ?: dismiss()
    }

    private fun verify() {
        val name = findViewById<EditText>(R.id.real_name_input)!!.text.toString().trim()
        // Uppercased so a lowercase x as check character matches the X that birthdayOf expects.
        val idNumber = findViewById<EditText>(R.id.real_name_id_input)!!.text.toString().trim().uppercase(Locale.ROOT)
        val error = findViewById<TextView>(R.id.real_name_error)!!
        val birthday = birthdayOf(idNumber)
        // No request is sent for an empty name or a number that fails birthdayOf.
        if (name.isEmpty() || birthday == null) {
            error.setText(R.string.real_name_invalid)
            return
        }
        error.text = ""
        val url = context.getString(R.string.ew_policy_auth_url)
        val request = JSONObject()
            .put("account_id", args.getString(KEY_ACCOUNT_ID))
            .put("channel", args.getString(KEY_CHANNEL))
            .put("name", name)
            .put("id_number", idNumber)
        val main = Handler(Looper.getMainLooper())
        // The network call runs off the main thread; its result is posted back because onAnswer
        // touches views.
        Thread {
            val answer = ask(url, request)
            // Index 16 is the sex digit of the ID-card number; an even digit such as 4 gives
            // isGirl true, an odd one such as 7 false.
            main.post { onAnswer(answer, birthday, (idNumber[16] - '0') % 2 == 0) }
        }.start()
    }

    private fun onAnswer(answer: JSONObject?, birthday: Long, isGirl: Boolean) {
        // A null answer counts as LocalIDCardNoAuth, since the number already passed the local
        // check; an answer without auth_state counts as UnAuth.
        val code = answer?.optInt("auth_state", AuthState.UnAuth.code) ?: AuthState.LocalIDCardNoAuth.code
        // A code that matches no AuthState is handled like UnAuth.
        val state = AuthState.values().firstOrNull { it.code == code }
        if (state == null || state == AuthState.UnAuth) {
            findViewById<TextView>(R.id.real_name_error)!!.setText(R.string.real_name_failed)
            return
        }
        // verified_id is empty for a local pass and when the answer has none.
        PrefsStore.prefs(context).edit()
            .putInt("auth_state", state.code)
            .putString("verified_id", answer?.optString("verified_id", "") ?: "")
            .putLong("user_birthday", birthday)
            .putBoolean("user_sex", isGirl)
            .apply()
        PolicyStateStore.authState = state
        val flags = PrefFlagState(context, "policy_state")
        // Flag 4 is saved through PrefFlagState and then handed to the in-memory policy flags.
        flags.setFlag(4L)
        PolicyStateStore.policyFlags.restoreState(flags)
        Analytics.setProperty(context, "auth_mode", state.name)
        // The dialog is closed first, then the details listener gets the age worked out from the
        // stored birthday.
        close()
        detailsListener?.onDetails(AgeCalculator.ageOf(birthday))
    }

    /** The service's JSON answer, or null when it could not be had. */
    private fun ask(url: String, request: JSONObject): JSONObject? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        // A timeout throws SocketTimeoutException, an IOException, so it ends as null.
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        try {
            // Kotlin's toByteArray encodes the JSON as UTF-8.
            connection.outputStream.use { it.write(request.toString().toByteArray()) }
            // Any status other than 200 gives null, which onAnswer treats as the local pass.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
            } else {
                null
            }
        } finally {
            // Runs on every path, before an exception reaches the catches below.
            connection.disconnect()
        }
    } catch (e: IOException) {
        null
    } catch (e: JSONException) {
        null
    }

    /**
     * Its state is the shared auth config, so slots 2 and 3 are shared by every builder of this
     * dialog.
     */
    class RealNameAuthDialogBuilder(context: Context) : BaseDialogBuilder(context, DialogConfig.authConfig()) {

        private var exitListener: ExitListener? = null
        private var detailsListener: DetailsListener? = null

        /**
         * A hosting DialogHostFragment applies this, so the dialog stays non-cancelable there too.
         */
        override val cancelable get() = false

        override fun onSaveState(): Bundle {
            // Slots 2 and 3 carry the listeners through save and restore.
            state.values[2] = exitListener
            state.values[3] = detailsListener
            // super then fills slots 0 and 1 and returns the args to keep.
            return super.onSaveState()
        }

        /**
         * A slot is taken only when it holds the right type; null or another value keeps the
         * current listener.
         */
        override fun onRestoreState(savedArgs: Bundle?): Boolean {
            (state.values[2] as? ExitListener)?.let { exitListener = it }
            (state.values[3] as? DetailsListener)?.let { detailsListener = it }
            return super.onRestoreState(savedArgs)
        }

        override fun buildDialog(bundle: Bundle): Dialog {
            return RealNameAuthDialog(context).apply {
                dismissCallback = this@RealNameAuthDialogBuilder.dismissCallback
                exitListener = this@RealNameAuthDialogBuilder.exitListener
                detailsListener = this@RealNameAuthDialogBuilder.detailsListener
                // The dialog holds the builder's own Bundle, so both read the same account id and
                // channel.
                args = bundle
            }
        }

        fun setAccountId(accountId: String): RealNameAuthDialogBuilder {
            args.putString(KEY_ACCOUNT_ID, accountId)
            return this
        }

        /**
         * A null channel is stored as null; JSONObject.put with a null value removes the name, so
         * the request then carries no channel.
         */
        fun setPublishChannel(channel: String?): RealNameAuthDialogBuilder {
            args.putString(KEY_CHANNEL, channel)
            return this
        }

        /**
         * Kept outside args, which cannot hold a listener; onSaveState moves it into slot 2.
         */
        fun setExitListener(listener: ExitListener?): RealNameAuthDialogBuilder {
            exitListener = listener
            return this
        }

        fun setDetailsListener(listener: DetailsListener?): RealNameAuthDialogBuilder {
            detailsListener = listener
            return this
        }
    }

    companion object {
        private const val KEY_ACCOUNT_ID = "AccountId"
        private const val KEY_CHANNEL = "PublishChannel"
        /**
         * The ID-card check weights, one for each of the first 17 digits in order.
         */
        private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        /**
         * Indexed by the weighted sum modulo 11; the character found must equal the 18th.
         */
        private const val CHECK_CHARS = "10X98765432"

        /**
         * The birthday (midnight GMT+8, in ms) of an 18-character ID-card number whose check
         * character holds and whose date is a real day not after today; null otherwise.
         */
        internal fun birthdayOf(idNumber: String): Long? {
            if (!idNumber.matches(Regex("\\d{17}[\\dX]"))) return null
            // Example: a sum of 124 gives 124 % 11 = 3, so the check character must be '9'.
            val sum = (0 until 17).sumOf { (idNumber[it] - '0') * WEIGHTS[it] }
            if (CHECK_CHARS[sum % 11] != idNumber[17]) return null
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA).apply {
                // Non-lenient, so a day such as February 30 throws instead of rolling into March;
                // clear() zeroes the time fields, giving midnight.
                isLenient = false
                clear()
                set(idNumber.substring(6, 10).toInt(), idNumber.substring(10, 12).toInt() - 1, idNumber.substring(12, 14).toInt())
            }
            val birthday = try {
                // The non-lenient calendar throws here for an impossible date, such as month 13,
                // and that becomes null.
                calendar.timeInMillis
            } catch (e: IllegalArgumentException) {
                return null
            }
            // A birth date later than ServerClock's current time gives null; today itself passes.
            return birthday.takeIf { it <= ServerClock.currentTimeMillis() }
        }
    }
}
