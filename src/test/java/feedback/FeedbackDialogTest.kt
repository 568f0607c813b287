/*
 * Shows the feedback dialog through UnitySdk and follows a submission through to
 * FeedbackServer.received. Submitting empty content shows a toast and sends nothing. Content that
 * is not empty is sent trimmed, together with the app id and the version, after which the dialog
 * closes with a confirmation toast. showFeedbackTips then opens a separate FeedbackDialog.
 */
package feedback

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.dallevan.quiz.brainout2.MainActivity
import com.dallevan.quiz.brainout2.R
import com.ixtafen.ads.currentActivity
import com.ixtafen.sdkx_unity.UnitySdk
import feedback.server.FeedbackServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackDialogTest {
    @Test
    fun feedbackFromShowFeedbackAndTipsIsSent() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val unity = UnitySdk().apply { init() }
        currentActivity = activity // as the game's launch (UnitySdk.launch) leaves it
        unity.showFeedback()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as FeedbackDialog
        // The count before submitting, so that the rejected empty submission can be seen to add
        // nothing.
        val sent = FeedbackServer.received.size

        dialog.findViewById<TextView>(R.id.feedback_submit).performClick()
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(sent, FeedbackServer.received.size)

        dialog.findViewById<EditText>(R.id.feedback_content).setText("  Level 12 is too hard ")
        dialog.findViewById<TextView>(R.id.feedback_submit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val message = FeedbackServer.received.last()
        assertEquals(activity.getString(R.string.sdkX_ixtafen_app_id), message.appId)
        // Leading and trailing spaces are trimmed from the content before it is sent.
        assertEquals("Level 12 is too hard", message.fields["content"])
        assertEquals("1.0.15", message.fields["app_version"])
        assertFalse(dialog.isShowing)
        assertEquals(activity.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast())

        unity.showFeedbackTips()
        shadowOf(Looper.getMainLooper()).idle()
        val tips = ShadowDialog.getLatestDialog()
        assertTrue(tips is FeedbackDialog && tips !== dialog && tips.isShowing)
    }
}
