package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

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

    public final Rect computeSoftInputRect() {
        Rect rect = new Rect();
        this.unityPlayer.getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        this.unityPlayer.getLocationOnScreen(location);
        Point point = new Point(rect.left - location[0], rect.height() - this.softInputView.getHeight());
        Point displaySize = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(displaySize);
        int playerHeight = this.unityPlayer.getHeight();
        int outsideDisplayHeight = playerHeight - displaySize.y;
        int belowHeight = playerHeight - point.y;
        // The keyboard is shown when more than the input view and the non-display area lies below the view
        boolean keyboardVisible = belowHeight != this.softInputView.getHeight() + outsideDisplayHeight;
        UnityPlayer player = this.unityPlayer;
        if (keyboardVisible) {
            player.reportSoftInputIsVisible(true);
        } else {
            player.reportSoftInputIsVisible(false);
        }
        return new Rect(point.x, point.y, this.softInputView.getWidth(), belowHeight);
    }

    public final void applyTransparentBackground() {
        ColorDrawable colorDrawable = new ColorDrawable(0);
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
        window.requestFeature(1);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = 80;
        attributes.x = 0;
        attributes.y = 0;
        window.setAttributes(attributes);
        applyTransparentBackground();
        this.softInputView = createSoftInputView(this.inputController.editText);
        window.setLayout(-1, -2);
        window.clearFlags(2);
        window.clearFlags(134217728);
        window.clearFlags(67108864);
        if (!modal) {
            window.addFlags(32);
            window.addFlags(262144);
        }
        setLayoutHidden(hideInput);
        getWindow().setSoftInputMode(5);
        this.backHandler = TiramisuBackPressHandler.create(this, 1000000, new SoftInputBackRunnable(this));
    }

    protected SoftInputView createSoftInputView(EditText editText) {
        SoftInputView view = new SoftInputView(this.context, editText);
        view.actionButton.setOnClickListener(this);
        setContentView(view);
        return view;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (this.inputController.shouldDispatchTouches() || (motionEvent.getAction() != 4 && !this.inputController.consumeTouches)) {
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
        Runnable runnable = ((RunnableCallback) callback).runnable;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public final void onClick(View view) {
        SoftInputController controller = this.inputController;
        controller.submit(controller.getText(), false);
    }

    @Override
    public final void onStop() {
        BackPressHandler backPressHandler = this.backHandler;
        if (backPressHandler != null) {
            backPressHandler.unregisterOnBackPressedCallback();
            this.backHandler = null;
        }
        super.onStop();
    }

    public final void setLayoutHidden(boolean hidden) {
        RelativeLayout.LayoutParams layoutParams;
        SoftInputView view = this.softInputView;
        if (hidden) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.inputField.getLayoutParams();
            layoutParams2.height = 1;
            view.inputField.setLayoutParams(layoutParams2);
            layoutParams = (RelativeLayout.LayoutParams) view.actionButton.getLayoutParams();
            layoutParams.height = 1;
            view.actionButton.setLayoutParams(layoutParams);
            Rect rect = view.hiddenPadding;
            view.setPadding(rect.left, rect.top, rect.right, rect.bottom);
            view.setVisibility(4);
        } else {
            view.setVisibility(0);
            Rect rect2 = view.shownPadding;
            view.setPadding(rect2.left, rect2.top, rect2.right, rect2.bottom);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) view.inputField.getLayoutParams();
            layoutParams3.height = -2;
            view.inputField.setLayoutParams(layoutParams3);
            layoutParams = (RelativeLayout.LayoutParams) view.actionButton.getLayoutParams();
            layoutParams.height = -2;
            view.actionButton.setLayoutParams(layoutParams);
        }
        view.invalidate();
        view.requestLayout();
    }
}
