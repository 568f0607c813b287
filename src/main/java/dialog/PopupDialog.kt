/*
 * Shows a popup that only its buttons can close, because outside touches and all key events are
 * ignored. Either button tells the HealthTipListener to exit and then dismisses. The nested
 * builder keeps the listener in state slot 2 across save and restore and copies it into each
 * dialog it builds. It logs a popup event only when the dismissal was not by button.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import dialogkit.BaseDialogBuilder
import dialogkit.DialogConfig
import dialogkit.DismissCallback
import listener.HealthTipListener
import sdk.R
import analytics.Analytics

class PopupDialog private constructor(context: Context): Dialog(context, R.style.dialog_theme), View.OnClickListener {

  companion object {

    /**
     * Read once from the popup config when the companion object initializes.
     */
    private var isPopupEnabled = DialogConfig.popupConfig().isEnabled

    fun isPopupEnabled(): Boolean = isPopupEnabled

  }

  private var listener: HealthTipListener? = null
  private var dismissCallback: DismissCallback? = null

  /**
   * Close and quit share this handler, so the two buttons behave identically. dismiss() runs when
   * no callback is set or when onDismiss returns null.
   */
  override fun onClick(v: View?) {
    this.listener?.onExit()
    dismissCallback?.onDismiss() ?: dismiss()
  }

  init {
    setContentView(R.layout.dialog_popup)
    findViewById<View>(R.id.btn_close)?.setOnClickListener(this)
    findViewById<View>(R.id.btn_quit)?.setOnClickListener(this)
    setCanceledOnTouchOutside(false)
    // Consume every key event so the dialog cannot be closed with Back
    setOnKeyListener { _, _, _ -> true }
  }

  class PopupDialogBuilder: BaseDialogBuilder {
    constructor(context: Context) : super(context, DialogConfig.popupConfig())
    constructor(context: FragmentActivity) : super(context, DialogConfig.popupConfig())

    override fun onDialogDismissed(byButton: Boolean, dialog: Dialog) {

      // The popup event is logged only when byButton is false. The base handler runs in both cases.
      if (!byButton) {
        Analytics.logEvent(context, "popup_window", mapOf("popup_id" to "non_gametime"))

      }

      super.onDialogDismissed(byButton, dialog)
    }


    /**
     * Slot 2 of the shared state carries the listener into the saved Bundle.
     */
    override fun onSaveState(): Bundle {
      state.values[2] = listener
      return super.onSaveState()
    }

    override fun onRestoreState(savedArgs: Bundle?): Boolean {
      // Restoring is skipped if the slot is empty or holds another type.
      if (state.values[2] is HealthTipListener) {
        setListener(state.values[2] as HealthTipListener)
      }

      return super.onRestoreState(savedArgs)

    }

    private var listener: HealthTipListener? = null

    /**
     * The labeled this copies the builder's callback and listener into the new dialog, not its own
     * fields.
     */
    override fun buildDialog(bundle: Bundle): Dialog {

      return PopupDialog(context).apply {
        dismissCallback = this@PopupDialogBuilder.dismissCallback
        listener = this@PopupDialogBuilder.listener
      }
    }

    fun setListener(listener: HealthTipListener): PopupDialogBuilder {
      this.listener = listener
      return this
    }
  }



}
