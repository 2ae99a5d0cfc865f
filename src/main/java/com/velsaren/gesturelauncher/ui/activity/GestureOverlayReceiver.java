/*
 * Broadcast receiver that finishes its GestureOverlayActivity on any intent it receives. Which
 * actions reach it depends on the filter it is registered with.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GestureOverlayReceiver extends BroadcastReceiver {
    final GestureOverlayActivity gestureOverlayActivity;

    GestureOverlayReceiver(GestureOverlayActivity gestureOverlayActivity) {
        this.gestureOverlayActivity = gestureOverlayActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        gestureOverlayActivity.finish();
    }
}
