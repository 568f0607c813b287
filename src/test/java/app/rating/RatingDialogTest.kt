/*
 * Robolectric tests of the rating dialog opened through UnitySdk.showRateDialog, with the main
 * looper advanced by hand so timed hints and delays run. rate() touches the bar, sets the stars,
 * waits a second and taps submit. With 3 passed to showRateDialog, a rating of 3 leads to
 * FeedbackDialog and a rating of 4 to the in-app review card first and the store link on a later
 * attempt. RateUtils.lastClickTime is reset by reflection before each test because it is a static
 * value.
 */
package app.rating

import android.app.AlertDialog
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.RatingBar
import com.dallevan.quiz.brainout2.MainActivity
import com.ixtafen.sdkx_unity.UnitySdk
import feedback.FeedbackDialog
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RatingDialogTest {
    private lateinit var activity: MainActivity
    private val unity = UnitySdk()

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        unity.init()
        // The last accepted click is kept for the process; Robolectric's clock restarts with each test.
        RateUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    /**
     * idleFor moves the clock ahead by ms and runs what becomes due, and with 0 it runs only what
     * is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open(reviewOn: Boolean): RatingDialog {
        unity.showRateDialog(reviewOn, 3)
        idle()
        return ShadowDialog.getLatestDialog() as RatingDialog
    }

    private fun RatingDialog.view(id: Int) = findViewById<View>(id)

    private fun RatingDialog.rate(stars: Int) {
        val bar = view(R.id.rating_bar) as RatingBar
        // The ACTION_DOWN touch counts as the user touching the bar, which stops the pulsing hint
        // seen in the first test.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        bar.rating = stars.toFloat()
        idle(1000)
        view(R.id.submit).performClick()
        idle()
    }

    @Test
    fun hintPulsesUntilTouchedAndRatingAtThresholdOpensFeedback() {
        val dialog = open(false)
        // The hint starts once the window has focus. After 700 ms the swipe icon is showing, the
        // bar has moved to at least one star and submit is still hidden.
        dialog.onWindowFocusChanged(true)
        idle(700)
        assertEquals(View.VISIBLE, dialog.view(R.id.swipe_icon).visibility)
        assertTrue((dialog.view(R.id.rating_bar) as RatingBar).progress >= 1)
        assertEquals(View.INVISIBLE, dialog.view(R.id.submit).visibility)

        dialog.rate(3)
        assertEquals(View.INVISIBLE, dialog.view(R.id.swipe_icon).visibility)
        assertEquals(View.INVISIBLE, dialog.view(R.id.hint_text).visibility)
        assertEquals(View.VISIBLE, dialog.view(R.id.submit).visibility)
        assertEquals(3, (dialog.view(R.id.rating_bar) as RatingBar).progress)
        assertFalse(dialog.isShowing)
        assertTrue((ShadowDialog.getLatestDialog() as FeedbackDialog).isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun reviewCardShows() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true

    @Test
    fun highRatingGoesToInAppReviewFirstThenToTheStoreOnceAndCloseDismisses() {
        // Calling rate() directly opens the review card with no rating dialog first.
        unity.rate()
        idle()
        assertTrue(reviewCardShows())
        ShadowDialog.getLatestDialog().dismiss()

        val first = open(true)
        first.rate(4)
        assertTrue(reviewCardShows())
        // After 2 s the rating dialog closes by itself behind the review card, and no store intent
        // is started.
        idle(2000)
        assertFalse(first.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Each 1 s step moves past the click guard kept in RateUtils, so the next open and tap are
        // accepted.
        idle(1000)
        val dialog = open(true)
        dialog.rate(4)
        // With review already used, this rating goes to the store. The extra submit tap starts
        // nothing more, as the two checks that follow show.
        dialog.view(R.id.submit).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        assertNull(shadowOf(activity).nextStartedActivity)

        idle(1000)
        val second = open(false)
        // Close only dismisses the dialog and starts no activity.
        second.view(R.id.close).performClick()
        assertFalse(second.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
