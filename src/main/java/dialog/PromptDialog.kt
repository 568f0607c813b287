/*
 * Shows a blocking prompt with verify and exit buttons, whose behavior the builder supplies as a
 * click listener. The builder keeps exit and details listeners in state slots 2 and 3 across save
 * and restore. Verify hands both listeners and the same argument Bundle to a new real-name auth
 * dialog. Exit records an auth property, notifies the exit listener and clears the saved state.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import dialogkit.BaseDialogBuilder
import dialogkit.DialogConfig
import dialogkit.DismissCallback
import listener.DetailsListener
import listener.ExitListener
import sdk.R
import analytics.Analytics

class PromptDialog private constructor(context: Context): Dialog(context, R.style.dialog_theme), View.OnClickListener {

  private var clickListener: View.OnClickListener? = null
  private var dismissCallback: DismissCallback? = null


   /**
    * The builder's logic runs before dismissal, so verify calls show() on the auth dialog before
    * this dialog is dismissed.
    */
   override fun onClick(v: View?) {
    clickListener?.onClick(v)
    dismissCallback?.onDismiss() ?: dismiss()
  }


  init {
    setContentView(R.layout.dialog_prompt)
    findViewById<View>(R.id.btn_verify)?.setOnClickListener(this)
    findViewById<View>(R.id.btn_exit)?.setOnClickListener(this)
    // Together with the key listener below, this leaves only the two buttons able to close the
    // prompt.
    setCanceledOnTouchOutside(false)
    // Consume every key event so the dialog cannot be closed with Back
    setOnKeyListener { _, _, _ -> true }
  }

  class PromptDialogBuilder(context: Context): BaseDialogBuilder(context, DialogConfig.promptConfig()) {

    /**
     * Exit goes to slot 2 and details goes to slot 3, matching the reads in onRestoreState.
     */
    override fun onSaveState(): Bundle {
      state.values[2] = exitListener
      state.values[3] = detailsListener
      return super.onSaveState()
    }

    override fun onRestoreState(savedArgs: Bundle?): Boolean {

      if (state.values[2] is ExitListener) {
        setExitListener(state.values[2] as ExitListener)
      }

      if (state.values[3] is DetailsListener) {
        setDetailsListener(state.values[3] as DetailsListener)
      }

      return super.onRestoreState(savedArgs)
    }

    private var exitListener: ExitListener? = null
    private var detailsListener: DetailsListener? = null

    override fun buildDialog(bundle: Bundle): PromptDialog {

      // Captured once here, so a later setExitListener does not change what an already built
      // dialog calls. detailsListener is instead read at click time.
      val exitListener = exitListener
      val listener = View.OnClickListener { view: View? ->
        when (view?.id) {
          R.id.btn_verify -> {
            DialogConfig.authConfig().setFlag(false)
            val authBuilder = RealNameAuthDialog.RealNameAuthDialogBuilder(context)
            exitListener?.let { authBuilder.setExitListener(it) }
            detailsListener?.let { authBuilder.setDetailsListener(it) }
            authBuilder.setArgs(bundle).show()
          }
          R.id.btn_exit -> {
            // Example: a bundle with CloseAuthMode set to true skips the UnAuth property. A
            // missing key defaults to false, so the property is set.
            if (!bundle.getBoolean("CloseAuthMode", false)) {
              Analytics.setProperty(context, "auth_mode", "UnAuth")
            }
            exitListener?.onExit()
            // Nulls every state slot, so a later restore finds no listeners to reattach.
            state.values.fill(null)
            DialogConfig.authConfig().setFlag(false)
          }
        }
      }

      return PromptDialog(context).apply {
        dismissCallback = this@PromptDialogBuilder.dismissCallback
        clickListener = listener
      }
    }

    fun setExitListener(listener: ExitListener?): PromptDialogBuilder {
      exitListener = listener
      return this
    }

    fun setDetailsListener(listener: DetailsListener?): PromptDialogBuilder {
      detailsListener = listener
      return this
    }
  }

}
