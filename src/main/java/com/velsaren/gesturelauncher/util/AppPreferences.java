/*
 * Wraps one private SharedPreferences file named "settings" in typed getters and setters, each
 * tying a fixed key to the default returned while that key has never been written. One lazily
 * built instance serves the whole process. Setters use apply, which changes the in-memory values
 * at once and writes to disk in the background, so a getter called right after a setter already
 * sees the new value.
 */
package com.velsaren.gesturelauncher.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, over one SharedPreferences file. Sizes are in dp, the line width in px.
 */
public class AppPreferences {
    /**
     * Built on the first getInstance call; later calls ignore their context argument.
     */
    private static AppPreferences instance;

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        // The application context keeps this long-lived instance from holding an activity or
        // service.
        preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so two threads calling at the same moment cannot build two instances.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    private void putBoolean(String key, boolean value) {
        // Each put opens its own editor, so changing several keys means several separate apply
        // calls.
        preferences.edit().putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * On until the icon is dropped on the hint (FloatingViewService.onIconDropped).
     */
    public boolean isShowDrawerIconService() {
        return preferences.getBoolean("show_drawer_icon_service", true);
    }

    public void setShowDrawerIconService(boolean value) {
        putBoolean("show_drawer_icon_service", value);
    }

    /**
     * One-shot flag: set when FloatingViewVirtualService starts FloatingViewService.
     */
    public boolean isCallFloatingByFakeService() {
        return preferences.getBoolean("call_floating_by_fake_service", false);
    }

    public void setCallFloatingByFakeService(boolean value) {
        putBoolean("call_floating_by_fake_service", value);
    }

    /**
     * 0 opens the panel from the floating icon, 1 from the notification.
     */
    public int getTypeOpenPanel() {
        // Default 0, the floating icon.
        return preferences.getInt("type_open_panel", 0);
    }

    public void setTypeOpenPanel(int value) {
        putInt("type_open_panel", value);
    }

    /**
     * A colour name of R.array.array_drawer_icon.
     */
    public String getDrawerIcon() {
        // Stored as a colour name, not a colour int; default "Indigo".
        return preferences.getString("drawer_icon", "Indigo");
    }

    public void setDrawerIcon(String value) {
        preferences.edit().putString("drawer_icon", value).apply();
    }

    public int getDrawerIconSize() {
        // Default 48 dp.
        return preferences.getInt("drawer_icon_size", 48);
    }

    public void setDrawerIconSize(int value) {
        putInt("drawer_icon_size", value);
    }

    public int getPosX() {
        // Position defaults to 0, 0; x and y are saved by two separate calls.
        return preferences.getInt("pos_x", 0);
    }

    public void setPosX(int value) {
        putInt("pos_x", value);
    }

    public int getPosY() {
        return preferences.getInt("pos_y", 0);
    }

    public void setPosY(int value) {
        putInt("pos_y", value);
    }

    public boolean isEnableService() {
        return preferences.getBoolean("enable_service", false);
    }

    public void setEnableService(boolean value) {
        putBoolean("enable_service", value);
    }

    public boolean isFirstLaunch() {
        // true until setFirstLaunch(false) is called.
        return preferences.getBoolean("first_launch", true);
    }

    public void setFirstLaunch(boolean value) {
        putBoolean("first_launch", value);
    }

    public boolean isVibrate() {
        return preferences.getBoolean("vibrate", false);
    }

    public void setVibrate(boolean value) {
        putBoolean("vibrate", value);
    }

    public boolean isStartup() {
        return preferences.getBoolean("startup", false);
    }

    public void setStartup(boolean value) {
        putBoolean("startup", value);
    }

    public boolean isShortcut() {
        return preferences.getBoolean("shortcut", false);
    }

    public void setShortcut(boolean value) {
        putBoolean("shortcut", value);
    }

    public boolean isDeviceAdmin() {
        return preferences.getBoolean("device_admin", false);
    }

    public void setDeviceAdmin(boolean value) {
        putBoolean("device_admin", value);
    }

    /**
     * Translucent black by default, so the screen below still shows through the panel.
     */
    public int getPanelColor() {
        // Alpha 0xCC is 204 of 255, about 80 percent opaque.
        return preferences.getInt("panel_color", 0xCC000000);
    }

    public void setPanelColor(int value) {
        putInt("panel_color", value);
    }

    /**
     * Yellow by default, which stands out on the default panel colour.
     */
    public int getLineColor() {
        // Alpha 0xFF makes the default line fully opaque.
        return preferences.getInt("line_color", 0xFFFFEB3B);
    }

    public void setLineColor(int value) {
        putInt("line_color", value);
    }

    /**
     * One of R.array.array_line_width_value.
     */
    public int getLineWidth() {
        // Default 8 px.
        return preferences.getInt("line_width", 8);
    }

    public void setLineWidth(int value) {
        putInt("line_width", value);
    }
}
