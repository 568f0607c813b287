/*
 * Shows the soft-keyboard input view for a UnityPlayer in a bottom-anchored dialog. show must run
 * before the other methods. It stores the controller, requests no title, sets up the window,
 * builds the SoftInputView, and creates a back handler whose Runnable onBackPressed later runs.
 * Later methods dereference softInputView and inputController, so they fail if called before show.
 * computeSoftInputRect measures the input view against the player and reports keyboard visibility
 * back to the player. onClick submits the controller's text, and onStop unregisters and drops the
 * back handler.
 */
package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.window.OnBackInvokedDispatcher;

import backpress.BackPressedCallback;

final class SoftInputDialog extends Dialog implements View.OnClickListener {
    protected Context context;
    protected SoftInputView softInputView = null;
    protected SoftInputController inputController = null;
    protected UnityPlayer unityPlayer;
    private BackPressHandler backHandler = null;

    public SoftInputDialog(Context context, UnityPlayer player) {
        super(context);
        this.context = context;
        this.unityPlayer = player;
    }

    /**
     * Left and top of the result are positions, but right and bottom hold the view's width and the
     * height below its top, not coordinates. For example, take a visible frame 1000 high, a view
     * 100 high, and a player and display both 1000. Then y = 900, below = 100 = 100 + 0, so the
     * keyboard counts as hidden. If a keyboard shrinks the frame to 600, y = 500 and below = 500,
     * so it counts as shown.
     */
    public final Rect computeSoftInputRect() {
        Rect rect = new Rect();
        this.unityPlayer.getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        this.unityPlayer.getLocationOnScreen(location);
        Point point = new Point(rect.left - location[0], rect.height() - this.softInputView.getHeight());
        Point displaySize = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(displaySize);
        int playerHeight = this.unityPlayer.getHeight();
        // The height of the player beyond the display size reported by the window manager; it is 0
        // when the two match.
        int outsideDisplayHeight = playerHeight - displaySize.y;
        int belowHeight = playerHeight - point.y;
        // The keyboard is shown when more than the input view and the non-display area lies below the view
        boolean keyboardVisible = belowHeight != this.softInputView.getHeight() + outsideDisplayHeight;
        this.unityPlayer.reportSoftInputIsVisible(keyboardVisible);
        return new Rect(point.x, point.y, this.softInputView.getWidth(), belowHeight);
    }

    public final void applyTransparentBackground() {
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // Without VANILLA_ICE_CREAM_SUPPORT the background is plain transparent. With it, the
        // background is inset by the display cutout on the left, top and right (bottom 0), taken
        // from the activity's root insets.
        if (!PlatformSupport.VANILLA_ICE_CREAM_SUPPORT) {
            getWindow().setBackgroundDrawable(colorDrawable);
        } else {
            WindowInsets rootWindowInsets = this.unityPlayer.getActivity().getWindow().getDecorView().getRootWindowInsets();
            Insets insets = rootWindowInsets.getInsets(WindowInsets.Type.displayCutout());
            getWindow().setBackgroundDrawable(new InsetDrawable(colorDrawable, insets.left, insets.top, insets.right, 0));
        }
    }

    public final void show(SoftInputController controller, boolean hideInput, boolean modal) {
        this.inputController = controller;
        Window window = getWindow();
        // Must come before setContentView, which createSoftInputView calls, because Android
        // rejects feature requests once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.x = 0;
        attributes.y = 0;
        window.setAttributes(attributes);
        applyTransparentBackground();
        this.softInputView = createSoftInputView(this.inputController.editText);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (!modal) {
            // Non-modal mode lets touches outside the dialog reach the windows behind it and
            // delivers them here as ACTION_OUTSIDE for dispatchTouchEvent to filter.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
        // Relies on softInputView, so it has to follow createSoftInputView.
        setLayoutHidden(hideInput);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // PRIORITY_OVERLAY puts this dialog's back callback ahead of default-priority callbacks on
        // the same dispatcher.
        this.backHandler = TiramisuBackPressHandler.create(this, OnBackInvokedDispatcher.PRIORITY_OVERLAY, new SoftInputBackRunnable(this));
    }

    protected SoftInputView createSoftInputView(EditText editText) {
        SoftInputView view = new SoftInputView(this.context, editText);
        view.actionButton.setOnClickListener(this);
        setContentView(view);
        return view;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The event goes to the dialog when the controller asks for dispatch, or when it is not an
        // outside touch and touches are not being consumed. Otherwise returning true swallows it;
        // for example, ACTION_OUTSIDE with shouldDispatchTouches false is dropped.
        if (this.inputController.shouldDispatchTouches() || (motionEvent.getAction() != MotionEvent.ACTION_OUTSIDE && !this.inputController.consumeTouches)) {
            return super.dispatchTouchEvent(motionEvent);
        }
        return true;
    }

    @Override
    public final void onBackPressed() {
        BackPressedCallback callback;
        BackPressHandler backPressHandler = this.backHandler;
        if (backPressHandler == null || (callback = backPressHandler.callback) == null) {
            return;
        }
        // The cast holds because BackPressHandler.registerOnBackPressedCallback only ever stores a
        // RunnableCallback.
        Runnable runnable = ((RunnableCallback) callback).runnable;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public final void onClick(View view) {
        // The action button submits whatever text the controller currently holds.
        this.inputController.submit(this.inputController.getText(), false);
    }

    @Override
    public final void onStop() {
        // Removes the dispatcher registration for the stopped dialog. Clearing the field makes any
        // later onBackPressed return early.
        if (this.backHandler != null) {
            this.backHandler.unregisterOnBackPressedCallback();
            this.backHandler = null;
        }
        super.onStop();
    }

    /**
     * Hiding shrinks the input field and button to 1 px and makes the view INVISIBLE instead of
     * GONE, so it stays in the layout. Showing restores visibility first and then the padding and
     * wrap-content heights. invalidate and requestLayout apply the changed parameters in either
     * case.
     */
    public final void setLayoutHidden(boolean hidden) {
        RelativeLayout.LayoutParams buttonParams;
        SoftInputView view = this.softInputView;
        if (hidden) {
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) view.inputField.getLayoutParams();
            inputParams.height = 1;
            view.inputField.setLayoutParams(inputParams);
            buttonParams = (RelativeLayout.LayoutParams) view.actionButton.getLayoutParams();
            buttonParams.height = 1;
            view.actionButton.setLayoutParams(buttonParams);
            Rect padding = view.hiddenPadding;
            view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            Rect padding = view.shownPadding;
            view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) view.inputField.getLayoutParams();
            inputParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.inputField.setLayoutParams(inputParams);
            buttonParams = (RelativeLayout.LayoutParams) view.actionButton.getLayoutParams();
            buttonParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.actionButton.setLayoutParams(buttonParams);
        }
        view.invalidate();
        view.requestLayout();
    }
}
