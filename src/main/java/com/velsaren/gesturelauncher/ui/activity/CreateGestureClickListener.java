/*
 * Sends a click on whatever view it is attached to into CreateGestureActivity.showTypeDialog,
 * without checking which view was clicked.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.view.View;

class CreateGestureClickListener implements View.OnClickListener {
    final CreateGestureActivity activity;

    CreateGestureClickListener(CreateGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showTypeDialog();
    }
}
