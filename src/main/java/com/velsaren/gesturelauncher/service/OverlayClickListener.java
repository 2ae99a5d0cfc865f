/*
 * Handles taps on the floating icon by opening the overlay activity in a new task, or by
 * broadcasting a request to finish it when it is already open.
 */
package com.velsaren.gesturelauncher.service;

import android.content.Intent;
import android.view.View;

import com.velsaren.gesturelauncher.ui.activity.GestureOverlayActivity;

class OverlayClickListener implements View.OnClickListener {

    final FloatingViewService service;

    OverlayClickListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        if (!service.overlayShown) {
            Intent floatingIntent = new Intent(service.getApplicationContext(), GestureOverlayActivity.class);
            floatingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(floatingIntent);
        } else {
            service.sendBroadcast(new Intent("finishGestureOverlayActivity"));
        }
        // The flag is flipped after either branch, so taps alternate between opening and closing
        // the overlay.
        service.overlayShown = !service.overlayShown;
    }
}
