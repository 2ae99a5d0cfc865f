/*
 * Runnable whose run calls ensureLoaded on the shared ActionStore instance. The thread it runs on
 * is chosen by whoever submits it.
 */
package com.velsaren.gesturelauncher.ui.activity;

import com.velsaren.gesturelauncher.action.ActionStore;

class GestureOverlayRunnable implements Runnable {
    final GestureOverlayActivity gestureOverlayActivity;

    GestureOverlayRunnable(GestureOverlayActivity gestureOverlayActivity) {
        this.gestureOverlayActivity = gestureOverlayActivity;
    }

    @Override
    public void run() {
        ActionStore.getInstance().ensureLoaded();
    }
}
