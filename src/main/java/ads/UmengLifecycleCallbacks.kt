/*
 * Reports each activity's pause and resume to MobclickAgent through activity lifecycle callbacks.
 */
package ads

import android.app.Activity
import com.umeng.analytics.MobclickAgent

class UmengLifecycleCallbacks: ActivityCallbacks() {
    override fun onActivityPaused(activity: Activity) {
        MobclickAgent.onPause(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        MobclickAgent.onResume(activity)
    }
}
