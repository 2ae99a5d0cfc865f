/*
 * Saves the chosen way of opening the panel and then restarts the floating view services to match.
 * FloatingViewService is always stopped. FloatingViewVirtualService is started unless the type is
 * 0 and the service preference is off, in which case it is stopped.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.velsaren.gesturelauncher.service.FloatingViewService;
import com.velsaren.gesturelauncher.service.FloatingViewVirtualService;

class DrawerTypeClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity settingsActivity;
    final int[] drawerTypeValues;

    DrawerTypeClickListener(SettingsActivity settingsActivity, int[] drawerTypeValues) {
        this.settingsActivity = settingsActivity;
        this.drawerTypeValues = drawerTypeValues;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settingsActivity.preferences.setTypeOpenPanel(drawerTypeValues[which]);
        settingsActivity.stopService(new Intent(settingsActivity, FloatingViewService.class));
        // Example: type 0 with the service enabled starts the virtual service, and so does any
        // non-zero type. Only type 0 with the service off stops it.
        if (drawerTypeValues[which] == 0 && !settingsActivity.preferences.isEnableService()) {
            settingsActivity.stopService(new Intent(settingsActivity, FloatingViewVirtualService.class));
        } else{
            settingsActivity.startService(new Intent(settingsActivity, FloatingViewVirtualService.class));
        }
        // Refreshing updates the type label and shows or hides the service row for the new type.
        settingsActivity.refreshSettings();
        dialog.dismiss();
    }
}
