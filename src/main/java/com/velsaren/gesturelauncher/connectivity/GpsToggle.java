package com.velsaren.gesturelauncher.connectivity;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.velsaren.gesturelauncher.model.LaunchActionStatus;

/**
 * Flips location (GPS) on or off. Both ways need the secure-settings permission.
 */
public class GpsToggle {
    private final Context context;

    public GpsToggle(Context context) {
        this.context = context;
    }

    /**
     * Gives ERROR when the device refuses the change. From API 28 location is one switch of the
     * LocationManager; before that it is the GPS provider's secure setting.
     */
    public LaunchActionStatus toggle() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                manager.setLocationEnabledForUser(!manager.isLocationEnabled(), Process.myUserHandle());
            } else {
                ContentResolver resolver = context.getContentResolver();
                boolean enabled = Settings.Secure.isLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER);
                Settings.Secure.setLocationProviderEnabled(resolver, LocationManager.GPS_PROVIDER, !enabled);
            }
            return LaunchActionStatus.SUCCESS;
        } catch (SecurityException e) {
            return LaunchActionStatus.ERROR;
        }
    }
}
