/*
 * Tests SoftInputDialog, which shows an EditText's input layer for a SoftInputController over the
 * Unity surface. Each test builds a new activity, an input holding "hello" and a new controller.
 * It then opens the dialog in hidden or shown layout and reads the controller's submittedText,
 * submitCanceled and dispatchTouches fields. The last test covers Logger's level filtering under
 * the "WindHunter" tag.
 */
package com.unity3d.player

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.dallevan.quiz.brainout2.MainActivity
import com.dallevan.quiz.brainout2.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SoftInputDialogTest {
    private lateinit var activity: MainActivity
    private lateinit var input: EditText
    private lateinit var controller: SoftInputController
    private lateinit var dialog: SoftInputDialog

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        input = EditText(activity).apply { setText("hello") }
        controller = SoftInputController(input, false, false)
        dialog = SoftInputDialog(activity, activity.findViewById(R.id.unitySurfaceView))
    }

    @After
    fun resetLevel() = Logger.setLevel(4)

    private fun open(hidden: Boolean) {
        // Both calls are needed: the three-argument overload binds the controller and layout mode,
        // and the inherited Dialog.show() puts the dialog on screen.
        dialog.show(controller, hidden, false)
        dialog.show()
    }

    @Test
    fun showsHiddenAndShownLayouts() {
        open(hidden = true)
        val view = dialog.softInputView
        assertTrue(dialog.isShowing)
        // The hidden layout makes the view invisible and shrinks the input field and action button
        // to a height of 1 pixel.
        assertEquals(View.INVISIBLE, view.visibility)
        assertEquals(1, view.inputField.layoutParams.height)
        assertEquals(1, view.actionButton.layoutParams.height)

        dialog.setLayoutHidden(false)
        assertEquals(View.VISIBLE, view.visibility)
        // Showing the layout restores WRAP_CONTENT (-2) heights and the view's stored shown
        // padding.
        assertEquals(-2, view.inputField.layoutParams.height)
        assertEquals(view.shownPadding.left, view.paddingLeft)
    }

    @Test
    fun actionButtonSubmitsAndBackCancels() {
        open(hidden = false)
        dialog.softInputView.actionButton.performClick()
        // The action button submits the current text and leaves submitCanceled false.
        assertEquals("hello", controller.submittedText)
        assertFalse(controller.submitCanceled)

        input.setText("bye")
        // Back still submits whatever the input holds at that moment, but marks the submission as
        // canceled.
        dialog.onBackPressed()
        assertEquals("bye", controller.submittedText)
        assertTrue(controller.submitCanceled)
    }

    @Test
    fun outsideTouchIsKeptFromTheDialogUnlessDispatched() {
        open(hidden = false)
        dialog.setCanceledOnTouchOutside(true)
        val outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0)
        // Even with cancel-on-touch-outside turned on, an outside touch is consumed and the dialog
        // stays open while dispatchTouches is false.
        assertTrue(dialog.dispatchTouchEvent(outside))
        assertTrue(dialog.isShowing)

        controller.dispatchTouches = true
        dialog.dispatchTouchEvent(outside)
        // With dispatchTouches set, the same outside touch reaches the dialog and cancels it.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun loggerKeepsLevelsAtOrAboveTheSetOne() {
        ShadowLog.clear()
        Logger.debug("d")
        Logger.info("i")
        Logger.setLevel(6)
        Logger.warn("w")
        Logger.error("e", 1)
        Logger.setLevel(3)
        Logger.debug("d2")
        val logs = ShadowLog.getLogsForTag("WindHunter")
        // At the default level 4, debug (3) is dropped and info (4) is kept. At level 6, warn (5)
        // is dropped and error (6) is kept. At level 3, debug is kept, which gives INFO, ERROR,
        // DEBUG.
        assertEquals(listOf(Log.INFO, Log.ERROR, Log.DEBUG), logs.map { it.type })
        // Extra arguments to error are appended to the message as a bracketed list.
        assertTrue(logs[1].msg, logs[1].msg.endsWith("[e, 1]"))
    }
}
