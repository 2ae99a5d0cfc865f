/*
 * Holds process-wide launcher data. On creation it stores itself as a static instance and fills
 * fixed lists of gesture types, settings shortcuts, call actions and system toggles, some entries
 * depending on the API level. Other code reads these lists through getters and resolves a type's
 * label with getTypeName. It copies bundled assets into storage with copyAssets and uses a lazily
 * created gesture library backed by a file named "gesture" in the app's files directory.
 */
package com.velsaren.gesturelauncher;

import android.app.Application;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.os.Build;
import android.provider.Settings;

import com.velsaren.gesturelauncher.option.CallAction;
import com.velsaren.gesturelauncher.option.SystemToggle;
import com.velsaren.gesturelauncher.model.ItemDialog;
import com.velsaren.gesturelauncher.model.TypeGesture;
import com.velsaren.gesturelauncher.model.TypeGesture.Type;
import com.velsaren.gesturelauncher.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AppApplication extends Application{
    /**
     * Set in onCreate, so getInstance returns null until the system has created the Application.
     */
    private static AppApplication instance;

    public static AppApplication getInstance(){
        return instance;
    }

    private GestureLibrary gestureLibrary;

    /**
     * Filled once by initData; the getters return these same lists, so one caller's changes are
     * seen by every other caller.
     */
    private final ArrayList<TypeGesture> typeGestures = new ArrayList<>();
    private final ArrayList<ItemDialog> settingItems = new ArrayList<>();
    private final ArrayList<ItemDialog> callItems = new ArrayList<>();
    private final ArrayList<ItemDialog> toggleItems = new ArrayList<>();

    /**
     * Called once from onCreate. Lists keep insertion order, and since some entries exist only on
     * certain API levels, the index of a later entry differs between devices.
     */
    private void initData(){
        // Each gesture type pairs a Type with an icon and a label string resource.
        typeGestures.add(new TypeGesture(Type.SETTING,R.drawable.ic_settings_white_36dp,R.string.open_system_setting));
        typeGestures.add(new TypeGesture(Type.APPLICATION,R.drawable.ic_apps_white_36dp,R.string.open_application));
        typeGestures.add(new TypeGesture(Type.SHORTCUT,R.drawable.ic_launch_white_36dp,R.string.open_shortcut));
        typeGestures.add(new TypeGesture(Type.RECENT_TASK,R.drawable.ic_view_carousel_white_36dp,R.string.open_recent_tasks));
        typeGestures.add(new TypeGesture(Type.INTERNET_ADDRESS,R.drawable.ic_public_white_36dp,R.string.open_internet_address));
        typeGestures.add(new TypeGesture(Type.LOCK_DEVICE,R.drawable.ic_phonelink_lock_white_36dp,R.string.lock_device));
        typeGestures.add(new TypeGesture(Type.CALLS,R.drawable.ic_call_white_36dp,R.string.calls));
        typeGestures.add(new TypeGesture(Type.SWITCH,R.drawable.ic_toll_white_36dp,R.string.switch_system_settings));
        typeGestures.add(new TypeGesture(Type.HOME,R.drawable.ic_home_white_36dp,R.string.home_button));

        // Setting entries carry a Settings intent action string as their third value.
        settingItems.add(new ItemDialog(R.string.settings,R.drawable.ic_settings_white_36dp,Settings.ACTION_SETTINGS));
        settingItems.add(new ItemDialog(R.string.quick_launch_settings,R.drawable.ic_launch_white_36dp,Settings.ACTION_QUICK_LAUNCH_SETTINGS));
        settingItems.add(new ItemDialog(R.string.accessibility_settings,R.drawable.ic_accessibility_white_36dp,Settings.ACTION_ACCESSIBILITY_SETTINGS));
        settingItems.add(new ItemDialog(R.string.add_account,R.drawable.ic_supervisor_account_white_36dp,Settings.ACTION_ADD_ACCOUNT));
        settingItems.add(new ItemDialog(R.string.airplane_mode_settings,R.drawable.ic_airplanemode_active_white_36dp,Settings.ACTION_AIRPLANE_MODE_SETTINGS));
        settingItems.add(new ItemDialog(R.string.apn_settings,R.drawable.ic_settings_input_antenna_white_36dp,Settings.ACTION_APN_SETTINGS));
        settingItems.add(new ItemDialog(R.string.application_development_settings,R.drawable.ic_adb_white_36dp,Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
        settingItems.add(new ItemDialog(R.string.application_settings,R.drawable.ic_apps_white_36dp,Settings.ACTION_APPLICATION_SETTINGS));
        // Battery saver is added only above LOLLIPOP, home and usage access only above
        // KITKAT_WATCH, NFC only above ICE_CREAM_SANDWICH_MR1.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP){
            settingItems.add(new ItemDialog(R.string.battery_saver_settings,R.drawable.ic_battery_full_white_36dp,Settings.ACTION_BATTERY_SAVER_SETTINGS));
        }
        settingItems.add(new ItemDialog(R.string.bluetooth_settings,R.drawable.ic_bluetooth_white_36dp,Settings.ACTION_BLUETOOTH_SETTINGS));
        settingItems.add(new ItemDialog(R.string.data_roaming_settings,R.drawable.ic_data_usage_white_36dp,Settings.ACTION_DATA_ROAMING_SETTINGS));
        settingItems.add(new ItemDialog(R.string.date_settings,R.drawable.ic_access_time_white_36dp,Settings.ACTION_DATE_SETTINGS));
        settingItems.add(new ItemDialog(R.string.device_info_settings,R.drawable.ic_perm_device_information_white_36dp,Settings.ACTION_DEVICE_INFO_SETTINGS));
        settingItems.add(new ItemDialog(R.string.display_settings,R.drawable.ic_phone_android_white_36dp,Settings.ACTION_DISPLAY_SETTINGS));
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH){
            settingItems.add(new ItemDialog(R.string.home_settings,R.drawable.ic_home_white_36dp,Settings.ACTION_HOME_SETTINGS));
        }
        settingItems.add(new ItemDialog(R.string.input_method_settings,R.drawable.ic_input_white_36dp,Settings.ACTION_INPUT_METHOD_SETTINGS));
        settingItems.add(new ItemDialog(R.string.internal_storage_settings,R.drawable.ic_storage_white_36dp,Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
        settingItems.add(new ItemDialog(R.string.location_source_settings,R.drawable.ic_location_on_white_36dp,Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        settingItems.add(new ItemDialog(R.string.manage_applications_settings,R.drawable.ic_apps_white_36dp,Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        settingItems.add(new ItemDialog(R.string.memory_card_settings,R.drawable.ic_sd_card_white_36dp,Settings.ACTION_MEMORY_CARD_SETTINGS));
        settingItems.add(new ItemDialog(R.string.network_operator_settings,R.drawable.ic_network_cell_white_36dp,Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            settingItems.add(new ItemDialog(R.string.nfc_settings,R.drawable.ic_nfc_white_36dp,Settings.ACTION_NFC_SETTINGS));
        }
        settingItems.add(new ItemDialog(R.string.privacy_settings,R.drawable.ic_verified_user_white_36dp,Settings.ACTION_PRIVACY_SETTINGS));
        settingItems.add(new ItemDialog(R.string.security_settings,R.drawable.ic_security_white_36dp,Settings.ACTION_SECURITY_SETTINGS));
        settingItems.add(new ItemDialog(R.string.sound_settings,R.drawable.ic_music_note_white_36dp,Settings.ACTION_SOUND_SETTINGS));
        settingItems.add(new ItemDialog(R.string.sync_settings,R.drawable.ic_sync_white_36dp,Settings.ACTION_SYNC_SETTINGS));
        settingItems.add(new ItemDialog(R.string.user_dictionary_settings,R.drawable.ic_library_books_white_36dp,Settings.ACTION_USER_DICTIONARY_SETTINGS));
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT_WATCH){
            settingItems.add(new ItemDialog(R.string.usage_access_settings,R.drawable.ic_https_white_36dp,Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
        settingItems.add(new ItemDialog(R.string.wireless_settings,R.drawable.ic_wifi_tethering_white_36dp,Settings.ACTION_WIRELESS_SETTINGS));
        settingItems.add(new ItemDialog(R.string.wifi_settings,R.drawable.ic_network_wifi_white_36dp,Settings.ACTION_WIFI_SETTINGS));
        settingItems.add(new ItemDialog(R.string.wifi_ip_settings,R.drawable.ic_network_wifi_white_36dp,Settings.ACTION_WIFI_IP_SETTINGS));

        // Call and toggle entries store an enum constant's toString() instead of an intent action.
        callItems.add(new ItemDialog(R.string.call_some_one,R.drawable.ic_call_white_36dp, CallAction.CALL_SOMEONE.toString()));
        callItems.add(new ItemDialog(R.string.open_calls_log,R.drawable.ic_call_end_white_36dp,CallAction.CALL_LOG.toString()));
        callItems.add(new ItemDialog(R.string.open_contacts_list,R.drawable.ic_perm_contact_calendar_white_36dp,CallAction.CONTACT_LIST.toString()));
        callItems.add(new ItemDialog(R.string.open_dialer,R.drawable.ic_dialpad_white_36dp,CallAction.OPEN_DIALER.toString()));

        toggleItems.add(new ItemDialog(R.string.on_off_wifi,R.drawable.ic_network_wifi_white_36dp,SystemToggle.WIFI.toString()));
        toggleItems.add(new ItemDialog(R.string.on_off_3g,R.drawable.ic_settings_input_antenna_white_36dp,SystemToggle.MOBILE_3G.toString()));
        toggleItems.add(new ItemDialog(R.string.on_off_sound,R.drawable.ic_volume_up_white_36dp,SystemToggle.SOUND.toString()));
        toggleItems.add(new ItemDialog(R.string.on_off_gps,R.drawable.ic_gps_fixed_white_36dp,SystemToggle.GPS.toString()));
        toggleItems.add(new ItemDialog(R.string.on_off_bluetooth,R.drawable.ic_bluetooth_white_36dp,SystemToggle.BLUETOOTH.toString()));
        // The airplane mode toggle is offered only below JELLY_BEAN_MR1.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1)
            toggleItems.add(new ItemDialog(R.string.on_off_airplane_mode,R.drawable.ic_airplanemode_active_white_36dp,SystemToggle.AIRPLANE_MODE.toString()));
        toggleItems.add(new ItemDialog(R.string.on_off_auto_rotation,R.drawable.ic_screen_rotation_white_36dp,SystemToggle.ROTATION.toString()));
    }

    /**
     * Scans for the first gesture type whose id value equals v and returns its label; an unmatched
     * value yields an empty string.
     */
    public String getTypeName(int v){
        String str = "";
        for (TypeGesture gesture : typeGestures) {
            if (v == gesture.getId().getValue()) {
                str = getString(gesture.getName());
                break;
            }
        }
        return str;
    }

    /**
     * Recursively copies asset folder oldPath into directory newPath, an empty oldPath meaning the
     * asset root. Names containing a dot are copied as files, replacing any existing file; other
     * names are treated as folders and recursed into. A failure on one entry is printed and the
     * loop continues with the next.
     */
    public void copyAssets(String oldPath, String newPath) {
        String[] fileNames;

        try {
            // If listing fails the method returns without creating anything.
            fileNames = getResources().getAssets().list(oldPath);
        } catch (IOException e1) {
            return ;
        }

        File file = new File(newPath);
        // A failed mkdirs is only logged; copying still proceeds.
        if (!file.exists() && !file.mkdirs()) {
            Logger.error("--CopyAssets--", "cannot create directory.");

        }

        for (int i = 0; i < fileNames.length; i++) {
            try {
                String fileName = fileNames[i];
                if (fileName.contains(".")) {
                    File targetFile = new File(file,fileName);
                    if(targetFile.exists()){
                        targetFile.delete();
                    }

                    InputStream is;

                    // Asset paths join with "/", and the root case avoids a leading slash.
                    if (oldPath.length() != 0) {
                        is = getAssets().open(oldPath + "/" + fileName);
                    } else {
                        is = getAssets().open(fileName);
                    }

                    // Both streams are closed even when opening the file, a read or a write fails.
                    try (InputStream input = is; FileOutputStream fos = new FileOutputStream(targetFile)) {
                        byte[] buffer = new byte[1024];
                        int length;
                        // read returns -1 at end of stream, which ends the loop.
                        while ((length = input.read(buffer)) > 0) {
                            fos.write(buffer, 0, length);
                        }
                    }
                } else {
                    // Child destinations append the name and "/" to newPath, so newPath must end
                    // with a separator: "out/" plus "fonts" gives "out/fonts/".
                    if (oldPath.length() == 0) {
                        copyAssets(fileName, newPath + fileName + "/");
                    } else {
                        copyAssets(oldPath + "/" + fileName, newPath + fileName
                                + "/");
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<TypeGesture> getTypeGestures() {
        return typeGestures;
    }

    public ArrayList<ItemDialog> getSettingItems() {
        return settingItems;
    }

    public ArrayList<ItemDialog> getToggleItems() {
        return toggleItems;
    }

    public ArrayList<ItemDialog> getCallItems() {
        return callItems;
    }

    /**
     * Creates the library at most once per instance; later calls keep the existing object.
     */
    public void loadGestureLibrary(){
        if(gestureLibrary==null)
        {
            gestureLibrary = GestureLibraries.fromFile(new File(getFilesDir(),"gesture"));
        }
    }

    /**
     * Runs the lazy creation first, so callers need not call loadGestureLibrary themselves.
     */
    public GestureLibrary getGestureLibrary() {
        loadGestureLibrary();
        return gestureLibrary;
    }

    /**
     * The system calls this before creating any activity or service of the process, so the
     * instance and lists are ready for them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initData();
    }
}
