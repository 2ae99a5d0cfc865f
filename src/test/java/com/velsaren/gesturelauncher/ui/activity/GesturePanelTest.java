/*
 * Drives the gesture panel activity under Robolectric: each test stores actions tied to fixed
 * point shapes through TestSupport, opens the panel, draws a shape on its overlay, and then checks
 * the started intent, the Snackbar text, the vibration, or whether the panel finishes. The same
 * shape arrays are used both to build the stored gestures and to trace strokes on the overlay, so
 * a drawing is matched against the stored gesture of the same shape. Each test first calls
 * TestSupport.resetApp and then sets the preferences, permissions and actions it needs.
 */
package com.velsaren.gesturelauncher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.TestSupport;
import com.velsaren.gesturelauncher.model.Action;
import com.velsaren.gesturelauncher.model.TypeGesture.Type;
import com.velsaren.gesturelauncher.option.SystemToggle;
import com.velsaren.gesturelauncher.service.AdminReceiver;
import com.velsaren.gesturelauncher.util.AppPreferences;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class GesturePanelTest {

    /**
     * Flat x,y pairs in view pixels. L runs right along y=100 and then to y=400. BACK and FORTH
     * are the same horizontal stroke at y=200 in opposite directions, so they count as different
     * gestures only by direction. V dips to y=400 at its middle and PEAK rises to y=100 there, so
     * they are mirror images.
     */
    private static final float[] L = {20, 100, 300, 100, 300, 400};
    private static final float[] BACK = {300, 200, 20, 200};
    private static final float[] FORTH = {20, 200, 300, 200};
    private static final float[] V = {20, 100, 160, 400, 300, 100};
    private static final float[] PEAK = {20, 400, 160, 100, 300, 400};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /**
     * Builds the activity through create, start and resume, then drains the main looper so work
     * posted during start-up is done before a stroke is drawn.
     */
    private GestureOverlayActivity open() {
        GestureOverlayActivity panel = Robolectric.buildActivity(GestureOverlayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    /** Draws on the panel; returns the Snackbar text then shown, or null. */
    private String draw(GestureOverlayActivity panel, float... xy) {
        TestSupport.draw(panel.findViewById(R.id.gestures_overlay), xy);
        // Advancing the main looper by one simulated second lets posted recognition work run and
        // any Snackbar appear before its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The Snackbar text view is looked up in the panel's own view tree; null means no Snackbar
        // is shown, which the tests treat as the success path.
        TextView text = panel.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Job 6: colours and line width come from settings; the drawn action runs (number kept whole), vibrates and closes. */
    @Test
    public void recognisedGestureRunsItsActionWithSettings() {
        AppPreferences preferences = AppPreferences.getInstance(app);
        // The panel colour keeps 0x80 in its alpha byte, so a half-transparent background is
        // expected back unchanged from the overlay.
        preferences.setPanelColor(0x80123456);
        preferences.setLineColor(0xFF00FF00);
        preferences.setLineWidth(12);
        preferences.setVibrate(true);
        // CALL_PHONE is granted so the call action gets as far as startActivity, unlike the
        // permission error checked in the next test.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // A second stored gesture means the L drawing has to be matched against more than one
        // entry.
        TestSupport.storeAction("web", Type.INTERNET_ADDRESS.getValue(), "example.com", TestSupport.gesture(BACK));
        // The number contains '#', which a tel: URI percent-encodes as %23; the expected
        // "tel:12%233" shows that all of 12#3 reaches the intent and nothing is cut at the '#'.
        TestSupport.storeAction("call", Type.CALLS.getValue(), "12#3", TestSupport.gesture(L));
        GestureOverlayActivity panel = open();
        GestureOverlayView overlay = panel.findViewById(R.id.gestures_overlay);
        assertEquals(0x80123456, ((ColorDrawable) overlay.getBackground()).getColor());
        assertEquals(0xFF00FF00, overlay.getGestureColor());
        assertEquals(12f, overlay.getGestureStrokeWidth(), 0f);

        assertNull(draw(panel, L));
        Intent call = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12%233", call.getDataString());
        assertEquals(15, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertTrue(panel.isFinishing());
    }

    /** Job 6 and 10: each failure shows its message and the panel stays; the finish broadcast closes it; with device admin and the setting present, lock and setting run and close. */
    @Test
    public void failuresShowTheirMessageUntilTheDeviceAllows() {
        // Adding an entry, removing it and saving leaves a saved but empty library, so any drawing
        // gives the no-gesture-data message rather than not-recognised.
        GestureLibrary library = AppApplication.getInstance().getGestureLibrary();
        library.addGesture("deleted", TestSupport.gesture(L));
        library.removeEntry("deleted");
        library.save();
        GestureOverlayActivity panel = open();
        assertEquals(panel.getString(R.string.mes_no_gesture_data), draw(panel, L));

        // With checkActivities on, Robolectric's startActivity throws when no activity resolves
        // the intent; the missing app and missing setting cases below depend on this.
        shadowOf(app).checkActivities(true);
        // Each stored shape maps to one failure: L to a lock without device admin, FORTH to a call
        // without CALL_PHONE, V to an app whose package is not installed, and PEAK to a settings
        // screen that nothing resolves yet.
        TestSupport.storeAction("lock", Type.LOCK_DEVICE.getValue(), "", TestSupport.gesture(L));
        TestSupport.storeAction("call", Type.CALLS.getValue(), "123", TestSupport.gesture(FORTH));
        // The app action's value is an intent serialised with toUri(0) that names a package the
        // package manager does not know.
        String gone = new Intent().setClassName("com.example.gone", "com.example.gone.Main").toUri(0);
        TestSupport.storeAction("app", Type.APPLICATION.getValue(), gone, TestSupport.gesture(V));
        TestSupport.storeAction("wifi settings", Type.SETTING.getValue(), Settings.ACTION_WIFI_SETTINGS, TestSupport.gesture(PEAK));
        // BACK is not stored in this round, so it matches nothing; its Snackbar also carries a
        // Retry action, which is checked next.
        assertEquals(panel.getString(R.string.mes_not_recognised), draw(panel, BACK));
        TextView retry = panel.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(panel.getString(R.string.retry), retry.getText().toString());
        float[][] shapes = {L, FORTH, V, PEAK};
        int[] messages = {R.string.err_do_not_have_admin, R.string.err_permission_call, R.string.err_app_not_found,
                R.string.err_do_not_have_setting};
        // Shapes and messages are paired by index; draw reads the newest Snackbar each time, and
        // none of these failures may finish the panel.
        for (int i = 0; i < shapes.length; i++) {
            assertEquals(panel.getString(messages[i]), draw(panel, shapes[i]));
        }
        assertFalse(panel.isFinishing());
        // The panel is closed only by this broadcast action; the looper has to be idled before the
        // receiver runs.
        app.sendBroadcast(new Intent("finishGestureOverlayActivity"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isFinishing());

        // Making AdminReceiver an active admin lets the same L drawing lock the device, which is
        // then observed through KeyguardManager.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        // A new panel is opened because the previous one has already finished.
        panel = open();
        assertNull(draw(panel, L));
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
        assertTrue(panel.isFinishing());
        // Registering an activity for ACTION_WIFI_SETTINGS gives checkActivities a target, so the
        // PEAK setting now starts instead of failing.
        ResolveInfo wifiSettings = new ResolveInfo();
        wifiSettings.activityInfo = new ActivityInfo();
        wifiSettings.activityInfo.packageName = "com.android.settings";
        wifiSettings.activityInfo.name = "com.android.settings.WifiSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_WIFI_SETTINGS), wifiSettings);
        panel = open();
        assertNull(draw(panel, PEAK));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(panel).getNextStartedActivity().getAction());
        assertTrue(panel.isFinishing());
    }

    /** Issue 7: each switch drawn on the panel flips its state and closes; a refused change or no Bluetooth shows its message. */
    @Test
    public void switchesFlipTheirStateAndClose() throws Exception {
        // Only the returned action's value changes between rounds, so the one stored L gesture
        // serves every switch.
        Action action = TestSupport.storeAction("switch", Type.SWITCH.getValue(), "", TestSupport.gesture(L));
        WifiManager wifi = app.getSystemService(WifiManager.class);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        AudioManager audio = app.getSystemService(AudioManager.class);
        ContentResolver resolver = app.getContentResolver();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Ringer mode and auto-rotation get known starting values; each of the other switches
        // starts from Robolectric's default.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        // LinkedHashMap keeps insertion order, so the switches run in the listed order; each
        // Callable reads the live state both before and after the drawing.
        Map<SystemToggle, Callable<Object>> states = new LinkedHashMap<>();
        states.put(SystemToggle.WIFI, wifi::isWifiEnabled);
        states.put(SystemToggle.MOBILE_3G, phone::isDataEnabled);
        states.put(SystemToggle.GPS, app.getSystemService(LocationManager.class)::isLocationEnabled);
        states.put(SystemToggle.SOUND, audio::getRingerMode);
        states.put(SystemToggle.BLUETOOTH, bluetooth::isEnabled);
        states.put(SystemToggle.ROTATION, () -> Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        for (Map.Entry<SystemToggle, Callable<Object>> state : states.entrySet()) {
            // The toggle's toString text is the stored value that selects which switch the action
            // flips.
            action.value = state.getKey().toString();
            Object before = state.getValue().call();
            GestureOverlayActivity panel = open();
            assertNull(draw(panel, L));
            // The value is used as the assertion message, so a failure names the switch; the state
            // only has to differ from before, so for SOUND any other ringer mode passes.
            assertNotEquals(action.value, before, state.getValue().call());
            assertTrue(panel.isFinishing());
        }

        // Taking away the Wi-Fi state permission makes the Wi-Fi switch fail with the generic
        // launch error, and reporting no Bluetooth support gives the Bluetooth-specific message.
        shadowOf(wifi).setAccessWifiStatePermission(false);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // One panel serves both drawings because neither failure finishes it.
        GestureOverlayActivity panel = open();
        action.value = SystemToggle.WIFI.toString();
        assertEquals(panel.getString(R.string.err_error_launch_action), draw(panel, L));
        action.value = SystemToggle.BLUETOOTH.toString();
        assertEquals(panel.getString(R.string.err_bluetooth), draw(panel, L));
        assertFalse(panel.isFinishing());
    }

    /** Job 10: AdminReceiver is registered as a device admin with the force-lock policy. */
    @Test
    public void adminReceiverDeclaresForceLock() throws Exception {
        // Finds this package's receivers for the device-admin-enabled action with their metadata,
        // which DeviceAdminInfo needs in order to read the policy list. The first match must be
        // AdminReceiver.
        Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(enabled, PackageManager.GET_META_DATA);
        assertEquals(AdminReceiver.class.getName(), receivers.get(0).activityInfo.name);
        assertTrue(new DeviceAdminInfo(app, receivers.get(0)).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
    }
}
