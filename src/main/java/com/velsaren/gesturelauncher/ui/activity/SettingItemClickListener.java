/*
 * Handles a tap in CreateGestureActivity's settings dialog. It closes the dialog, looks up the
 * tapped entry by position and passes its value and display name to prepareAction as a SETTING
 * gesture.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.model.ItemDialog;
import com.velsaren.gesturelauncher.model.TypeGesture;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
    final CreateGestureActivity createGestureActivity;

    SettingItemClickListener(CreateGestureActivity createGestureActivity) {
        this.createGestureActivity = createGestureActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        createGestureActivity.settingsDialog.dismiss();
        // Position i indexes the application's setting item list directly, so the dialog rows must
        // follow that list's order.
        ItemDialog itemDialog = AppApplication.getInstance().getSettingItems().get(i);
        createGestureActivity.prepareAction(TypeGesture.Type.SETTING, itemDialog.getValue(), createGestureActivity.getString(itemDialog.getNameId()));
    }
}
