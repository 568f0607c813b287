package dialogkit

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Hosts a builder's dialog. After recreation it makes a new builder of the same class and restores
 * it; as the dialog's [DismissCallback] it records that a button closed the dialog.
 */
class DialogHostFragment : DialogFragment(), DismissCallback {

    private var builder: BaseDialogBuilder? = null
    private var closedByButton = false
    private var viewDestroyed = false

    internal fun attach(builder: BaseDialogBuilder) {
        this.builder = builder
        builder.fragment = this
        arguments = Bundle().apply { putString(KEY_BUILDER, builder.javaClass.name) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = builder ?: (Class.forName(requireArguments().getString(KEY_BUILDER)!!)
            .getConstructor(Context::class.java)
            .newInstance(requireActivity()) as BaseDialogBuilder).also {
            it.onRestoreState(savedInstanceState?.getBundle(KEY_ARGS))
        }
        builder = dialogBuilder
        dialogBuilder.fragment = this
        isCancelable = dialogBuilder.cancelable
        return dialogBuilder.createDialog()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        builder?.let { outState.putBundle(KEY_ARGS, it.onSaveState()) }
    }

    override fun onDismiss() {
        closedByButton = true
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        // DialogFragment dismisses its dialog here and calls onDismiss when it wasn't dismissed
        // before: that is the recreation, not a dismissal.
        viewDestroyed = true
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!viewDestroyed) {
            builder?.onDialogAction(closedByButton, dialog)
        }
    }

    private companion object {
        const val KEY_BUILDER = "dialogkit.builder"
        const val KEY_ARGS = "dialogkit.args"
    }
}
