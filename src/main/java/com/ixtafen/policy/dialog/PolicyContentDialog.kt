/*
 * Shows policy HTML in a WebView inside a dialog with a close button. PolicyContentDialogBuilder
 * collects settings into its args Bundle. buildDialog() creates the dialog, hands it the builder's
 * dismissCallback, copies each present key onto the dialog's PolicyContentBuilder, and only then
 * calls setup(), which inflates the layout and loads the built HTML. The close button goes through
 * the callback when one is set and dismisses directly otherwise. The builder logs an analytics
 * event for dismissals not made by a button.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import com.ixtafen.policy.EwPolicySDK

import content.PolicyContentBuilder
import dialogkit.BaseDialogBuilder
import dialogkit.DialogConfig
import dialogkit.DismissCallback
import res.Ids
import res.Layouts
import res.Styles
import analytics.Analytics

class PolicyContentDialog private constructor(context: Context) : Dialog(context, Styles.policyContentDialog) {


    /**
     * Copied from the builder's dismissCallback in buildDialog(); while it is null, the close
     * button calls dismiss() itself.
     */
    private var callback: DismissCallback? = null

    /**
     * Built when the dialog is constructed, before buildDialog() applies the bundle settings.
     * setup() must run after those settings so that build() reflects them.
     */
    private val policyContent: PolicyContentBuilder = EwPolicySDK.createPolicyContent(context)

    private fun setup() {
        setContentView(Layouts.dialogPolicyContent)
        initViews()
    }

    private fun initViews() {
        // The safe call means a layout without a close button simply gets no handler.
        findViewById<View>(Ids.btnClose)?.setOnClickListener {
            if (callback != null) {
                callback!!.onDismiss()
            } else {
                dismiss()
            }
        }
        val webView = findViewById<WebView>(Ids.webView)
        // Whatever build() returns at this point is loaded as UTF-8 HTML with no base URL, so
        // later changes to policyContent do not reach the page.
        webView.loadDataWithBaseURL(
            null,
            policyContent.build(),
            "text/html",
            "UTF-8",
            null
        )
    }

    /**
     * Both constructors use DialogConfig.contentConfig() and differ only in the context type
     * passed to the base.
     */
    class PolicyContentDialogBuilder : BaseDialogBuilder {
        constructor(context: Context) : super(context, DialogConfig.contentConfig())
        constructor(context: FragmentActivity) : super(
            context,
            DialogConfig.contentConfig()
        )

        /**
         * The "popup_window" event is tracked only for dismissals not made through the close
         * button. The base handling runs in both cases.
         */
        override fun onDialogDismissed(byButton: Boolean, dialog: Dialog) {
            if (!byButton) {
                Analytics.logEvent(
                    context,
                    "popup_window",
                    mapOf(pair = "popup_id" to "PolicyContent")
                )
            }
            super.onDialogDismissed(byButton, dialog)
        }

        /**
         * Stored under "PolicyContentType" and passed to setType() in buildDialog().
         */
        fun setPolicyId(contentType: Int): PolicyContentDialogBuilder {
            args.putInt("PolicyContentType", contentType)
            return this
        }

        /**
         * buildDialog() applies these only when both the account and email keys exist. A missing
         * country flag falls back to false.
         */
        fun setCustomAccount(
            account: String,
            email: String,
            isCNUserCountry: Boolean
        ): PolicyContentDialogBuilder {
            args.putString("PolicyCustomAccount", account)
            args.putString("PolicyEmail", email)
            args.putBoolean("PolicyIsCNAccount", isCNUserCountry)
            return this
        }

        override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): PolicyContentDialogBuilder {
            super.setOnDismissListener(onDismissListener)
            return this
        }

        /**
         * Only the enum's id is stored, so it fits in the Bundle. buildDialog() resolves it back
         * to a region.
         */
        fun setAccount(account: EwPolicySDK.PolicyRegion): PolicyContentDialogBuilder {
            args.putInt("PolicyAccount", account.id)
            return this
        }

        /**
         * Keys are applied in a fixed order (text color, background, region, custom account,
         * type), and setup() runs last so that build() sees every setting. Each key is applied
         * only when present; otherwise the PolicyContentBuilder keeps what createPolicyContent()
         * gave it.
         */
        override fun buildDialog(args: Bundle): Dialog {
            val dialog = PolicyContentDialog(context)
            dialog.callback = dismissCallback
            args.let {
                if (it.containsKey("PolicyTextColor")) {
                    // The key is known to exist here, so the default 0x3D3D3D is used only when
                    // the stored value is not an Int.
                    dialog.policyContent.setTextColor(it.getInt("PolicyTextColor", 0x3D3D3D))
                }
                if (it.containsKey("PolicyBgColor")) {
                    dialog.policyContent.setBackgroundColor(it.getInt("PolicyBgColor", -1))
                }
                if (it.containsKey("PolicyAccount")) {
                    val id = it.getInt("PolicyAccount", 0)
                    // Looks the stored id up among the regions. An id that matches no region is
                    // skipped, and the content keeps its region. For example, an id written by
                    // setAccount(region) resolves back to that same region.
                    EwPolicySDK.PolicyRegion.values().firstOrNull { it.id == id }?.let {
                        dialog.policyContent.setAccount(it)
                    }
                }
                if (it.containsKey("PolicyCustomAccount") && it.containsKey("PolicyEmail")) {
                    dialog.policyContent.setCustomAccount(
                        it.getString("PolicyCustomAccount", ""),
                        it.getString("PolicyEmail", ""),
                        it.getBoolean("PolicyIsCNAccount", false)
                    )
                }
                if (it.containsKey("PolicyContentType")) {
                    dialog.policyContent.setType(it.getInt("PolicyContentType", 1))
                }
            }
            dialog.setup()
            return dialog
        }
    }
}
