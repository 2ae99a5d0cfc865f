/*
 * Settings screen that shows each stored preference and edits it in place. onCreate binds the
 * views and makes this activity their click handler; onClick flips a value or opens a color,
 * choice or confirm dialog. refreshSettings then copies the stored values back into the widgets.
 * Dialog choices are saved by small listener classes that write to preferences and then refresh or
 * broadcast a change. The panel-type and service settings also stop and start the floating view
 * services, and device admin goes through a system request answered in onActivityResult.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.service.AdminReceiver;
import com.velsaren.gesturelauncher.service.FloatingViewService;
import com.velsaren.gesturelauncher.service.FloatingViewVirtualService;
import com.velsaren.gesturelauncher.ui.view.ColorChangedListener;
import com.velsaren.gesturelauncher.ui.view.ColorPickerDialog;
import com.velsaren.gesturelauncher.ui.view.ColorPickerPanelView;
import com.velsaren.gesturelauncher.util.AppPreferences;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * All views are bound in onCreate. The rows, plus the startup, vibrate and service switches,
     * are click targets; shortcutHomeSwitch and deviceAdminSwitch only show state set by
     * refreshSettings.
     */
    LinearLayout panelColorLayout, lineColorLayout, lineWidthLayout, shortcutHomeLayout, typeOpenPanelLayout, chooseDrawerIconLayout, drawerIconSizeLayout, deviceAdminLayout, settingServiceLayout;
    SwitchCompat startupSwitch, vibrateSwitch, shortcutHomeSwitch, enableServiceSwitch, deviceAdminSwitch;
    ColorPickerPanelView panelColorView, lineColorView;
    TextView typeOpenPanelText;

    /**
     * The dialog listener classes reach this package-private field to save their choices.
     */
    AppPreferences preferences;

    /**
     * Reads every shown value from preferences rather than from the widgets, so it must be called
     * after each change for the widgets to match stored state. It uses every bound view, so it can
     * only run after onCreate has found them.
     */
    final void refreshSettings() {
        startupSwitch.setChecked(preferences.isStartup());
        vibrateSwitch.setChecked(preferences.isVibrate());
        panelColorView.setColor(preferences.getPanelColor());
        lineColorView.setColor(preferences.getLineColor());
        shortcutHomeSwitch.setChecked(preferences.isShortcut());
        int typeOpenPanel = preferences.getTypeOpenPanel();
        // Type 0 selects the drawer icon label and shows the service row; any other value selects
        // the notification label and hides that row.
        typeOpenPanelText.setText(getString(typeOpenPanel == 0 ? R.string.type_open_drawer_icon : R.string.type_open_drawer_notification));
        settingServiceLayout.setVisibility(typeOpenPanel == 0 ? View.VISIBLE : View.GONE);
        enableServiceSwitch.setChecked(preferences.isEnableService());
        deviceAdminSwitch.setChecked(preferences.isDeviceAdmin());
    }


    /**
     * Opens a color picker preset to color, with the alpha slider shown. The chosen color goes to
     * colorListener, which does the saving.
     */
    private void showColorPicker(@ColorInt int color, ColorChangedListener colorListener) {
        ColorPickerDialog colorPicker = new ColorPickerDialog(SettingsActivity.this, color);
        colorPicker.setColorChangedListener(colorListener);
        colorPicker.setAlphaSliderVisible(true);
        colorPicker.show();
    }

    /**
     * Finds the dialog row for a stored value by scanning valueArray for the first equal entry, so
     * the label array and valueArray must be parallel. With no match, row 0 is preselected; e.g.
     * values {2, 4, 6} with stored 5 preselects the first row.
     */
    private void showChoiceDialog(int stringArrayId, int[] valueArray, int value, DialogInterface.OnClickListener listener) {
        int pos = 0;
        for (int i = 0; i < valueArray.length; i++) {
            if (valueArray[i] == value) {
                pos = i;
                break;
            }
        }
        showSingleChoiceDialog(getResources().getStringArray(stringArrayId), pos, listener);
    }

    /**
     * onClickListener is attached to the negative button, which carries the ok label. The positive
     * button carries cancel and has no listener, so it only closes the dialog.
     */
    private void showConfirmDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.ok, onClickListener);
        builder.setPositiveButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * The dialog has no buttons and a row tap does not close it, so the listener must dismiss it,
     * as the drawer listeners do.
     */
    private void showSingleChoiceDialog(String[] items, int pos, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(items, pos, onClickListener);
        builder.create().show();
    }

    /**
     * Sends a launcher install or uninstall shortcut broadcast that matches the current
     * preference. Both branches use the same name and the same launch intent for
     * GestureOverlayActivity, so they describe the same shortcut.
     */
    private void updateShortcut() {
        if (preferences.isShortcut()) {
            Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut_name));
            // This extra asks the launcher not to add a second copy when the shortcut already
            // exists.
            shortcutintent.putExtra("duplicate", false);
            ComponentName comp = new ComponentName(getPackageName(), getPackageName() + ".ui.activity.GestureOverlayActivity");
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_home_screen));
            sendBroadcast(shortcutintent);
        } else {

            Intent shortcutintent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.shortcut_name));
            String appClass = getPackageName() + ".ui.activity.GestureOverlayActivity";
            ComponentName comp = new ComponentName(getPackageName(), appClass);
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));
            sendBroadcast(shortcutintent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to the admin request started with code 99 sets the flag; any
        // other result or request code leaves preferences unchanged.
        if (resultCode == RESULT_OK && requestCode == 99) {
            preferences.setDeviceAdmin(true);
            refreshSettings();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View view) {
        // Each case either flips a stored value and then refreshes, or opens a dialog whose
        // listener does the saving.
        switch (view.getId()) {
            case R.id.ll_panel_color:
                showColorPicker(preferences.getPanelColor(), new SettingsPrimaryListener(SettingsActivity.this));
                break;
            case R.id.ll_line_color:
                showColorPicker(preferences.getLineColor(), new SettingsSecondaryListener(SettingsActivity.this));
                break;
            case R.id.ll_line_width:
                int lineWidth = preferences.getLineWidth();
                int[] lineWidthValues = getResources().getIntArray(R.array.array_line_width_value);
                // SettingsChoiceListener gets the same values array, so the tapped row maps back
                // to a width value.
                showChoiceDialog(R.array.array_line_width, lineWidthValues, lineWidth, new SettingsChoiceListener(SettingsActivity.this, lineWidthValues));
                break;
            case R.id.sw_startup:
                // The stored value is flipped, and refreshSettings rewrites the switch's checked
                // state from preferences so the widget and the store agree.
                preferences.setStartup(!preferences.isStartup());
                refreshSettings();
                break;
            case R.id.sw_vibrate:
                preferences.setVibrate(!preferences.isVibrate());
                refreshSettings();
                break;
            case R.id.ll_shortcut_home:
                // The preference is flipped before updateShortcut reads it, so the broadcast
                // matches the new state.
                preferences.setShortcut(!preferences.isShortcut());
                updateShortcut();
                refreshSettings();
                break;
            case R.id.ll_type_open_panel:
                int typeOpenPanel = preferences.getTypeOpenPanel();
                int[] typePanelValues = getResources().getIntArray(R.array.arr_type_open_drawer_value);
                showChoiceDialog(R.array.arr_type_open_drawer, typePanelValues, typeOpenPanel, new DrawerTypeClickListener(SettingsActivity.this, typePanelValues));
                break;
            case R.id.sw_enable_service:
                boolean newState = !preferences.isEnableService();
                preferences.setEnableService(newState);
                // Both branches stop FloatingViewService. Enabling then starts
                // FloatingViewVirtualService, and disabling stops it as well.
                if (newState) {
                    stopService(new Intent(SettingsActivity.this, FloatingViewService.class));
                    startService(new Intent(SettingsActivity.this, FloatingViewVirtualService.class));
                } else {
                    stopService(new Intent(SettingsActivity.this, FloatingViewService.class));
                    stopService(new Intent(SettingsActivity.this, FloatingViewVirtualService.class));
                }
                refreshSettings();
                break;
            case R.id.ll_choose_drawer_icon:
                String drawerIcon = preferences.getDrawerIcon();
                String[] iconValues = getResources().getStringArray(R.array.array_drawer_icon);
                // Drawer icon strings serve as both labels and values and are matched
                // case-insensitively. Row 0 is preselected when the stored icon is not in the
                // list.
                int pos = 0;
                for (int i = 0; i < iconValues.length; i++) {
                    if (drawerIcon.equalsIgnoreCase(iconValues[i])) {
                        pos = i;
                        break;
                    }
                }
                showSingleChoiceDialog(iconValues, pos, new DrawerIconClickListener(SettingsActivity.this, iconValues));
                break;
            case R.id.ll_drawer_floating_button_size:
                int drawerIconSize = preferences.getDrawerIconSize();
                int[] iconSizeValues = getResources().getIntArray(R.array.array_drawer_icon_size_value);
                showChoiceDialog(R.array.array_drawer_icon_size, iconSizeValues, drawerIconSize, new DrawerIconSizeClickListener(SettingsActivity.this, iconSizeValues));
                break;
            case R.id.ll_device_admin:
                ComponentName componentName = new ComponentName(this, AdminReceiver.class);
                // When admin is off, the confirm dialog leads to the system request. When it is
                // on, it is removed at once without asking, and the stored flag is cleared.
                if (!preferences.isDeviceAdmin()) {
                    showConfirmDialog(getString(R.string.device_admin), getString(R.string.device_admin_dialog_desc), new DeviceAdminClickListener(SettingsActivity.this, componentName));
                } else {
                    DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                    mDevicePolicyManager.removeActiveAdmin(componentName);
                    preferences.setDeviceAdmin(false);
                    refreshSettings();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setElevation(0);
        }
        // Must be set before refreshSettings runs at the end of onCreate, since that method reads
        // every value from it.
        preferences = AppPreferences.getInstance(this);
        panelColorLayout = findViewById(R.id.ll_panel_color);
        lineColorLayout = findViewById(R.id.ll_line_color);
        lineWidthLayout = findViewById(R.id.ll_line_width);
        startupSwitch = findViewById(R.id.sw_startup);
        vibrateSwitch = findViewById(R.id.sw_vibrate);
        panelColorView = findViewById(R.id.clpv_panel_color);
        lineColorView = findViewById(R.id.clpv_line_color);
        panelColorLayout.setOnClickListener(this);
        lineColorLayout.setOnClickListener(this);
        lineWidthLayout.setOnClickListener(this);
        startupSwitch.setOnClickListener(this);
        vibrateSwitch.setOnClickListener(this);
        shortcutHomeLayout = findViewById(R.id.ll_shortcut_home);
        typeOpenPanelLayout = findViewById(R.id.ll_type_open_panel);
        chooseDrawerIconLayout = findViewById(R.id.ll_choose_drawer_icon);
        drawerIconSizeLayout = findViewById(R.id.ll_drawer_floating_button_size);
        settingServiceLayout = findViewById(R.id.ll_setting_service);
        shortcutHomeSwitch = findViewById(R.id.sw_shortcut_home);
        enableServiceSwitch = findViewById(R.id.sw_enable_service);
        typeOpenPanelText = findViewById(R.id.tv_type_open_panel);
        shortcutHomeLayout.setOnClickListener(this);
        typeOpenPanelLayout.setOnClickListener(this);
        chooseDrawerIconLayout.setOnClickListener(this);
        drawerIconSizeLayout.setOnClickListener(this);
        enableServiceSwitch.setOnClickListener(this);
        deviceAdminLayout = findViewById(R.id.ll_device_admin);
        deviceAdminSwitch = findViewById(R.id.sw_device_admin);
        deviceAdminLayout.setOnClickListener(this);
        // Runs last, so every view it touches has already been found.
        refreshSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the call still falls through to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
