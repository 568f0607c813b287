/*
 * Forwards each activity pause and resume to Adjust.onPause and Adjust.onResume; the other
 * lifecycle events stay empty.
 */
package ads

import android.app.Activity
import com.adjust.sdk.Adjust

class AdjustActivityCallbacks : ActivityCallbacks() {
    override fun onActivityPaused(activity: Activity) {
        Adjust.onPause()
    }

    override fun onActivityResumed(activity: Activity) {
        Adjust.onResume()
    }
}
