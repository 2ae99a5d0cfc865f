/*
 * An empty device admin receiver; all of its behavior comes from the DeviceAdminReceiver base
 * class.
 */
package com.velsaren.gesturelauncher.service;

import android.app.admin.DeviceAdminReceiver;

public class AdminReceiver extends DeviceAdminReceiver {
}
