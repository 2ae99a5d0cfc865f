/*
 * Drives the settings screen under Robolectric by clicking its rows and answering the dialogs they
 * open. It then checks the stored AppPreferences values, the switches and colour swatches on
 * screen, and the services, broadcasts and activity requests the screen sends. Helpers click a row
 * and return the newest dialog, set a colour picker's four sliders, pick an item in a list dialog,
 * and read the application's last recorded broadcast. One test also opens the gesture panel to
 * confirm that the picked colours and width reach its overlay.
 */
package com.velsaren.gesturelauncher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.TestSupport;
import com.velsaren.gesturelauncher.service.FloatingViewService;
import com.velsaren.gesturelauncher.service.FloatingViewVirtualService;
import com.velsaren.gesturelauncher.ui.view.ColorPickerPanelView;
import com.velsaren.gesturelauncher.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity activity;
    private AppPreferences preferences;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        preferences = AppPreferences.getInstance(activity);
    }

    /**
     * Returns the newest dialog Robolectric recorded, which is taken to be the one this click
     * opened.
     */
    private AlertDialog click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The walk is depth-first in child order, so the bars come back in layout order; pick needs
     * that order to be red, green, blue, alpha.
     */
    private static void seekBars(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar) {
            bars.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                seekBars(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    /** Moves the R, G, B, A sliders of the open colour picker and presses one of its buttons. */
    private void pick(AlertDialog picker, int color, int button) {
        List<SeekBar> bars = new ArrayList<>();
        seekBars(picker.getWindow().getDecorView(), bars);
        // The alpha slider's row must be visible in both pickers, because both colours set here
        // carry an alpha byte.
        assertEquals(View.VISIBLE, ((View) bars.get(3).getParent()).getVisibility());
        // For example, 0x80102030 sets red 0x10, green 0x20, blue 0x30 and alpha 0x80, and the
        // same value is later read back from preferences and swatch.
        bars.get(0).setProgress(Color.red(color));
        bars.get(1).setProgress(Color.green(color));
        bars.get(2).setProgress(Color.blue(color));
        bars.get(3).setProgress(Color.alpha(color));
        press(picker, button);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choose(int id, int position) {
        // performItemClick with a null view selects the item at that position as if it were
        // tapped.
        click(id).getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int swatch(int id) {
        return ((ColorPickerPanelView) activity.findViewById(id)).getColor();
    }

    private boolean checked(int id) {
        return ((SwitchCompat) activity.findViewById(id)).isChecked();
    }

    private String lastBroadcast() {
        // The application records broadcasts oldest first, so the last entry is the most recent
        // send.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1).getAction();
    }

    private Intent lastShortcut() {
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shortcut's target intent travels as EXTRA_SHORTCUT_INTENT in both the install and
        // the uninstall broadcast.
        return broadcasts.get(broadcasts.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
    }

    /** Job 8 (issue 4): colours and width picked in Settings are what the swatches show and the panel draws with. */
    @Test
    public void pickedColoursAndWidthReachSwatchesAndPanel() {
        pick(click(R.id.ll_panel_color), 0x80102030, DialogInterface.BUTTON_POSITIVE);
        pick(click(R.id.ll_line_color), 0xFF40C050, DialogInterface.BUTTON_POSITIVE);
        // Item 3 of the line width list stores a width of 16, which is checked below.
        choose(R.id.ll_line_width, 3);

        assertEquals(0x80102030, preferences.getPanelColor());
        assertEquals(0x80102030, swatch(R.id.clpv_panel_color));
        assertEquals(0xFF40C050, preferences.getLineColor());
        assertEquals(0xFF40C050, swatch(R.id.clpv_line_color));
        assertEquals(16, preferences.getLineWidth());

        // A newly built panel must pick up the stored colours and width when it is created.
        GestureOverlayActivity panel = Robolectric.buildActivity(GestureOverlayActivity.class).setup().get();
        GestureOverlayView overlay = (GestureOverlayView) panel.findViewById(R.id.gestures_overlay);
        assertEquals(0x80102030, ((ColorDrawable) overlay.getBackground()).getColor());
        assertEquals(0xFF40C050, overlay.getGestureColor());
        assertEquals(16f, overlay.getGestureStrokeWidth(), 0f);
    }

    /** Job 8 rules: a cancelled picker changes nothing; list rows store their value, restart the service and broadcast icon changes. */
    @Test
    public void dialogRowsStoreTheirChoice() {
        int panelColor = preferences.getPanelColor();
        // Moving the sliders and then pressing the negative button must leave both the stored
        // colour and the swatch unchanged.
        pick(click(R.id.ll_panel_color), 0xFF0000FF, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(panelColor, preferences.getPanelColor());
        assertEquals(panelColor, swatch(R.id.clpv_panel_color));

        ShadowActivity shadow = shadowOf(activity);
        // Item 1 is stored as the open-panel type itself; with that type the service settings
        // group is hidden and FloatingViewVirtualService is the service started.
        choose(R.id.ll_type_open_panel, 1);
        assertEquals(1, preferences.getTypeOpenPanel());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_setting_service).getVisibility());
        assertEquals(activity.getString(R.string.type_open_drawer_notification), ((TextView) activity.findViewById(R.id.tv_type_open_panel)).getText().toString());
        assertEquals(FloatingViewVirtualService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());

        // Drawer icon item 1 stores the string "Red" and size item 2 stores 60; each choice sends
        // the changeDrawerIconValue broadcast.
        choose(R.id.ll_choose_drawer_icon, 1);
        assertEquals("Red", preferences.getDrawerIcon());
        assertEquals("changeDrawerIconValue", lastBroadcast());
        choose(R.id.ll_drawer_floating_button_size, 2);
        assertEquals(60, preferences.getDrawerIconSize());
        assertEquals("changeDrawerIconValue", lastBroadcast());
    }

    /** Job 8 rules: the switch rows toggle their stored value, send the shortcut broadcasts, start or stop the service and ask for device admin. */
    @Test
    public void switchRowsToggleAndRequest() {
        ShadowActivity shadow = shadowOf(activity);
        // One click must turn each switch on, and the stored value and the switch must agree.
        activity.findViewById(R.id.sw_startup).performClick();
        activity.findViewById(R.id.sw_vibrate).performClick();
        assertTrue(preferences.isStartup() && checked(R.id.sw_startup));
        assertTrue(preferences.isVibrate() && checked(R.id.sw_vibrate));

        // The row is clicked, not the switch; this sends the install broadcast and checks the
        // switch. Resolving the shortcut intent shows that it targets GestureOverlayActivity.
        activity.findViewById(R.id.ll_shortcut_home).performClick();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", lastBroadcast());
        assertTrue(checked(R.id.sw_shortcut_home));
        Intent shortcut = lastShortcut();
        assertEquals(GestureOverlayActivity.class.getName(), activity.getPackageManager().resolveActivity(shortcut, 0).activityInfo.name);
        // A second click sends the uninstall broadcast with a shortcut for the same component and
        // unchecks the switch.
        activity.findViewById(R.id.ll_shortcut_home).performClick();
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", lastBroadcast());
        assertEquals(shortcut.getComponent(), lastShortcut().getComponent());
        assertFalse(checked(R.id.sw_shortcut_home));

        activity.findViewById(R.id.sw_enable_service).performClick();
        assertTrue(preferences.isEnableService() && checked(R.id.sw_enable_service));
        assertEquals(FloatingViewVirtualService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        // Turning the service off stops both service classes; stopped services are taken from the
        // shadow queue until it returns null.
        activity.findViewById(R.id.sw_enable_service).performClick();
        assertFalse(preferences.isEnableService() || checked(R.id.sw_enable_service));
        List<String> stopped = new ArrayList<>();
        for (Intent intent; (intent = shadow.getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertTrue(stopped.contains(FloatingViewVirtualService.class.getName()));
        assertTrue(stopped.contains(FloatingViewService.class.getName()));

        // Here the dialog's negative button is the one that leads on to the device-admin request.
        press(click(R.id.ll_device_admin), DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        // Request code 99 ties the result back to this request: a cancelled result leaves the
        // switch off, while an OK result stores the flag and checks the switch.
        assertEquals(99, request.requestCode);
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(checked(R.id.sw_device_admin));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(preferences.isDeviceAdmin() && checked(R.id.sw_device_admin));
        // Clicking the row again while admin is on clears both the stored flag and the switch.
        activity.findViewById(R.id.ll_device_admin).performClick();
        assertFalse(preferences.isDeviceAdmin() || checked(R.id.sw_device_admin));
    }
}
