package com.velsaren.gesturelauncher.connectivity;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.velsaren.gesturelauncher.model.LaunchActionStatus;

/**
 * Flips the GPS location provider through the secure settings.
 */
public class GpsToggle {
    private final Context context;

    public GpsToggle(Context context) {
        this.context = context;
    }

    /**
     * Gives ERROR when the device refuses to write the setting.
     */
    public LaunchActionStatus toggle() {
        ContentResolver resolver = context.getContentResolver();
        try {
            boolean enabled = Settings.Secure.isLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER);
            Settings.Secure.setLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER, !enabled);
            return LaunchActionStatus.SUCCESS;
        } catch (SecurityException e) {
            return LaunchActionStatus.ERROR;
        }
    }
}
