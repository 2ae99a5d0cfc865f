/*
 * Positive-button handler for the address dialog. Text that matches Patterns.WEB_URL becomes an
 * INTERNET_ADDRESS gesture and the dialog closes; any other text puts an error on the field and
 * leaves the dialog open.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.util.Patterns;
import android.view.View;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.model.TypeGesture;

class UrlValidateClickListener implements View.OnClickListener {
    final GestureTextDialogListener dialogListener;

    UrlValidateClickListener(GestureTextDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View view) {
        String url = dialogListener.textField.getText().toString();
        // matches() requires the whole text to be a URL, so empty input or text with extra words
        // fails.
        if (Patterns.WEB_URL.matcher(url).matches()) {
            // The text is passed exactly as typed with an empty display name; no scheme is added.
            dialogListener.createGestureActivity.prepareAction(TypeGesture.Type.INTERNET_ADDRESS, dialogListener.textField.getText().toString(), "");
            dialogListener.createGestureActivity.addressDialog.dismiss();
        } else {
            dialogListener.textField.setError(dialogListener.createGestureActivity.getString(R.string.not_valid_url));
        }
    }
}
