package com.velsaren.gesturelauncher.ui.activity;

import com.velsaren.gesturelauncher.ui.view.ColorChangedListener;

/**
 * Secondary color changed listener
 *
 */
class SettingsSecondaryListener implements ColorChangedListener
{
    final SettingsActivity activity;

    SettingsSecondaryListener(SettingsActivity settingsActivity)
    {
        super();
        activity = settingsActivity;
    }

    public void onColorSelected(int color)
    {
        // Save the line colour first, then refresh the settings; the refresh reads the
        // stored colour into the swatch.
        activity.preferences.setLineColor(color);
        activity.refreshSettings();
    }
}
