/*
 * Checks that an action written through the store is read back after the app's singletons are
 * cleared. It stores one web-address action with a gesture, clears state, lets the splash screen
 * load the list and compares every field. It then clears state again, opens the gesture panel and
 * draws the same stroke to see the address opened. Each clear makes the next screen load the store
 * from storage rather than reuse the list in memory.
 */
package com.velsaren.gesturelauncher.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.gesture.GestureOverlayView;
import android.os.Looper;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.TestSupport;
import com.velsaren.gesturelauncher.model.Action;
import com.velsaren.gesturelauncher.model.TypeGesture;
import com.velsaren.gesturelauncher.ui.activity.GestureOverlayActivity;
import com.velsaren.gesturelauncher.ui.activity.SplashActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionStoreTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /**
     * A saved action is read back whole after the app starts again (not its thumbnail or
     * selection), and its gesture still runs it from the panel.
     */
    @Test
    public void savedActionSurvivesRestartAndStillRuns() throws Exception {
        Action saved = TestSupport.storeAction("site", TypeGesture.Type.INTERNET_ADDRESS.getValue(), "example.com",
                TestSupport.gesture(20, 100, 300, 100, 300, 400));
        // Set only on the object held in memory; the loaded copy must still come back unselected.
        saved.isSelect = true;
        TestSupport.resetApp();

        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Loading finishes through the main looper, so the test idles until the list exists, for
        // up to five seconds.
        assertTrue(TestSupport.idleUntil(() -> ActionStore.getInstance().getActions() != null));
        assertEquals(1, ActionStore.getInstance().getActions().size());
        Action loaded = ActionStore.getInstance().getActions().get(0);
        assertEquals(saved.id, loaded.id);
        assertEquals("site", loaded.name);
        assertEquals("about site", loaded.description);
        assertEquals("example.com", loaded.value);
        assertEquals(saved.type, loaded.type);
        assertArrayEquals(saved.gestures, loaded.gestures);
        assertFalse(loaded.isSelect);
        assertNull(loaded.bmImage);

        TestSupport.resetApp();
        GestureOverlayActivity panel = Robolectric.buildActivity(GestureOverlayActivity.class).setup().get();
        assertTrue(TestSupport.idleUntil(() -> ActionStore.getInstance().getActions() != null));
        // These are the same corners as the stored gesture, so the panel should recognise the
        // stroke.
        TestSupport.draw(panel.findViewById(R.id.gestures_overlay), 20, 100, 300, 100, 300, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("http://example.com", shadowOf(panel).getNextStartedActivity().getDataString());
        assertTrue(panel.isFinishing());
    }
}
