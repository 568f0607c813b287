package listener

import android.view.View

/**
 * Handles a click on a dialog's view; returns true when the dialog should close.
 */
interface ClickCallback {
    fun onClick(view: View?): Boolean
}
