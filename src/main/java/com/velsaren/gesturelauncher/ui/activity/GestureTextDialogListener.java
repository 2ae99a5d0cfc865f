/*
 * Runs when CreateGestureActivity's address dialog is shown. It clears the text field and replaces
 * the positive button's click handler with URL validation.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class GestureTextDialogListener implements DialogInterface.OnShowListener {
    final CreateGestureActivity createGestureActivity;
    final EditText textField;

    GestureTextDialogListener(CreateGestureActivity createGestureActivity, EditText textField) {
        this.createGestureActivity = createGestureActivity;
        this.textField = textField;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        textField.setText("");
        // The button exists only once the dialog is shown, so this is done in onShow. Setting a
        // plain click listener replaces the default handler that closes the dialog, which keeps it
        // open when input is rejected.
        Button positive = createGestureActivity.addressDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setOnClickListener(new UrlValidateClickListener(this));
    }
}
