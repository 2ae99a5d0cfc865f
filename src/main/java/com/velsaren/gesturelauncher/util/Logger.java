/*
 * Static wrappers over android.util.Log: info logs at INFO level, error at ERROR, with the tag
 * passed through.
 */
package com.velsaren.gesturelauncher.util;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public final class Logger {

    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
