/*
 * Saves the drawer icon picked in a single-choice dialog, broadcasts the changeDrawerIconValue
 * action so receivers can redraw, then closes the dialog.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class DrawerIconClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity settingsActivity;
    final String[] drawerIcons;

    DrawerIconClickListener(SettingsActivity settingsActivity, String[] drawerIcons) {
        this.settingsActivity = settingsActivity;
        this.drawerIcons = drawerIcons;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row index, so drawerIcons must list the same entries in the same
        // order as the dialog.
        settingsActivity.preferences.setDrawerIcon(drawerIcons[which]);
        settingsActivity.sendBroadcast(new Intent("changeDrawerIconValue"));
        dialog.dismiss();
    }
}
