/*
 * Shows a string resource as a short toast for the policy dialogs.
 */
package app.policy

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** The policy dialogs' short toasts. */
object PolicyToast {

    fun show(context: Context, @StringRes textId: Int) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show()
    }
}
