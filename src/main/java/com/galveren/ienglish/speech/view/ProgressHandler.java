/*
 * Consumes the 0x10 ticks posted by the animation's TimerTask. While the controller is running,
 * each tick raises its animated progress by one, shows it as the view's main progress, and stops
 * the controller once the progress reaches the view's maxProgress. Ticks that arrive after a stop
 * are ignored.
 */
package com.galveren.ienglish.speech.view;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

    final CircleProgress.AnimationController controller;
    final CircleProgress progressView;

    ProgressHandler(CircleProgress.AnimationController controller, CircleProgress view) {
        this.controller = controller;
        this.progressView = view;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 0x10:
                if (!controller.running) {

                }
                else {
                    mainProgressIntervalAction();
                }
                break;
        }
    }

    private void mainProgressIntervalAction() {
        controller.animatedProgress += 1;
        progressView.setMainProgress((int)controller.animatedProgress);

        controller.lastTime = System.currentTimeMillis();

        // Using >= also stops at once when an offset starts at or past the maximum; stop then
        // restores the saved maximum.
        if (controller.animatedProgress >= progressView.maxProgress) {
            controller.stop();
        }
    }
}
