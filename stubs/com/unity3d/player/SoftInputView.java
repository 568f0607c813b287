// Stand-in for the Unity player's internal soft-input view (part of the Unity engine, not rebuilt): a plain
// RelativeLayout holding the game's input field and the action button, with the paddings of the shown and hidden
// layouts.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

class SoftInputView extends RelativeLayout {
    final EditText inputField;
    final Button actionButton;
    final Rect shownPadding = new Rect(16, 16, 16, 16);
    final Rect hiddenPadding = new Rect(0, 0, 0, 0);

    SoftInputView(Context context, EditText editText) {
        super(context);
        actionButton = new Button(context);
        actionButton.setId(generateViewId());
        actionButton.setText(android.R.string.ok);
        LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_END);
        buttonParams.addRule(CENTER_VERTICAL);
        addView(actionButton, buttonParams);
        inputField = editText;
        if (editText.getParent() instanceof ViewGroup) {
            ((ViewGroup) editText.getParent()).removeView(editText);
        }
        LayoutParams inputParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.addRule(START_OF, actionButton.getId());
        inputParams.addRule(CENTER_VERTICAL);
        addView(inputField, inputParams);
    }
}
