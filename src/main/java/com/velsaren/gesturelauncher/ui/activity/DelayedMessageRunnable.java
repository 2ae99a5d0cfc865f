/*
 * Waits about 800 ms on whatever thread runs it, then sends an empty message to the given handler.
 * The handler's handleMessage then runs on that handler's own thread.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.os.Handler;

class DelayedMessageRunnable implements Runnable {
    final CreateGestureActivity createGestureActivity;
    final Handler handler;

    DelayedMessageRunnable(CreateGestureActivity createGestureActivity, Handler handler) {
        this.createGestureActivity = createGestureActivity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handler.sendMessage(handler.obtainMessage());
    }
}
