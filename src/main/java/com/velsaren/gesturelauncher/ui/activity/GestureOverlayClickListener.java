/*
 * Holds a GestureOverlayActivity for a view click callback whose body takes no action on the
 * click.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.view.View;

class GestureOverlayClickListener implements View.OnClickListener {
    final GestureOverlayActivity gestureOverlayActivity;

    GestureOverlayClickListener(GestureOverlayActivity gestureOverlayActivity) {
        this.gestureOverlayActivity = gestureOverlayActivity;
    }

    @Override
    public void onClick(View view) {
    }
}
