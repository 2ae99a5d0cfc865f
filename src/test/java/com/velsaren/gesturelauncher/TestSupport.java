package com.velsaren.gesturelauncher;

import static org.robolectric.Shadows.shadowOf;

import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velsaren.gesturelauncher.action.ActionStore;
import com.velsaren.gesturelauncher.model.Action;
import com.velsaren.gesturelauncher.util.AppPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Shared test steps: a fresh app state, gestures and stored actions, touches and waits.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The app's singletons outlive one Robolectric test; each test starts with none loaded.
     */
    public static void resetApp() throws Exception {
        Field preferences = AppPreferences.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Field actions = ActionStore.class.getDeclaredField("actions");
        actions.setAccessible(true);
        actions.set(ActionStore.getInstance(), null);
    }

    /**
     * x, y pairs along the segments through the given corners, 20 points a segment.
     */
    private static float[] path(float... xy) {
        int segments = xy.length / 2 - 1;
        float[] path = new float[(segments * 20 + 1) * 2];
        for (int i = 0; i < segments * 20; i++) {
            int corner = i / 20 * 2;
            float f = i % 20 / 20f;
            path[i * 2] = xy[corner] + (xy[corner + 2] - xy[corner]) * f;
            path[i * 2 + 1] = xy[corner + 1] + (xy[corner + 3] - xy[corner + 1]) * f;
        }
        path[path.length - 2] = xy[xy.length - 2];
        path[path.length - 1] = xy[xy.length - 1];
        return path;
    }

    /**
     * A one-stroke gesture through the given x, y corners.
     */
    public static Gesture gesture(float... xy) {
        float[] path = path(xy);
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < path.length; i += 2) {
            points.add(new GesturePoint(path[i], path[i + 1], i * 5));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }

    /**
     * Stores an action with three copies of one gesture, as the create screen does, and loads the
     * store.
     */
    public static Action storeAction(String name, int type, String value, Gesture gesture) {
        GestureLibrary library = AppApplication.getInstance().getGestureLibrary();
        library.load();
        Action action = new Action();
        action.id = SystemClock.uptimeMillis() + name.hashCode();
        action.name = name;
        action.description = "about " + name;
        action.value = value;
        action.type = type;
        action.gestures = new String[3];
        for (int i = 0; i < 3; i++) {
            action.gestures[i] = action.id + "" + i;
            library.addGesture(action.gestures[i], gesture);
        }
        library.save();
        ActionStore.getInstance().ensureLoaded();
        ActionStore.getInstance().getActions().add(action);
        ActionStore.getInstance().save();
        return action;
    }

    /**
     * Draws one stroke on a view with touch events through the given x, y corners.
     */
    public static void draw(View view, float... xy) {
        float[] path = path(xy);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 5, action, path[i], path[i + 1], 0));
        }
    }

    /**
     * Idles the main looper until the condition holds (work posted from worker threads arrives
     * only when the test idles it), for at most five seconds.
     */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call() || System.currentTimeMillis() > deadline) {
                return condition.call();
            }
            Thread.sleep(10);
        }
    }
}
