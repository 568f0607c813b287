/*
 * Exercises the privacy policy dialogs through EwPolicySDK: agreeing, the disagree action and
 * button placement chosen from args, online prefs and mode, and the checkbox that must be ticked
 * before agreeing. Rec logs listener calls in order, and later parts of a test assert the whole
 * log, so earlier calls remain in it. Clicks idle the looper so that follow-up dialogs and toasts
 * are in place.
 */
package com.ixtafen.policy.dialog

import android.app.Dialog
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import com.dallevan.quiz.brainout2.MainActivity
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.EwPolicySDK.DisagreeDisplay
import listener.PrivacyPolicyListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import prefs.PrefFlagState
import prefs.PrefsStore
import res.Ids
import res.Strings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyDialogTest {

    private class Rec : PrivacyPolicyListener {
        val calls = mutableListOf<String>()
        override fun onAccept() { calls += "accept" }
        override fun onExit() { calls += "exit" }
    }

    private val rec = Rec()

    @Before
    fun grant() {
    }

    /**
     * Returns the controller rather than the activity, so a test can recreate the activity.
     */
    private fun start(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun shown(): Dialog {
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()
    }

    private fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun agreeStoresTheFlagAndTellsTheListener() {
        val activity = start().get()
        EwPolicySDK.showPrivatePolicyDialog(activity, DisagreeDisplay.OnBottom, rec)
        val dialog = shown()
        assertTrue(dialog is PrivacyPolicyDialog)
        // A full back press leaves the dialog open.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(dialog.isShowing)

        dialog.click(Ids.confirmButton)
        assertEquals(listOf("accept"), rec.calls)
        assertFalse(dialog.isShowing)
        // Agreeing sets state 1 in the policy_state flags, which isAcceptedPrivatePolicy() then
        // reports.
        assertTrue(PrefFlagState(activity, "policy_state").hasState(1L))
        assertTrue(EwPolicySDK.isAcceptedPrivatePolicy())
    }

    @Test
    fun disagreeActionAndPositionResolveFromArgsOnlineValueAndArea() {
        val activity = start().get()
        // Online control: toast action, invisible button.
        PrefsStore.get().edit().putInt("ew_policy_disagree_action", 3).putInt("ew_policy_disagree_state", 1).commit()

        // Outside CN the toast action becomes the follow-up dialog; review reopens the policy.
        EwPolicySDK.createPrivatePolicyDialog(activity).setMode(2).setListener(rec).show()
        var dialog = shown()
        // Disagree state 1 hides the button, but performClick() still runs its handler on a GONE
        // view, so the action can still be tested.
        assertEquals(View.GONE, dialog.findViewById<View>(Ids.disagreeButton).visibility)
        dialog.click(Ids.disagreeButton)
        var follow = shown()
        assertTrue(follow is PolicyDialog)
        assertFalse(dialog.isShowing)
        // Review closes the follow-up and shows a new PrivacyPolicyDialog, whose disagree again
        // leads to the follow-up.
        follow.click(Ids.btnReview)
        dialog = shown()
        assertTrue(dialog is PrivacyPolicyDialog)
        dialog.click(Ids.disagreeButton)
        follow = shown()
        follow.click(Ids.btnExit)
        // Only the follow-up's exit reaches the listener.
        assertEquals(listOf("exit"), rec.calls)

        // The action in the args wins over the online value.
        EwPolicySDK.createPrivatePolicyDialog(activity).setMode(2).setListener(rec)
            .setArgs(bundleOf("DisagreeAction" to 1)).show()
        // Action 1 from the args exits at once, with no follow-up dialog.
        shown().click(Ids.disagreeButton)
        assertEquals(listOf("exit", "exit"), rec.calls)
        assertTrue(ShadowDialog.getLatestDialog() !is PolicyDialog)

        // In CN: a toast first, exit on a second tap 0.4-2 s later; OnBottom on a narrow screen is OnLeft.
        EwPolicySDK.createPrivatePolicyDialog(activity).setMode(1).setDisagreeState(DisagreeDisplay.OnBottom)
            .setListener(rec).show()
        dialog = shown()
        // rightToLeft set to the confirm button puts the disagree button on its left.
        val lp = dialog.findViewById<View>(Ids.disagreeButton).layoutParams as ConstraintLayout.LayoutParams
        assertEquals(Ids.confirmButton, lp.rightToLeft)
        dialog.click(Ids.disagreeButton)
        // The first tap only shows a toast and keeps the dialog open.
        assertEquals(activity.getString(Strings.disagreeToast), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // Both the looper clock and the wall clock move 500 ms, so the second tap falls inside the
        // 0.4-2 s window whichever clock the dialog reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        Thread.sleep(500)
        dialog.click(Ids.disagreeButton)
        assertEquals(listOf("exit", "exit", "exit"), rec.calls)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun checkboxBlocksAgreeAndItsStateSurvivesRecreation() {
        val controller = start()
        val activity = controller.get()
        EwPolicySDK.createPrivatePolicyDialog(activity).setMode(1).setListener(rec)
            .setArgs(bundleOf("CheckBoxVisible" to true, "CheckBoxChecked" to false)).show()
        var dialog = shown()
        val box = dialog.findViewById<View>(Ids.checkBox)
        assertEquals(View.VISIBLE, box.visibility)
        assertFalse(box.isSelected)

        dialog.click(Ids.confirmButton)
        // Agreeing while unticked shows the required toast and calls no listener.
        assertEquals(activity.getString(Strings.checkboxRequiredToast), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertTrue(rec.calls.isEmpty())
        // The hint blinks 1.5 s later; the blink ends transparent.
        val hint = dialog.findViewById<View>(Ids.checkBoxHint)
        assertEquals(1f, hint.alpha)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(0f, hint.alpha)

        // Ticking selects the box; after recreate() the re-shown dialog keeps it selected, so
        // agreeing now goes through.
        dialog.click(Ids.checkBox)
        controller.recreate()
        dialog = shown()
        assertTrue(dialog.findViewById<View>(Ids.checkBox).isSelected)
        dialog.click(Ids.confirmButton)
        assertEquals(listOf("accept"), rec.calls)
    }
}
