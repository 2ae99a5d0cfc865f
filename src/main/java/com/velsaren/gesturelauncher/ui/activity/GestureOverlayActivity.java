/*
 * Shows a full-screen gesture panel, matches what the user draws against the application's gesture
 * library and carries out the action bound to that gesture. onCreate styles the overlay from
 * AppPreferences and registers the activity as its gesture listener. onGesturePerformed reloads
 * the library, takes the top prediction, finds a stored Action whose gesture names include it and
 * passes that action's type and value to launchAction. launchAction hands off to one launcher
 * method per action type, each returning a LaunchActionStatus; success vibrates if enabled and
 * closes the activity, and any other status shows a Snackbar and leaves the panel open. onResume
 * starts a worker thread and registers a receiver for "finishGestureOverlayActivity", while
 * onPause unregisters it and broadcasts "hideGestureOverlayActivity".
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.Manifest.permission;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.option.CallAction;
import com.velsaren.gesturelauncher.option.SystemToggle;
import com.velsaren.gesturelauncher.model.Action;
import com.velsaren.gesturelauncher.model.LaunchActionStatus;
import com.velsaren.gesturelauncher.model.TypeGesture;
import com.velsaren.gesturelauncher.model.TypeGesture.Type;
import com.velsaren.gesturelauncher.util.AppPreferences;
import com.velsaren.gesturelauncher.service.AdminReceiver;
import com.velsaren.gesturelauncher.action.ActionStore;
import com.velsaren.gesturelauncher.connectivity.GpsToggle;
import com.velsaren.gesturelauncher.connectivity.NetworkToggle;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class GestureOverlayActivity extends AppCompatActivity implements GestureOverlayView.OnGesturePerformedListener {

    /**
     * Created in onResume and set back to null in onPause, so the null check there unregisters it
     * at most once per resume.
     */
    BroadcastReceiver receiver;
    /**
     * Shared application-wide library; onGesturePerformed calls load() on it before every
     * recognition.
     */
    GestureLibrary gestureLibrary;
    GestureOverlayView gestureOverlayView;
    /**
     * Anchor view for every Snackbar this activity shows.
     */
    CoordinatorLayout coordinatorLayout;
    AppPreferences preferences;
    Vibrator vibrator;

    /**
     * Reaches the status bar service through reflection: fetches the "statusbar" binder from
     * ServiceManager, wraps it with the nested class's asInterface, then calls toggleRecentApps on
     * the result. Any failure along the way, such as a missing class or method or a thrown
     * security exception, is caught and turned into ERROR instead of crashing the overlay.
     */
    private LaunchActionStatus launchRecentTasks() {
        LaunchActionStatus result;
        try {
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            // getService is static, so the first argument to invoke is ignored.
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass, "statusbar");
            Class serviceClass = Class.forName("com.android.internal.statusbar.IStatusBarService");
            Class[] declaredClasses = serviceClass.getClasses();
            Class stubClass = declaredClasses[0]; // first public nested class of the service interface
            Method asInterface = stubClass.getMethod("asInterface", IBinder.class);
            Object statusBarObject = asInterface.invoke(null, retbinder);
            Method toggleRecentApps = stubClass.getMethod("toggleRecentApps");
            toggleRecentApps.invoke(statusBarObject);
            result = LaunchActionStatus.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            result = LaunchActionStatus.ERROR;
        }

        return result;
    }

    /**
     * Treats the stored value as an intent action string. It checks that some activity resolves it
     * before starting, so a screen that does not exist on this device yields NO_SETTING instead of
     * an exception.
     */
    private LaunchActionStatus launchIntentAction(String settingName) {
        LaunchActionStatus result;
        Intent intent = new Intent(settingName);
        // setFlags replaces any existing flags; SINGLE_TOP reuses the target if it is already on
        // top of its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PackageManager manager = getPackageManager();
        if (manager != null && manager.resolveActivity(intent, 0) != null) {
            try {
                startActivity(intent);
                result = LaunchActionStatus.SUCCESS;
            } catch (Exception e) {
                result = LaunchActionStatus.ERROR;
            }
        } else {
            result = LaunchActionStatus.NO_SETTING;
        }

        return result;
    }

    /**
     * Converts the stored int into a Type and sends the value to the matching launcher. status
     * starts as SUCCESS, so a type that reaches the default branch is handled as a success: the
     * device vibrates and the overlay closes.
     */
    private void launchAction(int typeId, String value){
        Type type = TypeGesture.convertIntToType(typeId);
        LaunchActionStatus status = LaunchActionStatus.SUCCESS;
        switch (type) {
            case SHORTCUT:
                status = launchShortcut(value);
                break;
            case HOME:
                status = goHome();
                break;
            case APPLICATION:
                status = launchApplication(value);
                break;
            case INTERNET_ADDRESS:
                status = openUrl(value);
                break;
            case SETTING:
                status = launchIntentAction(value);
                break;
            case SWITCH:
                status = toggleSystemSetting(value);
                break;
            case RECENT_TASK:
                status = launchRecentTasks();
                break;
            case CALLS:
                status = makeCall(value);
                break;
            case LOCK_DEVICE:
                status = lockDevice();
                break;
            default:
                break;
        }
        if (status == LaunchActionStatus.SUCCESS) {
            // vibrate(15) is a 15 millisecond buzz; finish() runs only on success, so a failure
            // keeps the panel up for another attempt.
            if (preferences.isVibrate())
                vibrator.vibrate(15);
            finish();
        } else {
            // Each specific status gets its own string; ERROR and any status without one of its
            // own fall through to the generic launch error.
            String errorMessage;
            if (status == LaunchActionStatus.NO_HAVE_SHORT_CUT)
                errorMessage = getString(R.string.err_shortcut_not_found);
            else if (status == LaunchActionStatus.NO_SETTING)
                errorMessage = getString(R.string.err_do_not_have_setting);
            else if (status == LaunchActionStatus.APP_NOT_FOUND)
                errorMessage = getString(R.string.err_app_not_found);
            else if (status == LaunchActionStatus.NOT_ADMIN)
                errorMessage = getString(R.string.err_do_not_have_admin);
            else if (status == LaunchActionStatus.NO_PERMISSION_CALL)
                errorMessage = getString(R.string.err_permission_call);
            else if (status == LaunchActionStatus.BT_NOT_AVAILABLE)
                errorMessage = getString(R.string.err_bluetooth);
            else
                errorMessage = getString(R.string.err_error_launch_action);
            Snackbar.make(coordinatorLayout, errorMessage, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * lockNow only works while this app's AdminReceiver is an active device admin, so that state
     * is checked first and reported as NOT_ADMIN otherwise.
     */
    private LaunchActionStatus lockDevice() {
        LaunchActionStatus status;
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminComponent = new ComponentName(getPackageName(), AdminReceiver.class.getCanonicalName());
        if (!devicePolicyManager.isAdminActive(adminComponent)) {
            status = LaunchActionStatus.NOT_ADMIN;
        } else {
            devicePolicyManager.lockNow();
            status = LaunchActionStatus.SUCCESS;
        }
        return status;
    }


    /**
     * The value is an intent URI that Intent.parseUri turns back into an Intent. A bad URI and an
     * activity that cannot be found both map to APP_NOT_FOUND; any other exception maps to ERROR.
     * The specific catches must stay ahead of the Exception catch, which would otherwise take
     * them.
     */
    private LaunchActionStatus launchApplication(String appUri) {
        LaunchActionStatus status;
        try {
            Intent intent = Intent.parseUri(appUri, 0);
            if (intent != null) {
                // setFlags overwrites any flags carried in the parsed URI; NEW_TASK lets the app
                // start in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                status = LaunchActionStatus.SUCCESS;
            } else {
                status = LaunchActionStatus.APP_NOT_FOUND;
            }
        } catch (ActivityNotFoundException e) {
            status = LaunchActionStatus.APP_NOT_FOUND;
            e.printStackTrace();
        } catch (URISyntaxException e) {
            status = LaunchActionStatus.APP_NOT_FOUND;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            status = LaunchActionStatus.ERROR;
        }

        return status;
    }

    /**
     * ACTION_MAIN with CATEGORY_HOME resolves to the current home screen; NEW_TASK brings it
     * forward in its own task.
     */
    private LaunchActionStatus goHome() {
        LaunchActionStatus status;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            status = LaunchActionStatus.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            status = LaunchActionStatus.ERROR;
        }
        return status;
    }

    /**
     * Works like launchApplication but reports an unresolvable target as NO_HAVE_SHORT_CUT. A URI
     * syntax error is not caught separately here, so it lands in the generic catch as ERROR.
     */
    private LaunchActionStatus launchShortcut(String shortcutUri) {
        LaunchActionStatus status;
        try {
            Intent intent = Intent.parseUri(shortcutUri, 0);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                status = LaunchActionStatus.SUCCESS;
            } else {
                status = LaunchActionStatus.NO_HAVE_SHORT_CUT;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            status = LaunchActionStatus.NO_HAVE_SHORT_CUT;
        } catch (Exception e) {
            e.printStackTrace();
            status = LaunchActionStatus.ERROR;
        }
        return status;
    }

    private LaunchActionStatus openUrl(String siteName) {
        if (!siteName.startsWith("https://") && !siteName.startsWith("http://"))
            siteName = "http://" + siteName;
        Intent openBrowser = new Intent(Intent.ACTION_VIEW);
        openBrowser.setData(Uri.parse(siteName));
        LaunchActionStatus status;
        try {
            // If no app can handle the URL, the ActivityNotFoundException is caught below and
            // reported as ERROR.
            startActivity(openBrowser);
            status = LaunchActionStatus.SUCCESS;
        } catch (Exception e2) {
            e2.printStackTrace();
            status = LaunchActionStatus.ERROR;
        }
        return status;
    }

    /**
     * The value is either one of three CallAction marker names, which open the call log, the
     * contacts list or an empty dialer, or a phone number, which is called directly.
     */
    private LaunchActionStatus makeCall(String number) {
        LaunchActionStatus status;

        try {
            // Markers are matched by the enum's toString, so a stored value must equal the
            // constant's name exactly.
            if (number.equals(CallAction.CALL_LOG.toString())) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType(CallLog.Calls.CONTENT_TYPE);
                startActivity(intent);
            } else if (number.equals(CallAction.CONTACT_LIST.toString())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("content://contacts/people/"));
                startActivity(intent);
            } else if (number.equals(CallAction.OPEN_DIALER.toString())) {
                Intent dial = new Intent(Intent.ACTION_DIAL);
                startActivity(dial);
            } else {
                // TextUtils.isEmpty covers both null and "", and either case returns ERROR before
                // any call intent is built.
                if (TextUtils.isEmpty(number))
                    return LaunchActionStatus.ERROR;
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Uri.encode escapes characters such as '#' so they stay part of the number and
                // are not read as a URI fragment.
                intent.setData(Uri.parse("tel:" + Uri.encode(number)));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Runtime permission check on API 23 or higher

                    if (checkSelfPermission(permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Returns without requesting the permission; launchAction then shows the
                        // call permission message.
                        return LaunchActionStatus.NO_PERMISSION_CALL;
                    } else {
                        startActivity(intent);
                    }
                } else {
                    // Before API 23 the permission is granted at install time
                    startActivity(intent);
                }
            }
            // Reached after any of the three marker screens or a started direct call.
            status = LaunchActionStatus.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            status = LaunchActionStatus.ERROR;
        }

        return status;
    }

    /**
     * The value names a SystemToggle, and each branch flips the current state of that setting.
     * Inner catches return ERROR directly and GPS returns GpsToggle's own status; every other path
     * that completes, including a name that matches no toggle, returns SUCCESS.
     */
    private LaunchActionStatus toggleSystemSetting(final String settingName) {
        LaunchActionStatus launchActionStatus;
        try {
            int state;
            if (settingName.equals(SystemToggle.WIFI.toString())) {
                NetworkToggle.toggleWifi(this);
            } else if (settingName.equals(SystemToggle.MOBILE_3G.toString())) {
                NetworkToggle.toggleMobileData(this);
            } else if (settingName.equals(SystemToggle.SOUND.toString())) {
                try {
                    AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                    int ringerMode = manager.getRingerMode();

                    // Only NORMAL goes to SILENT; SILENT and VIBRATE both go to NORMAL, so from
                    // VIBRATE one gesture restores the ringer.
                    if (ringerMode == AudioManager.RINGER_MODE_NORMAL)
                        manager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    else
                        manager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                } catch (Exception e) {
                    e.printStackTrace();
                    return LaunchActionStatus.ERROR;
                }
            } else if (settingName.equals(SystemToggle.GPS.toString())) {
                return new GpsToggle(this).toggle();
            } else if (settingName.equals(SystemToggle.BLUETOOTH.toString())) {
                try {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // getDefaultAdapter returns null when the device has no Bluetooth hardware.
                    if (bluetoothAdapter == null)
                        return LaunchActionStatus.BT_NOT_AVAILABLE;
                    if (bluetoothAdapter.isEnabled()) {
                        // enable() and disable() return immediately and the radio changes state
                        // afterwards.
                        bluetoothAdapter.disable();
                    } else bluetoothAdapter.enable();
                } catch (Exception e) {
                    e.printStackTrace();
                    return LaunchActionStatus.ERROR;
                }
            } else if (settingName.equals(SystemToggle.AIRPLANE_MODE.toString())) {
                // The airplane flag is written through Settings.System only below JELLY_BEAN_MR1.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    state = Settings.System.getInt(
                            getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
                    // Writes 0 when the stored value is 1 and 1 for anything else, with a missing
                    // value counting as 0.
                    Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, ((state != 1) ? 1 : 0));
                    // Post an intent to reload.
                    Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                    // The "state" extra carries the new value: true when airplane mode was off
                    // before the toggle.
                    intent.putExtra("state", !(state == 1));
                    sendBroadcast(intent);
                }
            } else if (settingName.equals(SystemToggle.ROTATION.toString())) {
                try {
                    ContentResolver contentResolver = getContentResolver();
                    // getInt without a default throws SettingNotFoundException when the key is
                    // absent, which becomes ERROR below.
                    state = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION);
                    Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, (state != 1 ? 1 : 0));
                } catch (Settings.SettingNotFoundException e) {
                    return LaunchActionStatus.ERROR;
                }
            }
            launchActionStatus = LaunchActionStatus.SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            launchActionStatus = LaunchActionStatus.ERROR;
        }
        return launchActionStatus;
    }

    /**
     * Sets up the window, applies the user's panel color, stroke color and stroke width to the
     * overlay, and registers this activity as the gesture listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // setFlags takes the flag and then the mask, so only the translucent status bit
            // changes.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_gesture_overlay);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        preferences = AppPreferences.getInstance(this);
        int panelColor = AppPreferences.getInstance(this).getPanelColor();
        int lineColor = AppPreferences.getInstance(this).getLineColor();
        int lineWidth = AppPreferences.getInstance(this).getLineWidth();
        gestureLibrary = AppApplication.getInstance().getGestureLibrary();
        gestureOverlayView = findViewById(R.id.gestures_overlay);

        gestureOverlayView.setBackgroundColor(panelColor);
        gestureOverlayView.setGestureStrokeWidth(lineWidth);
        gestureOverlayView.setGestureColor(lineColor);
        gestureOverlayView.addOnGesturePerformedListener(this);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
    }

    /**
     * When load() fails, nothing is shown at all. An empty prediction list shows the no-data
     * message. Otherwise a launch needs three things: a top score above 1.0, a stored gesture
     * under that name with the same stroke count as the drawing, and an action that lists that
     * name. If any of them is missing, the "not recognised" message appears with a retry action.
     */
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        if (gestureLibrary.load()) {
            ArrayList<Prediction> gestures = gestureLibrary.recognize(gesture);
            Prediction selectedPrediction = null;
            Gesture matchedGesture = null;

            if (gestures.size() > 0) {
                // recognize returns predictions sorted by descending score, so index 0 is the best
                // match.
                selectedPrediction = gestures.get(0);
                // The minimum score for a gesture to be considered as recognized
                if (selectedPrediction.score > 1.0 && (gesture.getLength() < 10000f || gesture.getLength() > 200f)) {
                    ArrayList<Gesture> storedGestures = gestureLibrary.getGestures(selectedPrediction.name);
                    if (storedGestures != null) {
                        for (Gesture g : storedGestures) {
                            // A one-stroke drawing never matches a two-stroke stored gesture,
                            // however high its score.
                            if (g.getStrokesCount() == gesture.getStrokesCount()
                                    && gesture.getStrokesCount() <= 10000) {
                                matchedGesture = g;
                                break;
                            }
                        }
                    }

                    ArrayList<Action> actions = ActionStore.getInstance().getActions();

                    if (matchedGesture != null && actions != null) {
                        boolean bFound = false;
                        // Actions are searched in store order, and the first one whose gesture
                        // names contain the prediction name is launched.
                        for (Action action : actions) {
                            for (String str : action.gestures) {
                                if (str.equals(selectedPrediction.name)) {
                                    bFound = true;
                                }
                            }
                            if (bFound) {
                                launchAction(action.type, action.value);
                                // Returning here skips the "not recognised" Snackbar below.
                                return;
                            }
                        }
                    }
                }
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.mes_no_gesture_data), Snackbar.LENGTH_LONG).show();
                return;
            }

            // Reached when the score is too low, no stored gesture matches the stroke count, or no
            // action is bound to the name.
            Snackbar.make(coordinatorLayout, getString(R.string.mes_not_recognised), Snackbar.LENGTH_LONG).setAction(R.string.retry, new GestureOverlayClickListener(this)).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering here pairs with the registration in onResume, so the receiver is only live
        // while the activity is in the foreground.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        Intent intent = new Intent("hideGestureOverlayActivity");
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new worker thread is started on every resume.
        new Thread(new GestureOverlayRunnable(this)).start();

        receiver = new GestureOverlayReceiver(this);
        registerReceiver(receiver, new IntentFilter("finishGestureOverlayActivity"));
    }
}
