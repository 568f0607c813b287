/*
 * Shows a modal age-advisory dialog whose message comes from a string resource filled with an
 * opening sentence and an age, then rendered as HTML with clickable links. The Builder stores each
 * option in its bundle, and createDialog copies those values into a new dialog before initViews
 * inflates the layout and wires the buttons. Both buttons go through onClick. Back presses and
 * outside touches are blocked, so the buttons are the only way to close it.
 */
package dialog

import analytics.Analytics
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import policy.R
import dialogkit.BaseDialogBuilder
import dialogkit.DialogConfig
import dialogkit.DismissCallback

class SchoolAgeDialog private constructor(context: Context) : Dialog(context, R.style.SchoolAgeDialogTheme),
    View.OnClickListener {
    private var age = 8
    private var callback: DismissCallback? = null
    /**
     * Default opening sentence; createDialog writes it back into the bundle when the caller set
     * none.
     */
    private var openingSentence: String = "本游戏是一款休闲类游戏"
    private var iap = false

    class SchoolAgeDialogBuilder : BaseDialogBuilder {
        constructor(context: Context) : super(context, DialogConfig.DialogType.config())

        constructor(activity: FragmentActivity) : super(
            activity,
            DialogConfig.DialogType.config()
        )

        /**
         * Logs a popup_window event with popup_id schoolAge only when the dialog closed by some
         * means other than a button.
         */
        override fun onDialogDismissed(isCloseByButton: Boolean, dialog: Dialog) {
            if (!isCloseByButton) {
                Analytics.logEvent(
                    context,
                    "popup_window", mapOf("popup_id" to "schoolAge"))
            }
            super.onDialogDismissed(isCloseByButton, dialog)
        }

        /**
         * For example, a bundle holding only Age=12 gives age 12, while the default opening
         * sentence and IAP=false are written into the bundle.
         */
        override fun buildDialog(bundle: Bundle): Dialog {
            val dialog = SchoolAgeDialog(context)
            dialog.callback = dismissCallback
            // Missing values are written back with the dialog's defaults.
            if (bundle.containsKey("Age")) {
                // The fallback 8 matches the field's default, so an age is always present.
                dialog.age = bundle.getInt("Age", 8)
            } else {
                bundle.putInt("Age", dialog.age)
            }
            if (bundle.containsKey("OpeningSentence")) {
                dialog.openingSentence = bundle.getString("OpeningSentence", "本游戏是一款休闲类游戏")
            } else {
                bundle.putString("OpeningSentence", dialog.openingSentence)
            }
            if (bundle.containsKey("IAP")) {
                dialog.iap = bundle.getBoolean("IAP", false)
            } else {
                bundle.putBoolean("IAP", dialog.iap)
            }
            dialog.initViews()
            return dialog
        }

        fun withOpeningSentence(openingSentence: String): SchoolAgeDialogBuilder {
            args.putString("OpeningSentence", openingSentence)
            return this
        }

        fun withAge(age: Int): SchoolAgeDialogBuilder {
            args.putInt("Age", age)
            return this
        }

        override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): SchoolAgeDialogBuilder {
            super.setOnDismissListener(onDismissListener)
            return this
        }

        /**
         * There is no builder call to turn the flag off; leaving this out keeps the default false.
         */
        fun withIap(): SchoolAgeDialogBuilder {
            args.putBoolean("IAP", true)
            return this
        }
    }


    private fun initViews() {
        setContentView(R.layout.dialog_school_age)
        findViewById<View>(R.id.school_age_confirm)?.setOnClickListener(this)
        findViewById<View>(R.id.school_age_close)?.setOnClickListener(this)
        // Combined with the key listener below, only the two buttons can close the dialog.
        setCanceledOnTouchOutside(false)
        // Consume every key so the dialog cannot be dismissed with Back.
        setOnKeyListener { _, _, _ ->
            true
        }
        val textView = findViewById<TextView>(R.id.ew_policy_school_age_msg)!!
        textView.movementMethod = LinkMovementMethod.getInstance()
        // The IAP flag only chooses which message resource is used; both get the same arguments.
        val res = if (iap) R.string.school_age_msg_iap else R.string.school_age_msg
        // The opening sentence is the first format argument and the age the second, so withAge(12)
        // puts 12 into the second slot.
        textView.text = toSpanned(context.resources.getString(res, openingSentence, age))
    }

    private fun toSpanned(text: String): CharSequence {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(
            text
        )
    }

    override fun onClick(v: View?) {
        // With no callback, a click dismisses the dialog itself; otherwise the callback closes it.
        callback?.onDismiss() ?: dismiss()
    }
}
