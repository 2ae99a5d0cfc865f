/*
 * Handles a tap in CreateGestureActivity's switch dialog. It closes the dialog, looks up the
 * tapped toggle entry by position and passes its value and display name to prepareAction as a
 * SWITCH gesture.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.model.ItemDialog;
import com.velsaren.gesturelauncher.model.TypeGesture;

class SwitchItemClickListener implements AdapterView.OnItemClickListener {
    final CreateGestureActivity createGestureActivity;

    SwitchItemClickListener(CreateGestureActivity createGestureActivity) {
        this.createGestureActivity = createGestureActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        createGestureActivity.switchDialog.dismiss();
        // Position i indexes the application's toggle item list directly, so the dialog rows must
        // follow that list's order.
        ItemDialog itemDialog = AppApplication.getInstance().getToggleItems().get(i);
        createGestureActivity.prepareAction(TypeGesture.Type.SWITCH, itemDialog.getValue(), createGestureActivity.getString(itemDialog.getNameId()));
    }
}
