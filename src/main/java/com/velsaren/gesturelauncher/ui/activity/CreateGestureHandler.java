/*
 * Handler that opens CreateGestureActivity's type dialog for every message it receives, ignoring
 * the message's content. It handles messages on the thread whose Looper was current when the
 * handler was built.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.os.Handler;
import android.os.Message;

class CreateGestureHandler extends Handler {
    final CreateGestureActivity createGestureActivity;

    CreateGestureHandler(CreateGestureActivity createGestureActivity) {
        this.createGestureActivity = createGestureActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        createGestureActivity.showTypeDialog();
    }
}
