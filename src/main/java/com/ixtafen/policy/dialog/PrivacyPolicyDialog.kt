/*
 * Shows a privacy policy consent dialog and records the user's choice; its layout, link spans and
 * optional agreement checkbox depend on the publish area. The nested builder reads a Bundle in
 * buildDialog() and copies its keys into the dialog's fields. It then installs a shared click
 * listener and only after that calls setupViews(), which inflates the layout, wires the buttons,
 * rewrites links, places the buttons and sizes the landscape scroll view. Confirm is gated by
 * showAgreeHint(), which blinks the checkbox hint through a main-looper Handler that calls back
 * into handleMessage(). Disagree resolves an action from builder args or Prefs and may open a
 * follow-up dialog, show a toast or exit. onSaveState() and onRestoreState() carry the listener,
 * the converter and the checkbox state across recreation.
 */
package com.ixtafen.policy.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.EwPolicySDK.DisagreeAction
import com.ixtafen.policy.EwPolicySDK.DisagreeDisplay
import com.ixtafen.policy.util.SafeURLSpan

import listener.PrivacyPolicyListener
import prefs.PrefFlagState
import app.policy.PolicyStateStore
import app.policy.PolicyToast
import app.policy.ScreenInfo
import prefs.PrefsStore
import analytics.Analytics
import dialogkit.BaseDialogBuilder
import dialogkit.DialogConfig
import dialogkit.DismissCallback

import res.Dimens
import res.Drawables
import res.Ids
import res.Layouts
import res.Strings
import res.Styles

/**
 * Implements Handler.Callback so that delayed messages posted by showAgreeHint() restart the hint
 * animation; the private constructor leaves creation to the nested builder.
 */
class PrivacyPolicyDialog private constructor(context: Context) :
    Dialog(context, Styles.policyDialogTheme), Handler.Callback {

    /**
     * The default OnLineCtrl makes layoutButtons() read the position from Prefs; buildDialog()
     * replaces it with a concrete value whenever the bundle has DisagreeState.
     */
    private var disagreeState = DisagreeDisplay.OnLineCtrl

    private var publishArea = EwPolicySDK.publishArea

    /**
     * Set true by buildDialog() from the CheckBoxVisible key; setupViews() keeps it only in the CN
     * area, where it means the checkbox is shown.
     */
    private var showCheckBox = false

    /**
     * Mirrors the checkbox selection; it starts true, and setupViews() forces it true whenever no
     * checkbox is shown, so confirm is never blocked.
     */
    private var agreed = true
    private var clickListener: View.OnClickListener? = null
    private var callback: DismissCallback? = null
    private var hintView: View? = null
    private var handler: Handler? = null
    /**
     * Time of the last required-checkbox toast, used to space these toasts at least 2000 ms apart.
     */
    private var lastShowTime = 0L
    private var animator: ObjectAnimator? = null
    /**
     * Optional mapping applied to every URLSpan in the message and checkbox text; see
     * replaceUrlSpan().
     */
    private var urlSpanConverter: ((URLSpan) -> URLSpan)? = null
    /**
     * Reads the fields and clickListener once while inflating, so buildDialog() must fill them
     * before calling this.
     */
    private fun setupViews() {
        // Example: area 1 with CheckBoxVisible and a restored CheckBoxChecked of false keeps
        // agreed false; any other area clears showCheckBox and sets agreed to true.
        val checkBoxVisible = publishArea == AREA_CN && showCheckBox
        showCheckBox = checkBoxVisible && showCheckBox
        agreed = !showCheckBox || agreed
        setContentView(
            when (publishArea) {
                AREA_CN -> Layouts.policyDialogCn
                else -> Layouts.policyDialog
            }
        )

        val confirmBtn = findViewById<View>(Ids.confirmButton)
        val disagreeBtn = findViewById<View>(Ids.disagreeButton)
        confirmBtn?.setOnClickListener(clickListener)
        disagreeBtn?.setOnClickListener(clickListener)
        // Outside touches and, through consumeKeyEvent(), every key are swallowed, so the dialog
        // closes only through its buttons.
        setCanceledOnTouchOutside(false)
        setOnKeyListener { dialog: DialogInterface, keyCode: Int, keyEvent: KeyEvent ->
            consumeKeyEvent(dialog, keyCode, keyEvent)
        }
        val msgText = findViewById<TextView?>(Ids.messageText)
        if (msgText != null) {
            msgText.movementMethod = LinkMovementMethod.getInstance()
            val html = context.resources.getString(
                when (publishArea) {
                    AREA_CN -> Strings.policyMessageCn
                    else -> Strings.policyMessage
                }
            )
            val replaced = fromHtml(
                when (publishArea) {
                    AREA_CN -> html
                    else -> html.replace("ew://ixtafen.com".toRegex(), "ew://" + context.packageName)
                }
            )
            // The cast relies on fromHtml returning a SpannableStringBuilder, so spans can be
            // swapped in place.
            val messageSpans = replaced as SpannableStringBuilder
            // getSpans returns a new array, so replacing spans while looping does not disturb the
            // iteration.
            for (urlSpan in messageSpans.getSpans(
                0,
                messageSpans.length,
                URLSpan::class.java
            )) {
                if (urlSpan != null) {
                    replaceUrlSpan(messageSpans, urlSpan)
                }
            }
            msgText.text = messageSpans
        }
        if (checkBoxVisible) {
            (confirmBtn?.parent as? ConstraintLayout)?.run {
                (layoutParams as? ConstraintLayout.LayoutParams)?.run {
                    // Reduces the top margin of the button row's parent to a third to make room
                    // for the checkbox row; for example, 30 px becomes 10 px.
                    topMargin /= 3
                    layoutParams = this
                }
            }
            findViewById<TextView?>(Ids.checkBoxText)?.run {
                movementMethod = LinkMovementMethod.getInstance()
                val text = fromHtml(context.resources.getString(Strings.policyCheckboxText)) as SpannableStringBuilder
                for (urlSpan in text.getSpans(0, text.length, URLSpan::class.java)) {
                    if (urlSpan != null) {
                        replaceUrlSpan(text, urlSpan)
                    }
                }
                setText(text)
            }
            findViewById<View?>(Ids.checkBox)?.apply {
                isSelected = agreed
                visibility = View.VISIBLE
                setOnClickListener { onCheckBoxClick(it) }
            }
            // The hint starts INVISIBLE rather than GONE, so blinking it later does not shift the
            // layout; it is kept for showAgreeHint().
            findViewById<View?>(Ids.checkBoxHint)?.apply {
                visibility = View.INVISIBLE
            }.also {
                hintView = it
            }
        }

        // The buttons use wide-screen placement only in landscape on a screen that is not large.
        val isPortrait = ScreenInfo.isPortrait(context)
        val largeScreen = ScreenInfo.isLargeScreen(context)
        if (confirmBtn != null && disagreeBtn != null) {
            layoutButtons(
                confirmBtn, disagreeBtn,
                disagreeState, !isPortrait && !largeScreen
            )
        }

        // The remaining steps cap the message scroll height and apply only in landscape.
        if (isPortrait) {
            return
        }

        val msgView = findViewById<View>(Ids.contentScroll) ?: return
        val viewGroup = msgView.parent
        val layoutParams = msgView.layoutParams

        if (msgView is ScrollView && viewGroup is ConstraintLayout
            && layoutParams is ConstraintLayout.LayoutParams
        ) {
            val anchorViewId = when (publishArea) {
                AREA_CN -> Ids.checkBox
                else -> Ids.bottomAnchor
            }
            // Without the anchor view there is nothing to measure against, so the height stays as
            // inflated.
            if (findViewById<View?>(anchorViewId) == null) return

            // isPortrait is false at this point, so this always resolves to the landscape width.
            val maxWidth = context.resources
                .getDimension(if (isPortrait) Dimens.dialogWidthPortrait else Dimens.dialogWidthLandscape)
                .toInt()
            val maxHeight = context.resources.displayMetrics.heightPixels -
                    ScreenInfo.getStatusBarHeight(context)
            // Temporarily stretches the scroll view from its top down to the anchor view, inside a
            // parent forced to the screen height minus the status bar, then measures once to find
            // how tall it can be.
            val matchConstraintMaxHeight = layoutParams.matchConstraintMaxHeight
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            layoutParams.matchConstraintMaxHeight = 0
            layoutParams.bottomToTop = anchorViewId
            viewGroup.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            viewGroup.measure(
                View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY)
            )

            // Caps the original maximum by the measured space; for example, a 600 px cap with 420
            // px available becomes 420. The temporary constraints are then undone so the view
            // wraps its content again.
            layoutParams.matchConstraintMaxHeight = matchConstraintMaxHeight
                .coerceAtMost(msgView.measuredHeight)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            viewGroup.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
        }
    }

    /**
     * Returning true consumes every key event, so back presses neither cancel nor dismiss the
     * dialog.
     */
    private fun consumeKeyEvent(dialog: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {
        return true
    }

    /**
     * Checking the box cancels pending hint messages and any running blink; cancelling fires
     * onAnimationCancel, which hides the hint.
     */
    private fun onCheckBoxClick(view: View) {
        view.isSelected = !view.isSelected
        agreed = view.isSelected
        if (agreed) {
            handler?.removeMessages(0)
            val animator = animator
            if (animator?.isRunning == true) {
                animator.cancel()
            }
        }
    }

    /**
     * Returns true when confirm may proceed. Otherwise it shows a toast at most once per 2000 ms
     * and schedules the hint blink; it returns false even when no hint view exists.
     */
    private fun showAgreeHint(): Boolean {
        if (agreed) return true

        val curTime = System.currentTimeMillis()
        if (curTime - lastShowTime > 2000) {
            PolicyToast.show(context, Strings.checkboxRequiredToast)
            lastShowTime = curTime
        }

        val view = hintView ?: return false
        var animator = animator
        if (animator == null) {
            // Seven alpha keyframes over 1300 ms give three quick blinks that end transparent; the
            // animator is built once and reused.
            animator = ObjectAnimator.ofFloat(
                view, "alpha",
                0.0f, 1.0f, 0.0f, 1.0f, 0.0f,
                1.0f, 0.0f
            )
            animator.duration = 1300
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    view.alpha = 0.0f
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                    view.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        // A running blink is stopped here; the next one starts from the delayed messages, not
        // immediately.
        if (animator.isRunning) {
            animator.cancel()
        }
        var handler = handler
        if (handler == null) {
            handler = Handler(Looper.getMainLooper(), this)
            this.handler = handler
        }
        this.animator = animator
        // Two messages restart the blink at 1500 ms and at 4300 ms, and since 1500 + 1300 ends
        // before 4300, both blinks run. Repeated taps queue more messages, but handleMessage()
        // skips starting while a blink is running.
        handler.sendEmptyMessageDelayed(0, 1500)
        handler.sendEmptyMessageDelayed(0, 4300)
        return false
    }

    /**
     * API 24 and later take an explicit legacy mode; older versions use the deprecated
     * single-argument call.
     */
    private fun fromHtml(html: String): CharSequence {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html)
        }
    }

    /**
     * Swaps one span for a converted one over the same range and with the same flags. The
     * converter's result is used unless it is null or the same instance; in that case a
     * SafeURLSpan wraps the URL, with its flag true outside the CN area.
     */
    private fun replaceUrlSpan(text: SpannableStringBuilder, span: URLSpan) {
        val start = text.getSpanStart(span)
        val end = text.getSpanEnd(span)
        val flags = text.getSpanFlags(span)
        var newSpan = urlSpanConverter?.invoke(span)
        if (newSpan == null || newSpan == span) {
            newSpan = SafeURLSpan(span.url, publishArea != AREA_CN)
        }
        text.setSpan(newSpan, start, end, flags)
        text.removeSpan(span)
    }

    private fun layoutButtons(
        confirmButton: View,
        disagreeButton: View,
        stateInDialog: DisagreeDisplay,
        wideScreen: Boolean
    ) {
        // An explicit state wins. OnLineCtrl defers to the Prefs value, which defaults to
        // OnBottom, and an unknown or OnLineCtrl stored code falls back to OnLeft.
        val resolvedState = when {
            stateInDialog != DisagreeDisplay.OnLineCtrl -> stateInDialog
            else -> PrefsStore.get()
                .getInt(KEY_DISAGREE_STATE, DisagreeDisplay.OnBottom.code)
                .let { code: Int ->
                    DisagreeDisplay.entries.find { it.code == code && it != DisagreeDisplay.OnLineCtrl }
                }
                ?: DisagreeDisplay.OnLeft
        }
        // OnBottom is kept only on wide screens; elsewhere it becomes OnLeft.
        val state = if (!wideScreen && resolvedState == DisagreeDisplay.OnBottom) {
            DisagreeDisplay.OnLeft
        } else {
            resolvedState
        }
        when (state) {
            DisagreeDisplay.OnLeft -> {
                // Builds a horizontal chain with disagree on the left at weight 1 and confirm on
                // the right at weight 2, so disagree gets about a third of the width. Its 12 dp
                // right margin scales by density, for example 24 px at density 2.
                val confirmParams = confirmButton.layoutParams as ConstraintLayout.LayoutParams
                val disagreeParams = disagreeButton.layoutParams as ConstraintLayout.LayoutParams
                confirmParams.setMargins(0, 0, 0, 0)
                confirmParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET
                confirmParams.leftToRight = Ids.disagreeButton
                confirmParams.horizontalWeight = 2f
                confirmButton.layoutParams = confirmParams

                disagreeParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                disagreeParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                disagreeParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                disagreeParams.rightToRight = ConstraintLayout.LayoutParams.UNSET
                disagreeParams.rightToLeft = Ids.confirmButton
                disagreeParams.horizontalWeight = 1f
                disagreeParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
                disagreeParams.setMargins(0, 0, (12 * context.resources.displayMetrics.density).toInt(), 0)
                disagreeButton.layoutParams = disagreeParams
                disagreeButton.setBackgroundResource(Drawables.disagreeButtonBackground)
            }

            DisagreeDisplay.Invisible -> {
                disagreeButton.visibility = View.GONE
            }

            // OnBottom keeps the inflated layout; OnLineCtrl cannot reach here after resolution.
            DisagreeDisplay.OnBottom -> {}
            DisagreeDisplay.OnLineCtrl -> {}
        }
    }

    /**
     * Any message, including both delayed ones, starts the blink unless it is already running;
     * returning true marks the message handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        val animator = animator
        if (animator != null && !animator.isRunning) {
            animator.start()
        }
        return true
    }

    /**
     * Collects args and callbacks, builds the dialog from a Bundle, and keeps the callbacks that
     * cannot be put in a Bundle across state saves.
     */
    class PrivacyPolicyDialogBuilder : BaseDialogBuilder {

        private var exitListener: PrivacyPolicyListener? = null
        private var urlSpanConverter: ((URLSpan) -> URLSpan)? = null

        constructor(context: Context) : super(context, DialogConfig.defaultConfig())

        constructor(context: FragmentActivity) : super(context, DialogConfig.defaultConfig())

        fun setUrlSpanFactory(func: (URLSpan) -> URLSpan): PrivacyPolicyDialogBuilder {
            urlSpanConverter = func
            return this
        }

        fun setDisagreeState(state: DisagreeDisplay): PrivacyPolicyDialogBuilder {
            // Only the code is stored; buildDialog() maps it back and treats OnLineCtrl or unknown
            // codes as OnLeft.
            args.putInt("DisagreeState", state.code)
            return this
        }

        fun setListener(listener: PrivacyPolicyListener): PrivacyPolicyDialogBuilder {
            this.exitListener = listener
            return this
        }

        fun setMode(value: Int): PrivacyPolicyDialogBuilder {
            args.putInt("PublishArea", value)
            // Records a boolean CN flag alongside the raw area value.
            args.putBoolean("PolicyIsCNAccount", value == AREA_CN)
            return this
        }

        private fun showDialog(
            listener: PrivacyPolicyListener?,
            converter: ((URLSpan) -> URLSpan)?,
        ) {
            // Turns off animation on the shared DialogConfig instance, then shows the follow-up
            // dialog with the same listener, converter and args.
            DialogConfig.instance().isAnimated = false
            PolicyDialog.PolicyDialogBuilder(context)
                .setListener(listener)
                .setSpanTransformer(converter)
                .setArgs(args)
                .show()
        }

        /**
         * Removes pending blink messages and stops any running animation, so nothing touches the
         * hint after dismissal.
         */
        override fun onDialogAction(byButton: Boolean, dialog: DialogInterface) {
            if (dialog is PrivacyPolicyDialog) {
                dialog.handler?.removeMessages(0)
                dialog.animator?.let {
                    if (it.isRunning) it.cancel()
                }
            }
            super.onDialogAction(byButton, dialog)
        }

        override fun onSaveState(): Bundle {
            // The listener and converter cannot go in a Bundle, so they sit in extras slots 2 and
            // 3; the current checkbox state is saved as CheckBoxChecked.
            state.values[2] = exitListener
            state.values[3] = urlSpanConverter
            fragment?.dialog?.let {
                if (it is PrivacyPolicyDialog) {
                    args.putBoolean("CheckBoxChecked", it.agreed)
                }
            }
            return super.onSaveState()
        }

        override fun onRestoreState(bundle: Bundle?): Boolean {
            // Values from the extras win; a missing or wrongly typed entry keeps the current
            // value.
            exitListener = state.values[2] as? PrivacyPolicyListener ?: exitListener
            urlSpanConverter = state.values[3].run {
                @Suppress("UNCHECKED_CAST")
                this as? ((URLSpan) -> URLSpan)
            } ?: urlSpanConverter
            return super.onRestoreState(bundle)
        }

        override fun buildDialog(bundle: Bundle): PrivacyPolicyDialog {
            val dialog = PrivacyPolicyDialog(context)
            // The hosting fragment (or, without one, the builder) is the dismiss callback used at
            // the end of the click listener.
            dialog.callback = dismissCallback
            val flagState = PrefFlagState(context, "policy_state")
            // Captured by the click listener to remember the previous disagree tap across clicks.
            var lastClickTime = 0L
            var disagreeAction = DisagreeAction.OnLineCtrl
            if (bundle.containsKey("PublishArea")) {
                dialog.publishArea = bundle.getInt("PublishArea", EwPolicySDK.publishArea)
            } else {
                // Writing the default back means a later args.putAll(bundle) carries the area to
                // the follow-up dialog.
                bundle.putInt("PublishArea", dialog.publishArea)
            }
            if (bundle.containsKey("DisagreeState")) {
                val code = bundle.getInt("DisagreeState", DisagreeDisplay.OnLineCtrl.code)
                dialog.disagreeState = DisagreeDisplay.entries
                    .find { it.code == code && it != DisagreeDisplay.OnLineCtrl }
                    ?: DisagreeDisplay.OnLeft
            }
            if (bundle.containsKey("DisagreeAction")) {
                val code = bundle.getInt("DisagreeAction", DisagreeAction.OnLineCtrl.code)
                // Unknown or OnLineCtrl codes fall back to ShowDialog; without the key, OnLineCtrl
                // remains and the Prefs value decides at click time.
                disagreeAction = DisagreeAction.entries
                    .find { it.code == code && it != DisagreeAction.OnLineCtrl } ?: DisagreeAction.ShowDialog
            }
            if (bundle.containsKey("CheckBoxVisible") && bundle.getBoolean("CheckBoxVisible")) {
                dialog.showCheckBox = true
            }
            if (bundle.containsKey("CheckBoxChecked")) {
                dialog.agreed = bundle.getBoolean("CheckBoxChecked")
            }
            val listener = exitListener
            dialog.urlSpanConverter = urlSpanConverter
            // Must be assigned before setupViews(), which attaches it to both buttons.
            dialog.clickListener = View.OnClickListener { view ->
                when (view?.id) {
                    Ids.confirmButton -> {
                        // A blocked confirm logs an invalid click and returns before the dismiss
                        // at the end, so the dialog stays open.
                        if (!dialog.showAgreeHint()) {
                            Analytics.logEvent(
                                context, "button_click",
                                mapOf("button_id" to "privacy_confirm_invalid")
                            )
                            return@OnClickListener
                        }

                        Analytics.logEvent(
                            context, "button_click",
                            mapOf("button_id" to "privacy_confirm")
                        )
                        // Agreement is persisted as a flag before the listener is told, and the
                        // extras slots are then cleared.
                        flagState.setFlag(PRIVACY_FLAG_AGREE)
                        PolicyStateStore.policyFlags.restoreState(flagState)
                        listener?.onAccept()
                        this.state.values.fill(null)
                    }

                    // The action is taken from the builder value, then from the Prefs key (default
                    // ShowDialog), then ShowDialog for unknown codes.
                    Ids.disagreeButton -> when ((disagreeAction.takeUnless { it == DisagreeAction.OnLineCtrl }
                        ?: PrefsStore.get()
                            .getInt(KEY_DISAGREE_ACTION, DisagreeAction.ShowDialog.code)
                            .let { code: Int ->
                                DisagreeAction.entries.find { it.code == code && it != DisagreeAction.OnLineCtrl }
                            }
                        ?: DisagreeAction.ShowDialog)
                        .let {
                            // The toast action is only used in the CN publish area
                            if (dialog.publishArea != AREA_CN && it == DisagreeAction.ShowToast) {
                                DisagreeAction.ShowDialog
                            } else {
                                it
                            }
                        })
                    {
                        DisagreeAction.ShowDialog -> {
                            // Passes the current checkbox state and all build keys to the
                            // follow-up dialog; this dialog is still dismissed below.
                            bundle.putBoolean("CheckBoxChecked", dialog.agreed)
                            args.putAll(bundle)
                            showDialog(listener, urlSpanConverter)
                        }

                        DisagreeAction.ShowToast -> {
                            val now = System.currentTimeMillis()
                            val interval = now - lastClickTime
                            // Exit needs a second tap 400 to 2000 ms, inclusive, after the
                            // recorded one. On the first tap lastClickTime is 0, so it records and
                            // toasts. A tap at 200 ms is ignored without updating the time. A tap
                            // at 1000 ms falls through to exit. A tap after 2000 ms records and
                            // toasts again.
                            if (interval < 400 || interval > 2000) {
                                if (lastClickTime != 0L
                                    && interval <= 2000
                                ) return@OnClickListener
                                lastClickTime = now
                                PolicyToast.show(context, Strings.disagreeToast)
                                return@OnClickListener
                            }
                            listener?.onExit()
                            this.state.values.fill(null)
                        }

                        DisagreeAction.Exit -> {
                            listener?.onExit()
                            this.state.values.fill(null)
                        }

                        else -> {}
                    }

                    else -> {}
                }

                // Every path that reaches here closes the dialog through the callback, or directly
                // when there is none.
                dialog.callback?.onDismiss() ?: dialog.dismiss()
            }

            dialog.setupViews()

            var popFlag = "non_first_time"
            // popFlag becomes first_time only when trySetFlag runs this block; the popup event is
            // logged on every build.
            flagState.trySetFlag(PRIVACY_FLAG_SHOW_PRIVACY_POP) {
                popFlag = "first_time"
                true
            }
            Analytics.logEvent(
                context, "popup_window", mapOf(
                    "popup_id" to "privacy",
                    "flags" to popFlag
                )
            )
            return dialog
        }
    }

    companion object {
        // Publish area value of the CN region
        private const val AREA_CN = 1
        /**
         * Prefs keys read when the disagree position or action is left as OnLineCtrl.
         */
        private const val KEY_DISAGREE_STATE = "ew_policy_disagree_state"
        private const val KEY_DISAGREE_ACTION = "ew_policy_disagree_action"
        /**
         * Flag values passed to PrefFlagState; 1 and 8 are distinct bits.
         */
        private const val PRIVACY_FLAG_AGREE = 1L
        private const val PRIVACY_FLAG_SHOW_PRIVACY_POP = 8L
    }
}
