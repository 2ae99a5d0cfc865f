/*
 * Checks start-up routing. The launcher intent resolves to the splash activity, which loads the
 * action store and then hands over to Home. Home or the create screen, if opened before the store
 * is loaded, start the splash instead and finish.
 */
package com.velsaren.gesturelauncher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.TestSupport;
import com.velsaren.gesturelauncher.action.ActionStore;
import com.velsaren.gesturelauncher.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /**
     * Job 1: the launcher opens the splash, which loads the store on first launch and hands over
     * to Home, which shows its empty list.
     */
    @Test
    public void launcherOpensSplashThatHandsOverToHome() throws Exception {
        // The launch intent comes from the package manager, so this also checks the manifest's
        // launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // The splash hands over only after its own work, so the looper is idled until a started
        // activity is queued; peek leaves that activity for getNextStartedActivity to read.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The store is loaded but empty after the reset, and the splash has cleared the
        // first-launch flag.
        assertTrue(ActionStore.getInstance().getActions().isEmpty());
        assertFalse(AppPreferences.getInstance(context).isFirstLaunch());

        // Home is built with the intent the splash sent, so the screen checked is the one the
        // hand-over would open.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_info_no_gesture).getVisibility());
    }

    /**
     * Home and the create screen need a loaded store; without one they go back to the splash.
     */
    @Test
    public void screensWithoutLoadedStoreReturnToSplash() {
        // Neither screen is reached through the splash here, so the store has not been loaded and
        // each one redirects as soon as it is created.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();

        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        assertTrue(create.isFinishing());
    }
}
