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
        // Save the primary colour first, then refresh the theme; keep this order if the refresh
        // reads preferences.
        activity.preferences.setPrimaryColor(color);
        activity.refreshTheme();
    }
}
