package dialogkit

/**
 * Handed to a built dialog; a dialog calls it when one of its buttons closes it, so the builder can
 * tell dismissal by a button apart from any other dismissal.
 */
fun interface DismissCallback {
    fun onDismiss()
}
