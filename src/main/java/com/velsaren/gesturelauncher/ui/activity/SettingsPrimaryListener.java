package com.velsaren.gesturelauncher.ui.activity;

import com.velsaren.gesturelauncher.ui.view.ColorChangedListener;

/**
 * Primary color changed listener
 *
 */
class SettingsPrimaryListener implements ColorChangedListener
{
    final SettingsActivity activity;

    SettingsPrimaryListener(SettingsActivity settingsActivity)
    {
        super();
        activity = settingsActivity;
    }

    public void onColorSelected(int color)
    {
        // Save the panel colour first, then refresh the settings; the refresh reads the
        // stored colour into the swatch.
        activity.preferences.setPanelColor(color);
        activity.refreshSettings();
    }
}
