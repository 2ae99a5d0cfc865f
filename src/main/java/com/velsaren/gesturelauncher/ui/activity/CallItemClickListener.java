/*
 * Handles a tap in the calls list dialog of CreateGestureActivity. It closes that dialog and looks
 * up the tapped entry by position. The CALL_SOMEONE entry starts a contact pick; any other entry
 * goes straight to prepareAction as a CALLS gesture, with its value and display name.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.model.ItemDialog;
import com.velsaren.gesturelauncher.model.TypeGesture;
import com.velsaren.gesturelauncher.option.CallAction;

class CallItemClickListener implements AdapterView.OnItemClickListener {
    final CreateGestureActivity createGestureActivity;

    CallItemClickListener(CreateGestureActivity createGestureActivity) {
        this.createGestureActivity = createGestureActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        createGestureActivity.callsDialog.dismiss();
        // Position i indexes the application's call item list directly, so the dialog rows must be
        // in the same order as that list.
        ItemDialog itemDialog = AppApplication.getInstance().getCallItems().get(i);
        if (itemDialog.getValue().equals(CallAction.CALL_SOMEONE.toString())) {
            // The loading indicator is shown before the contact picker starts.
            createGestureActivity.showLoading();
            createGestureActivity.pickContact();
        } else {
            createGestureActivity.prepareAction(TypeGesture.Type.CALLS, itemDialog.getValue(), createGestureActivity.getString(itemDialog.getNameId()));
        }
    }
}
