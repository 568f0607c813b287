// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (engine not rebuilt): a plain view with the id
// `unitySurfaceView`, the static `currentActivity`, and UnitySendMessage, which prints each message sent to the game
// and records it in `sentMessages` where a run or test can read it; it opens and hides the keyboard dialog for a game
// text field, as the engine does when the field takes or loses focus.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    /** Every message sent to the game, oldest first. */
    public static final List<Message> sentMessages = Collections.synchronizedList(new ArrayList<>());

    private boolean softInputVisible = false;
    private SoftInputDialog softInputDialog;

    public UnityPlayer(Context context) {
        super(context);
        setId(context.getResources().getIdentifier("unitySurfaceView", "id", context.getPackageName()));
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Message sent = new Message(gameObject, methodName, message);
        sentMessages.add(sent);
        System.out.println("UnitySendMessage: " + sent);
    }

    public Activity getActivity() {
        Context context = getContext();
        return context instanceof Activity ? (Activity) context : currentActivity;
    }

    /** Opens the keyboard dialog with the field's text; the submitted or cancelled text closes it again. */
    public void showSoftInput(String text, boolean hidden, boolean modal) {
        hideSoftInput();
        EditText editText = new EditText(getContext());
        editText.setText(text);
        SoftInputController controller = new SoftInputController(editText, false, false) {
            @Override
            public void submit(String submitted, boolean canceled) {
                super.submit(submitted, canceled);
                hideSoftInput();
            }
        };
        softInputDialog = new SoftInputDialog(getActivity(), this);
        softInputDialog.show(controller, hidden, modal);
        softInputDialog.show();
    }

    public void hideSoftInput() {
        if (softInputDialog != null) {
            softInputDialog.dismiss();
            softInputDialog = null;
        }
    }

    public void reportSoftInputIsVisible(boolean visible) {
        softInputVisible = visible;
        Log.d("Unity", "soft input visible: " + visible);
    }

    public boolean isSoftInputVisible() {
        return softInputVisible;
    }

    public static final class Message {
        public final String gameObject;
        public final String methodName;
        public final String message;

        Message(String gameObject, String methodName, String message) {
            this.gameObject = gameObject;
            this.methodName = methodName;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + methodName + "(" + message + ")";
        }
    }
}
