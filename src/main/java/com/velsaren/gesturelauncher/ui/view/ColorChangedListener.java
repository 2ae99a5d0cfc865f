package com.velsaren.gesturelauncher.ui.view;

/**
 * Receives the colour confirmed in a ColorPickerDialog.
 */
public interface ColorChangedListener {
    void onColorSelected(int color);
}
