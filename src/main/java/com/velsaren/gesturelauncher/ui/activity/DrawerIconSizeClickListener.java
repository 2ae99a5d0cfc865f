/*
 * Saves the drawer icon size picked in a single-choice dialog, broadcasts the
 * changeDrawerIconValue action, then closes the dialog.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class DrawerIconSizeClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity settingsActivity;
    final int[] drawerIconSizes;

    DrawerIconSizeClickListener(SettingsActivity settingsActivity, int[] drawerIconSizes) {
        this.settingsActivity = settingsActivity;
        this.drawerIconSizes = drawerIconSizes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the value array, so it must run parallel to the label array the dialog
        // shows; e.g. row 1 saves drawerIconSizes[1].
        settingsActivity.preferences.setDrawerIconSize(drawerIconSizes[which]);
        settingsActivity.sendBroadcast(new Intent("changeDrawerIconValue"));
        dialog.dismiss();
    }
}
