/*
 * Shows a network error dialog with close and settings buttons, built through a nested
 * BaseDialogBuilder subclass. The builder holds a NetworkListener and a dismiss callback and
 * copies both into each dialog it builds. It also stores the listener in state slot 2 so the
 * listener survives save and restore. isNetworkAvailable checks connectivity and shows the dialog
 * only when offline. A button click reports to the listener first and then dismisses.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import dialogkit.BaseDialogBuilder
import dialogkit.DialogConfig
import dialogkit.DismissCallback
import listener.NetworkListener
import app.policy.NetworkChecker
import sdk.R
import analytics.Analytics

class NetworkErrorDialog private constructor(context: Context): Dialog(context, R.style.dialog_theme), View.OnClickListener {

  companion object {

    /**
     * Read once from the network config when the companion object initializes, so later config
     * changes are not seen here.
     */
    private var isPopupEnabled = DialogConfig.networkConfig().isEnabled

    private var sharedFlag: Boolean = false

    fun setSharedFlag(flag: Boolean) {
      sharedFlag = flag
    }

  }

  private var dismissCallback: DismissCallback? = null

  private var listener: NetworkListener? = null

  override fun onClick(v: View?) {

    // Ids other than the two buttons skip the listener but still reach the dismissal below.
    when (v?.id) {
       R.id.btn_close -> listener?.onClose()
       R.id.btn_settings -> {
         Analytics.logEvent(context, "button_click", mapOf("button_id" to "goto_setting"))
         // Opens the system Settings screen from the dialog's context before the listener is told.
         context.startActivity(Intent(android.provider.Settings.ACTION_SETTINGS))
         listener?.onSettings()
      }
    }

    // dismiss() runs when dismissCallback is null, or when its onDismiss returns null.
    dismissCallback?.onDismiss() ?: dismiss()
  }

  init {
    setContentView(R.layout.dialog_network_error)
    // The safe calls leave a button unwired if the layout lacks that id.
    findViewById<View>(R.id.btn_close)?.setOnClickListener(this)
    findViewById<View>(R.id.btn_settings)?.setOnClickListener(this)
  }

  class NetworkErrorDialogBuilder: BaseDialogBuilder {
    constructor(context: Context) : super(context, DialogConfig.networkConfig())
    constructor(context: FragmentActivity) : super(context, DialogConfig.networkConfig())

    override fun onDialogAction(byButton: Boolean, dialog: DialogInterface) {
      super.onDialogAction(byButton, dialog)
    }

    override fun onDialogDismissed(byButton: Boolean, dialog: Dialog) {

      if (!byButton) {
        // The popup event is logged only when byButton is false. The base handler runs in both cases.
        Analytics.logEvent(context, "popup_window", mapOf("popup_id" to "networkError"))
      }

      super.onDialogDismissed(byButton, dialog)
    }


    override fun onSaveState(): Bundle {
      // The listener is written into slot 2 of the shared state array before the base class builds
      // the Bundle.
      state.values[2] = listener
      return super.onSaveState()
    }

    override fun onRestoreState(savedArgs: Bundle?): Boolean {
      // The is check skips restoring when the slot is empty or holds another type, which keeps any
      // current listener.
      if (state.values[2] is NetworkListener) {
        setListener(state.values[2] as NetworkListener)
      }

      return super.onRestoreState(savedArgs)

    }

    private var listener: NetworkListener? = null


    override fun buildDialog(bundle: Bundle): Dialog {

      // Inside apply the receiver is the new dialog, so the labeled this selects the builder's
      // same-named fields.
      return NetworkErrorDialog(context).apply {
        dismissCallback = this@NetworkErrorDialogBuilder.dismissCallback
        listener = this@NetworkErrorDialogBuilder.listener
      }
    }

    /**
     * Returns true with no side effect when connected. Otherwise it calls show() and returns
     * false, so callers can gate network work on the result.
     */
    fun isNetworkAvailable(): Boolean {

     if (NetworkChecker.isConnected(context)) {
       return true
     }

      show()

      return false
    }



    fun setListener(listener: NetworkListener): NetworkErrorDialogBuilder {
      this.listener = listener
      return this
    }

    /**
     * These overrides only narrow the return type so that chained calls keep the builder type.
     */
    override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): NetworkErrorDialogBuilder {
      super.setOnDismissListener(onDismissListener)
      return this
    }

    override fun setOnShowListener(onShowListener: DialogInterface.OnShowListener): NetworkErrorDialogBuilder {
      super.setOnShowListener(onShowListener)
      return this
    }
  }
}
