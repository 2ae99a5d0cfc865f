package com.velsaren.gesturelauncher.connectivity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Flips Wi-Fi and mobile data. A device that refuses the change throws, for example a
 * SecurityException.
 */
public final class NetworkToggle {

    private NetworkToggle() {
    }

    public static void toggleWifi(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        manager.setWifiEnabled(!manager.isWifiEnabled());
    }

    public static void toggleMobileData(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        manager.setDataEnabled(!manager.isDataEnabled());
    }
}
