package com.velsaren.gesturelauncher.model;

import android.graphics.Bitmap;

/**
 * An action bound to gestures. gestures holds the names of its entries in the gesture library.
 * bmImage and isSelect live only in memory; ActionStore keeps the rest.
 */
public class Action {
    public long id;
    public String name;
    public String description;
    public String value;
    public int type;
    public String[] gestures = new String[0];
    public Bitmap bmImage;
    public boolean isSelect;

    /**
     * The name of the first gesture, or null when there is none.
     */
    public String getFirstGesture() {
        return gestures.length > 0 ? gestures[0] : null;
    }
}
