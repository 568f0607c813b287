// Stand-in for the Unity player's internal back-press runnable of the soft-input dialog (part of the Unity engine,
// not rebuilt): Back ends the input as cancelled, handing the current text to the controller.
package com.unity3d.player;

final class SoftInputBackRunnable implements Runnable {
    private final SoftInputDialog dialog;

    SoftInputBackRunnable(SoftInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        SoftInputController controller = dialog.inputController;
        controller.submit(controller.getText(), true);
    }
}
