/*
 * Clears the service's overlayShown flag when a "hideGestureOverlayActivity" broadcast arrives, so
 * the next icon tap opens the overlay instead of closing it.
 */
package com.velsaren.gesturelauncher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OverlayFinishedReceiver extends BroadcastReceiver {

    final FloatingViewService service;

    OverlayFinishedReceiver(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.overlayShown = false;
    }
}
