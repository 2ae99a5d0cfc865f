package com.velsaren.gesturelauncher.option;

/**
 * The switches the panel can flip. Each constant's toString text is stored as the action value.
 */
public enum SystemToggle {
    WIFI, MOBILE_3G, SOUND, GPS, BLUETOOTH, AIRPLANE_MODE, ROTATION
}
