package dialogkit

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * Keeps a dialog's args in a Bundle and builds the dialog from them. [show] hosts it in a
 * [DialogHostFragment] when the context is a FragmentActivity (so it survives recreation: the
 * fragment makes a new builder of the same class through its (Context) constructor and calls
 * [onRestoreState] with what [onSaveState] returned), else shows it as a plain dialog.
 */
abstract class BaseDialogBuilder(val context: Context, val state: DialogConfig) {

    val args = Bundle()

    /** The fragment hosting the dialog, when shown in one. */
    var fragment: DialogHostFragment? = null
        internal set

    private var onDismissListener: DialogInterface.OnDismissListener? = null
    private var onShowListener: DialogInterface.OnShowListener? = null
    private var plainDialog: Dialog? = null
    private var closedByButton = false

    private val plainCallback = DismissCallback {
        closedByButton = true
        plainDialog?.dismiss()
    }

    /**
     * Whether Back and outside taps may close the dialog. A [DialogHostFragment] applies it: a DialogFragment sets
     * its own flag on its dialog, and Android gives no way to read the one the dialog set.
     */
    open val cancelable: Boolean
        get() = true

    /** What a built dialog calls when a button closes it. */
    val dismissCallback: DismissCallback
        get() = fragment ?: plainCallback

    /** Builds the dialog from the args (the Bundle may be written to, and the writes are kept). */
    protected abstract fun buildDialog(bundle: Bundle): Dialog

    internal fun createDialog(): Dialog {
        val dialog = buildDialog(args)
        onShowListener?.let { dialog.setOnShowListener(it) }
        if (!DialogConfig.instance().isAnimated) {
            dialog.window?.setWindowAnimations(0)
        }
        return dialog
    }

    open fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): BaseDialogBuilder {
        this.onDismissListener = onDismissListener
        return this
    }

    open fun setOnShowListener(onShowListener: DialogInterface.OnShowListener): BaseDialogBuilder {
        this.onShowListener = onShowListener
        return this
    }

    /** Takes on the args of another dialog. */
    fun setArgs(bundle: Bundle): BaseDialogBuilder {
        args.putAll(bundle)
        return this
    }

    /** Puts the listeners in the config's slots and returns the args to keep. */
    open fun onSaveState(): Bundle {
        state.values[0] = onDismissListener
        state.values[1] = onShowListener
        return args
    }

    /** Takes the listeners back from the config's slots and the args from [savedArgs]. */
    open fun onRestoreState(savedArgs: Bundle?): Boolean {
        (state.values[0] as? DialogInterface.OnDismissListener)?.let { onDismissListener = it }
        (state.values[1] as? DialogInterface.OnShowListener)?.let { onShowListener = it }
        savedArgs?.let { args.putAll(it) }
        return savedArgs != null
    }

    /** Called on every dismissal; [byButton] is true when a button closed the dialog. */
    open fun onDialogAction(byButton: Boolean, dialog: DialogInterface) {
        onDialogDismissed(byButton, dialog as Dialog)
    }

    open fun onDialogDismissed(byButton: Boolean, dialog: Dialog) {
        onDismissListener?.onDismiss(dialog)
    }

    open fun show() {
        val activity = context as? FragmentActivity
        if (activity != null) {
            val host = DialogHostFragment()
            host.attach(this)
            host.show(activity.supportFragmentManager, javaClass.name)
        } else {
            val dialog = createDialog()
            plainDialog = dialog
            closedByButton = false
            dialog.setOnDismissListener {
                onDialogAction(closedByButton, it)
                closedByButton = false
            }
            dialog.show()
        }
    }
}
