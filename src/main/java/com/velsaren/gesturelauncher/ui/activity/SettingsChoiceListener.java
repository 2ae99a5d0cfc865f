/*
 * Single-choice dialog handler that saves the line width found at the tapped index of choices and
 * then closes the dialog.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.content.DialogInterface;

/**
 * Choice picker listener
 *
 */
class SettingsChoiceListener implements DialogInterface.OnClickListener
{
    final SettingsActivity activity;
    final int[] choices;

    SettingsChoiceListener(SettingsActivity settingsActivity, int[] ints)
    {
        super();
        activity = settingsActivity;
        choices = ints;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // which is the tapped item's index, so choices must line up with the dialog items. With
        // choices {2, 4, 6}, tapping the second item stores 4.
        activity.preferences.setLineWidth(choices[which]);
        dialog.dismiss();
    }
}
