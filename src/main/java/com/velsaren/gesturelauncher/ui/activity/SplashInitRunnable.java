/*
 * Background work for SplashActivity. On first launch it copies bundled asset files into the app's
 * files directory and clears the first-launch flag. It then loads ActionStore and the gesture
 * library, logs how long those loads took, and messages the splash handler to continue.
 */
package com.velsaren.gesturelauncher.ui.activity;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.action.ActionStore;
import com.velsaren.gesturelauncher.util.AppPreferences;
import com.velsaren.gesturelauncher.util.Logger;

class SplashInitRunnable implements Runnable {
    final SplashActivity splashActivity;

    SplashInitRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        if (splashActivity.ready.get()) {
            AppPreferences appPreferences = AppPreferences.getInstance(splashActivity);
            // The flag is cleared only after copyAssets returns, so a run that stops during the
            // copy repeats it on the next launch.
            if (appPreferences.isFirstLaunch()) {
                AppApplication.getInstance().copyAssets("files", splashActivity.getFilesDir().getPath());
                AppPreferences.getInstance(splashActivity).setFirstLaunch(false);
            }
            // The logged time covers only the two loads, not the asset copy.
            long start = System.currentTimeMillis();
            ActionStore.getInstance().load();
            AppApplication.getInstance().loadGestureLibrary();
            Logger.info("TAG", "Time: " + (System.currentTimeMillis() - start));
            // The message goes to the handler's thread, so the screen change happens off this
            // background thread.
            splashActivity.handler.sendMessage(splashActivity.handler.obtainMessage());
        }
    }
}
