/*
 * Splash screen that starts a background thread for first-run setup and data loading. A
 * SplashHandler created on the main thread is then told to move on to the home screen. The ready
 * flag is the shared state the background runnable checks before doing any work.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.velsaren.gesturelauncher.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends Activity {
    Handler handler;
    AtomicBoolean ready = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ready = new AtomicBoolean(false);

        handler = new SplashHandler(this);

        Thread thread = new Thread(new SplashInitRunnable(this));
        // The flag is set before the thread starts, so the runnable's check sees true and the load
        // always proceeds.
        ready.set(true);
        thread.start();

    }
}
