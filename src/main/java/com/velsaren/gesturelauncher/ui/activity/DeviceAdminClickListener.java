/*
 * Dialog button callback that asks the system to make adminComponent an active device
 * administrator, showing the app's explanation text in the system screen.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.velsaren.gesturelauncher.R;

class DeviceAdminClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity settingsActivity;
    final ComponentName adminComponent;

    DeviceAdminClickListener(SettingsActivity settingsActivity, ComponentName adminComponent) {
        this.settingsActivity = settingsActivity;
        this.adminComponent = adminComponent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, settingsActivity.getString(R.string.device_admin_desc));
        // SettingsActivity.onActivityResult checks for request code 99, and only a RESULT_OK reply
        // with that code marks device admin as enabled in preferences. A cancelled request leaves
        // the stored flag unchanged.
        settingsActivity.startActivityForResult(intent, 99);
    }
}
