/*
 * Watches the address field and removes its error mark on any edit, whether typed, deleted or set
 * from code.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Clears the error that UrlValidateClickListener set on the address field once its text changes.
 */
class AddressTextWatcher implements TextWatcher {
    final CreateGestureActivity createGestureActivity;
    final EditText editText;

    AddressTextWatcher(CreateGestureActivity createGestureActivity, EditText editText) {
        this.createGestureActivity = createGestureActivity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setError(null) drops both the error message and its icon, so the field looks normal
        // until the next validation sets an error again.
        editText.setError(null);
    }
}
