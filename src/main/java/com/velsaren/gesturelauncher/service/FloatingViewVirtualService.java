package com.velsaren.gesturelauncher.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.velsaren.gesturelauncher.util.AppPreferences;

/**
 * A short-lived helper that sets the one-shot flag and starts FloatingViewService, whose
 * onStartCommand then stops this service.
 */
public class FloatingViewVirtualService extends Service {

    private Notification buildNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        return mBuilder.setTicker(null)
                .setSmallIcon(0)
                .setWhen(System.currentTimeMillis())
                .build();

    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
        // The flag must be set before the start so that FloatingViewService sees it in
        // onStartCommand.
        AppPreferences.getInstance(this).setCallFloatingByFakeService(true);
        startService(new Intent(this, FloatingViewService.class));
    }

    /**
     * Called by the system to notify a Service that it is no longer used and is being removed.  Do not call this method directly.
     */
    @Override
    public void onDestroy() {
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(201191, buildNotification());
        // Not recreated after being killed, because it exists only for a single hand-off.
        return START_NOT_STICKY;
    }
}
