/*
 * Shows a draggable floating icon that opens or closes the gesture overlay, or runs in the
 * foreground with a notification when the icon is turned off or panel type is not 0. onCreate must
 * run first: it loads settings, reads the display metrics and registers two broadcast receivers,
 * and onStartCommand relies on all of these. Each start re-reads the preferences and either keeps,
 * replaces or removes the icon. Dropping the icon on the hint target turns the icon preference off
 * and starts FloatingViewVirtualService. That service sets a one-shot flag and starts this service
 * again, which then stops it. The package's receivers and listeners read and write this service's
 * package-private fields directly.
 */
package com.velsaren.gesturelauncher.service;

import app.overlay.hint.FloatingIconManager;
import app.overlay.hint.FloatingIconOptions;
import app.overlay.hint.IconDroppedListener;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.ui.activity.GestureOverlayActivity;
import com.velsaren.gesturelauncher.util.AppPreferences;

public class FloatingViewService extends Service implements IconDroppedListener {

    /**
     * The manager of the floating icon while it is shown, and null otherwise. onStartCommand uses
     * it to tell whether an icon is already up.
     */
    private FloatingIconManager trashView;

    /**
     * Set in onCreate. OverlayPositionListener writes the icon position through it.
     */
    AppPreferences settings;

    /**
     * The icon view passed to the manager. It stays null in an instance that has only ever shown
     * the notification, and IconChangeReceiver checks for that.
     */
    ImageView chatHead = null;

    /**
     * Maps a color name, in any letter case, to its icon drawable. Any other value, including
     * null, falls back to indigo; for example "green" gives the green drawable and "teal" gives
     * indigo.
     */
    int iconForColor(String color) {
        int resId = R.drawable.ic_floating_gesture_indigo;
        if ("RED".equalsIgnoreCase(color)) {
            resId = R.drawable.ic_floating_gesture_red;
        }
        else if ("PINK".equalsIgnoreCase(color)) {
            resId = R.drawable.ic_floating_gesture_pink;
        }
        else if ("PURPLE".equalsIgnoreCase(color)) {
            resId = R.drawable.ic_floating_gesture_purple;
        }
        else if ("BLUE".equalsIgnoreCase(color)) {
            resId = R.drawable.ic_floating_gesture_blue;
        }
        else if ("GREEN".equalsIgnoreCase(color)) {
            resId = R.drawable.ic_floating_gesture_green;
        }
        else if ("ORANGE".equalsIgnoreCase(color)) {
            resId = R.drawable.ic_floating_gesture_orange;
        }
        else if ("GREY".equalsIgnoreCase(color)) {
            resId = R.drawable.ic_floating_gesture_grey;
        }
        return resId;
    }

    /**
     * Tracks whether the last icon tap opened the overlay. OverlayClickListener flips it, and
     * OverlayFinishedReceiver clears it when the overlay goes away, so the next tap opens the
     * overlay again.
     */
    boolean overlayShown = false;

    /**
     * Filled once in onCreate. Icon sizes from preferences are multiplied by its density to get
     * pixels.
     */
    DisplayMetrics metrics;

    @Override
    public void onIconDropped() {
        // The preference is turned off before the helper starts, so that when the helper restarts
        // this service onStartCommand finds the icon disabled and falls back to the notification.
        AppPreferences.getInstance(this).setShowDrawerIconService(false);
        startService(new Intent(this, FloatingViewVirtualService.class));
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
        super.onCreate();
        Log.i("TAG", "start service");


        settings = AppPreferences.getInstance(this);

        metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Both receivers hold this service so they can change its fields. onDestroy unregisters
        // them.
        hideOverlayReceiver = new OverlayFinishedReceiver(this);
        changeIconReceiver = new IconChangeReceiver(this);

        registerReceiver(hideOverlayReceiver, new IntentFilter("hideGestureOverlayActivity"));
        registerReceiver(changeIconReceiver, new IntentFilter("changeDrawerIconValue"));
    }

    /**
     * Called by the system to notify a Service that it is no longer used and is being removed.  Do not call this method directly.
     */
    @Override
    public void onDestroy() {
        // The icon is taken off the screen before the receivers are unregistered, so no window
        // outlives the service.
        hideTrash();
        if (hideOverlayReceiver != null) {
            unregisterReceiver(hideOverlayReceiver);
        }
        if (changeIconReceiver != null) {
            unregisterReceiver(changeIconReceiver);
        }
        super.onDestroy();
    }

    BroadcastReceiver hideOverlayReceiver, changeIconReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("TAG", "start command");
        // Each start stops the helper service, which ends its foreground notification once it has
        // done its job of restarting this one.
        stopService(new Intent(this, FloatingViewVirtualService.class));

        boolean showDrawerIcon = false;
        // A direct start turns the icon preference on. A start from the helper service only clears
        // its one-shot flag and leaves the preference as onIconDropped() set it.
        if (!settings.isCallFloatingByFakeService()) {
            settings.setShowDrawerIconService(true);
        } else settings.setCallFloatingByFakeService(false);

        int typeOpenPanel = settings.getTypeOpenPanel();
        // panel type 0 is opened from the floating icon
        if (settings.isShowDrawerIconService() && typeOpenPanel == 0) {
            showDrawerIcon = true;
        }

        // If an icon is up and should stay, the method returns early so a second icon is not
        // added. If the icon should go, it is hidden and dropped here before the notification
        // branch below runs.
        if (trashView != null) {
            if (showDrawerIcon) {
                return START_STICKY;
            }
            trashView.hide();
            trashView = null;
        }

        if (showDrawerIcon) {
            String iconColor = AppPreferences.getInstance(this).getDrawerIcon();
            int resId = iconForColor(iconColor);
            int size = AppPreferences.getInstance(this).getDrawerIconSize();

            // Converts the preferred size to pixels; for example, a size of 48 at density 2.0
            // gives a 96 by 96 pixel icon.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (size * metrics.density), (int) (size * metrics.density));

            chatHead = (ImageView) LayoutInflater.from(this).inflate(R.layout.widget_chathead, null, false);
            chatHead.setImageResource(resId);
            chatHead.setLayoutParams(layoutParams);
            // Taps toggle the overlay open and closed through overlayShown.
            chatHead.setOnClickListener(new OverlayClickListener(this));

            // This service is passed as the IconDroppedListener, so a drop on the hint target
            // calls onIconDropped.
            trashView = new FloatingIconManager(this, this);
            trashView.setHintIcon(R.drawable.ic_trash_fixed);
            trashView.setHintImage(R.drawable.ic_trash_action);

            FloatingIconOptions params = new FloatingIconOptions();
            params.hintImageScale = 1.0f;
            params.edgeMargin  = (int) (0.0f * metrics.density);
            // The start position is the last one OverlayPositionListener saved, so the icon
            // reappears where it was left.
            params.startX  = settings.getPosX();
            params.startY  = settings.getPosY();
            params.e = 0;

            trashView.show(chatHead, params, new OverlayPositionListener(this));
            // With the icon showing, the foreground notification is removed.
            stopForeground(true);
        }
        else {
            // Without an icon, the service keeps running in the foreground under notification id
            // 999.
            startForeground(999, buildNotification());
        }
        return START_STICKY;
    }

    private Notification buildNotification() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        PendingIntent resultPendingIntent = null;

        // For panel type 0, tapping the notification starts this service again, which re-reads the
        // preferences. For any other type it opens the overlay activity directly.
        // FLAG_UPDATE_CURRENT keeps one pending intent per target and updates its extras.
        if (AppPreferences.getInstance(this).getTypeOpenPanel() == 0) {
            resultPendingIntent = PendingIntent.getService(
                    this, 0, new Intent(this, FloatingViewService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent resultIntent = new Intent(this, GestureOverlayActivity.class);
            resultPendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        return mBuilder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.desc_notification))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .build();

    }

    /**
     * Does nothing when no icon is shown, so onDestroy can call it whatever state the service is
     * in.
     */
    private void hideTrash()
    {
        if (trashView != null)
        {
            trashView.hide();
            trashView = null;
        }
    }
}
