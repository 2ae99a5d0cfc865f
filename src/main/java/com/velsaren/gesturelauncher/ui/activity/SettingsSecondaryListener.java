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
        // Save the secondary colour first, then refresh the theme; keep this order if the refresh
        // reads preferences.
        activity.preferences.setSecondaryColor(color);
        activity.refreshTheme();
    }
}
