package app.rating

import android.app.Activity
import android.content.Context
import com.google.android.gms.tasks.Task

/**
 * The Play in-app review flow, reached by reflection so the app builds and runs without the review
 * library (RatingDialog checks for it first).
 */
object InAppReview {
    @JvmStatic
    fun launch(activity: Activity) {
        try {
            val managerClass = Class.forName("com.google.android.play.core.review.ReviewManager")
            val factory = Class.forName("com.google.android.play.core.review.ReviewManagerFactory")
            val manager = factory.getMethod("create", Context::class.java).invoke(null, activity)
            val request = managerClass.getMethod("requestReviewFlow").invoke(manager) as Task<*>
            request.addOnCompleteListener { task ->
                // Once the review info is ready the review card can be shown.
                if (task.isSuccessful) {
                    try {
                        val reviewInfoClass = Class.forName("com.google.android.play.core.review.ReviewInfo")
                        managerClass.getMethod("launchReviewFlow", Activity::class.java, reviewInfoClass)
                            .invoke(manager, activity, task.result)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
