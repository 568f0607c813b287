package app.rating

import android.Manifest
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.RatingBar
import com.dallevan.quiz.brainout2.MainActivity
import com.ixtafen.sdkx_unity.UnitySdk
import feedback.FeedbackDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RatingDialogTest {
    private lateinit var activity: MainActivity
    private val unity = UnitySdk()

    @Before
    fun start() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.INTERNET)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        unity.init()
        // The last accepted click is kept for the process; Robolectric's clock restarts with each test.
        RateUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open(reviewOn: Boolean, threshold: Int): RatingDialog {
        unity.showRateDialog(reviewOn, threshold)
        idle()
        return ShadowDialog.getLatestDialog() as RatingDialog
    }

    private fun RatingDialog.rate(stars: Int) {
        val bar = findViewById<RatingBar>(R.id.rating_bar)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        bar.rating = stars.toFloat()
        idle(1000)
        findViewById<View>(R.id.submit).performClick()
        idle()
    }

    @Test
    fun hintPulsesUntilTouchedAndLowRatingOpensFeedback() {
        val dialog = open(false, 3)
        val bar = dialog.findViewById<RatingBar>(R.id.rating_bar)
        val swipe = dialog.findViewById<View>(R.id.swipe_icon)
        dialog.onWindowFocusChanged(true)
        idle(700)
        assertEquals(View.VISIBLE, swipe.visibility)
        assertTrue(bar.progress >= 1)
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.submit).visibility)

        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(View.INVISIBLE, swipe.visibility)
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.hint_text).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.submit).visibility)
        bar.rating = 3f
        idle(1000)
        assertEquals(3, bar.progress)

        dialog.findViewById<View>(R.id.submit).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertTrue((ShadowDialog.getLatestDialog() as FeedbackDialog).isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun highRatingOpensTheStoreOnceAndCloseDismisses() {
        // Review is on, but the Play review library is not in the app: the store opens.
        val dialog = open(true, 3)
        dialog.rate(4)
        dialog.findViewById<View>(R.id.submit).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        assertNull(shadowOf(activity).nextStartedActivity)

        idle(1000)
        val second = open(false, 4)
        second.findViewById<View>(R.id.close).performClick()
        assertFalse(second.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
