// Stand-in for the Unity player's internal soft-input controller (part of the Unity engine, not rebuilt): holds the
// game's input field and its touch settings, and takes the submitted text (recorded in `submittedText` and
// `submitCanceled`, and printed, as the engine would pass it to the game).
package com.unity3d.player;

import android.widget.EditText;

public class SoftInputController {
    public final EditText editText;
    /** Touches outside the input are swallowed instead of passed to the game. */
    public boolean consumeTouches;
    /** Every touch goes through to the dialog's views. */
    public boolean dispatchTouches;
    public String submittedText = null;
    public boolean submitCanceled = false;

    public SoftInputController(EditText editText, boolean consumeTouches, boolean dispatchTouches) {
        this.editText = editText;
        this.consumeTouches = consumeTouches;
        this.dispatchTouches = dispatchTouches;
    }

    public boolean shouldDispatchTouches() {
        return dispatchTouches;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void submit(String text, boolean canceled) {
        submittedText = text;
        submitCanceled = canceled;
        System.out.println("soft input " + (canceled ? "cancelled: " : "submitted: ") + text);
    }
}
