/*
 * Drives the floating icon service under Robolectric and reads its state from three places: the
 * views it added to the window manager, the intents it started or broadcast, and its foreground
 * notification. Settings' switch starts a helper service, which in turn starts the icon service.
 * The helpers here run each hop by hand, because Robolectric records started services without
 * running them. Preferences are written before the service starts, so that it reads them when it
 * is created. Each test begins from cleared app singletons.
 */
package com.velsaren.gesturelauncher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.TestSupport;
import com.velsaren.gesturelauncher.ui.activity.GestureOverlayActivity;
import com.velsaren.gesturelauncher.ui.activity.SettingsActivity;
import com.velsaren.gesturelauncher.util.AppPreferences;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingIconTest {

    private Application app;
    /**
     * Obtained after the reset in setUp, so it is the instance created for this test.
     */
    private AppPreferences preferences;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        app = RuntimeEnvironment.getApplication();
        preferences = AppPreferences.getInstance(app);
    }

    /**
     * Every view the app added to the window manager, in the order added. With the icon shown,
     * index 0 is the hint and index 1 is the icon.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /**
     * Sends one event at the current uptime, with its down time equal to its event time and no
     * meta state.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The resource id that the icon's current drawable was loaded from, used to tell the icon
     * colours apart.
     */
    private static int iconRes(FloatingViewService service) {
        return shadowOf(service.chatHead.getDrawable()).getCreatedFromResId();
    }

    /**
     * Starts the icon service directly, without Settings or the helper, then runs the work it
     * posted.
     */
    private ServiceController<FloatingViewService> start() {
        ServiceController<FloatingViewService> controller = Robolectric.buildService(FloatingViewService.class).create().startCommand(0, 1);
        idle();
        return controller;
    }

    /** The Settings screen, resumed but with no window of its own, so that windows() holds only the service's. */
    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).create().start().resume().get();
    }

    /** Flips Settings' service switch, then runs the services it starts: the helper, which starts the icon service. */
    private ServiceController<FloatingViewService> switchServiceInSettings(SettingsActivity settings) {
        settings.findViewById(R.id.sw_enable_service).performClick();
        Intent helper = shadowOf(app).getNextStartedService();
        // The switch's first start must be the helper; building the helper with that intent then
        // makes it start the icon service.
        assertEquals(FloatingViewVirtualService.class.getName(), helper.getComponent().getClassName());
        Robolectric.buildService(FloatingViewVirtualService.class, helper).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), started.getComponent().getClassName());
        // The icon service is built from the very intent the helper sent. The looper is then idled
        // so the work it posted runs before the test looks at its windows.
        ServiceController<FloatingViewService> controller = Robolectric.buildService(FloatingViewService.class, started).create().startCommand(0, 1);
        idle();
        return controller;
    }

    /** Picks a row of a Settings list dialog, such as the icon colour. */
    private static void choose(SettingsActivity settings, int id, int position) {
        // Opens the list dialog. The row is then clicked on the newest dialog, with a null view
        // and equal position and id.
        settings.findViewById(id).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    /** Job 7: Settings' switch shows the icon at its saved place, colour and size; a tap opens then closes the panel; a drag saves the place. */
    @Test
    public void floatingIconOpensPanelAndMoves() {
        // Saved before Settings starts the service, so the icon must appear with these values.
        preferences.setPosX(50);
        preferences.setPosY(100);
        preferences.setDrawerIcon("Red");
        preferences.setDrawerIconSize(36);
        SettingsActivity settings = settings();
        FloatingViewService service = switchServiceInSettings(settings).get();

        List<View> windows = windows();
        // Two windows: the hint, added first, and the icon.
        assertEquals(2, windows.size());
        View hint = windows.get(0);
        View icon = windows.get(1);
        assertEquals("GestureHintView", hint.getClass().getSimpleName());
        // The hint stays hidden until a drag starts.
        assertEquals(View.INVISIBLE, hint.getVisibility());
        assertEquals(50, params(icon).x);
        assertEquals(100, params(icon).y);
        // The saved size 36 becomes both the icon's width and its height.
        assertEquals(36, icon.getWidth());
        assertEquals(36, icon.getHeight());
        assertEquals(R.drawable.ic_floating_gesture_red, iconRes(service));

        // A press and release at one point, with no move between, counts as a tap and starts the
        // panel activity.
        touch(service.chatHead, MotionEvent.ACTION_DOWN, 74, 124);
        touch(service.chatHead, MotionEvent.ACTION_UP, 74, 124);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureOverlayActivity.class.getName(), opened.getComponent().getClassName());
        // A second tap while the panel is open closes it by broadcast instead of starting it
        // again.
        touch(service.chatHead, MotionEvent.ACTION_DOWN, 74, 124);
        touch(service.chatHead, MotionEvent.ACTION_UP, 74, 124);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked, since the list keeps every broadcast sent so far.
        assertEquals("finishGestureOverlayActivity", broadcasts.get(broadcasts.size() - 1).getAction());

        touch(service.chatHead, MotionEvent.ACTION_DOWN, 74, 124);
        // A move of 100, 100 from the press point; after the looper runs, the hint is shown.
        touch(service.chatHead, MotionEvent.ACTION_MOVE, 174, 224);
        idle();
        assertEquals(View.VISIBLE, hint.getVisibility());
        touch(service.chatHead, MotionEvent.ACTION_UP, 174, 224);
        // The icon moved by the same 100, 100: 50 + 100 = 150 and 100 + 100 = 200. The new place
        // is saved too.
        assertEquals(150, params(icon).x);
        assertEquals(200, params(icon).y);
        assertEquals(150, preferences.getPosX());
        assertEquals(200, preferences.getPosY());
    }

    /** Job 7 rules: icon changes apply at once; a drop on the hint leaves only the notification, which takes icon changes and whose tap brings the icon back. */
    @Test
    public void iconChangesAndDropOnHint() {
        SettingsActivity settings = settings();
        ServiceController<FloatingViewService> controller = switchServiceInSettings(settings);
        FloatingViewService service = controller.get();
        // With no colour set in this test, the icon starts indigo.
        assertEquals(R.drawable.ic_floating_gesture_indigo, iconRes(service));

        // Picks row 5 of the colour list and row 2 of the size list. The service is already
        // running and must show green at width 60 at once.
        choose(settings, R.id.ll_choose_drawer_icon, 5);
        choose(settings, R.id.ll_drawer_floating_button_size, 2);
        assertEquals(R.drawable.ic_floating_gesture_green, iconRes(service));
        assertEquals(60, windows().get(1).getWidth());

        // A press and a short move, then 700 ms of looper time, then a move far down to 140, 2000
        // onto the hint, and a release there.
        touch(service.chatHead, MotionEvent.ACTION_DOWN, 10, 10);
        touch(service.chatHead, MotionEvent.ACTION_MOVE, 40, 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        touch(service.chatHead, MotionEvent.ACTION_MOVE, 140, 2000);
        touch(service.chatHead, MotionEvent.ACTION_UP, 140, 2000);
        // The drop removes both windows and turns the saved show-icon flag off.
        assertTrue(windows().isEmpty());
        assertFalse(preferences.isShowDrawerIconService());
        // The drop also starts the helper, and creating the helper starts the icon service again.
        Intent handOff = shadowOf(app).getNextStartedService();
        assertEquals(FloatingViewVirtualService.class.getName(), handOff.getComponent().getClassName());

        Robolectric.buildService(FloatingViewVirtualService.class, handOff).create();
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // That start is delivered to the running instance; with the flag off, it adds no windows.
        controller.startCommand(0, 2);
        idle();
        assertTrue(windows().isEmpty());

        // The service switched off and on: a new instance that has only the notification.
        settings.findViewById(R.id.sw_enable_service).performClick();
        // The old instance is destroyed through its controller before the switch goes on again.
        controller.destroy();
        controller = switchServiceInSettings(settings);
        service = controller.get();
        assertTrue(windows().isEmpty());
        // Colour row 1 and size row 0 are chosen while the icon is hidden; they must show once the
        // icon returns.
        choose(settings, R.id.ll_choose_drawer_icon, 1);
        choose(settings, R.id.ll_drawer_floating_button_size, 0);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isServiceIntent());
        assertEquals(FloatingViewService.class.getName(), tap.getComponent().getClassName());

        // Delivers the start that tapping the notification sends. The icon comes back red at 36,
        // and the service leaves the foreground.
        controller.startCommand(0, 3);
        idle();
        assertEquals(2, windows().size());
        assertEquals(R.drawable.ic_floating_gesture_red, iconRes(service));
        assertEquals(36, windows().get(1).getWidth());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** Job 7: with the notification panel type there is no icon, and the notification opens the panel. */
    @Test
    public void notificationTypeOpensPanel() {
        // Panel type 1 is set before the service is created.
        preferences.setTypeOpenPanel(1);
        FloatingViewService service = start().get();

        assertTrue(windows().isEmpty());
        // Its notification opens the panel activity directly.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(GestureOverlayActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
