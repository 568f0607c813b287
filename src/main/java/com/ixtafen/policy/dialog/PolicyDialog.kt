/*
 * Shows a policy prompt that cannot be left by the back key or by an outside touch, only by its
 * review or exit button. The title, message and button texts come in a CN_CHINA variant or a
 * global one, picked by publishArea. Each button click goes to PolicyDialogClickListener; when it
 * returns true, the dialog closes through the DismissCallback or, without one, by dismiss(). The
 * builder keeps its listener and span transformer in state slots across save and restore. The
 * review button opens a PrivacyPolicyDialog with the same args.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import com.ixtafen.policy.EwPolicySDK

import dialogkit.BaseDialogBuilder
import dialogkit.DialogConfig
import dialogkit.DismissCallback
import listener.ClickCallback
import listener.PrivacyPolicyListener
import res.Ids
import res.Layouts
import res.Strings
import res.Styles

/**
 * Instances are made only through PolicyDialogBuilder.buildDialog, which sets callback,
 * clickListener and publishArea before setup() builds the views.
 */
class PolicyDialog private constructor(context: Context) : Dialog(context, Styles.policyDialog), View.OnClickListener {


    private var callback: DismissCallback? = null
    private var clickListener: ClickCallback? = null

    /**
     * Starts from the SDK-wide area. buildDialog() overrides it from the "PublishArea" arg when
     * that key is present.
     */
    private var publishArea: Int = EwPolicySDK.publishArea

    private fun setup() {
        setContentView(Layouts.dialogPolicy)
        initViews()
    }

    private fun initViews() {
        // Any area other than CN_CHINA gets the global texts.
        val isCN = publishArea == EwPolicySDK.CN_CHINA

        findViewById<TextView>(Ids.title)
            .setText(if (isCN) Strings.titleCn else Strings.titleGlobal)
        findViewById<TextView>(Ids.message)
            .setText(if (isCN) Strings.messageCn else Strings.messageGlobal)
        findViewById<TextView>(Ids.btnReview)
            .setText(if (isCN) Strings.reviewCn else Strings.reviewGlobal)
        findViewById<TextView>(Ids.btnExit)
            .setText(if (isCN) Strings.exitCn else Strings.exitGlobal)
        findViewById<View>(Ids.btnReview)?.setOnClickListener(this)
        findViewById<View>(Ids.btnExit)?.setOnClickListener(this)
        // Outside touches do not cancel and every key event is consumed below, so the two buttons
        // are the only way out.
        setCanceledOnTouchOutside(false)
        // 拦截所有按键，返回键无法关闭弹窗
        setOnKeyListener { _, _, _ -> true }
    }

    override fun onClick(v: View?) {
        // A missing listener gives null here, which is not true, so the click is ignored and the
        // dialog stays open. PolicyDialogClickListener returns true for every view, so with it
        // each click closes the dialog.
        if (clickListener?.onClick(v) != true) return
        if (callback != null) {
            callback!!.onDismiss()
        } else {
            dismiss()
        }
    }

    class PolicyDialogBuilder(context: Context) :
        BaseDialogBuilder(context, DialogConfig.defaultConfig()) {

        /**
         * Held here rather than in args; onSaveState() moves it into state slot 2.
         */
        private var listener: PrivacyPolicyListener? = null

        private var spanTransformer: ((URLSpan) -> URLSpan)? = null

        fun setListener(listener: PrivacyPolicyListener?): PolicyDialogBuilder {
            this.listener = listener
            return this
        }

        fun setSpanTransformer(spanTransformer: ((URLSpan) -> URLSpan)?): PolicyDialogBuilder {
            this.spanTransformer = spanTransformer
            return this
        }

        override fun buildDialog(args: Bundle): PolicyDialog {
            val clickListener =
                PolicyDialogClickListener(listener, this, spanTransformer, args)
            val dialog = PolicyDialog(context)
            dialog.callback = dismissCallback
            // When the args carry no area, the current one is written into them. The click
            // listener made above holds this same Bundle, so the area still reaches the
            // PrivacyPolicyDialog opened by review.
            if (args.containsKey("PublishArea")) {
                dialog.publishArea =
                    args.getInt(
                        "PublishArea",
                        EwPolicySDK.publishArea
                    )
            } else {
                args.putInt("PublishArea", dialog.publishArea)
            }
            dialog.clickListener = clickListener
            dialog.setup()
            return dialog
        }

        override fun onSaveState(): Bundle {
            // The listener and lambda cannot go into a Bundle, so they are kept in config slots.
            // onRestoreState must read the same indices 2 and 3.
            state.values[2] = listener
            state.values[3] = spanTransformer
            return super.onSaveState()
        }

        override fun onRestoreState(savedInstanceState: Bundle?): Boolean {
            (state.values[2] as? PrivacyPolicyListener)?.let { setListener(it) }
            (state.values[3] as? ((URLSpan) -> URLSpan))?.let { setSpanTransformer(it) }
            return super.onRestoreState(savedInstanceState)
        }

        internal class PolicyDialogClickListener(
            private val listener: PrivacyPolicyListener?,
            private val builder: PolicyDialogBuilder,
            private val spanTransformer: ((URLSpan) -> URLSpan)?,
            private val bundle: Bundle
        ) : ClickCallback {
            /**
             * Views other than the exit and review buttons do nothing here, yet true is still
             * returned.
             */
            override fun onClick(view: View?): Boolean {
                view?.id?.apply {
                    if (this == Ids.btnExit) {
                        listener?.onExit()
                        // Clearing all slots on exit stops onRestoreState from re-attaching the
                        // listener or transformer later.
                        builder.state.values.fill(null)
                        DialogConfig.instance().accepted = false
                    } else if (this == Ids.btnReview) {
                        // Review also resets accepted to false on the shared DialogConfig before
                        // the next dialog opens.
                        DialogConfig.instance().accepted = false
                        // The next dialog is built on the same context and gets the listener and
                        // the span factory only when they are non-null.
                        val policyBuilder = PrivacyPolicyDialog.PrivacyPolicyDialogBuilder(
                            builder.context
                        )
                        listener?.apply { policyBuilder.setListener(this) }
                        spanTransformer?.apply { policyBuilder.setUrlSpanFactory(this) }
                        policyBuilder.setArgs(bundle).show()
                    }
                }
                return true
            }
        }
    }
}
