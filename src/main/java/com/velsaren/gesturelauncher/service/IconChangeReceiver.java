/*
 * Applies the current icon color and size from preferences to the service's floating icon when a
 * "changeDrawerIconValue" broadcast arrives.
 */
package com.velsaren.gesturelauncher.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.velsaren.gesturelauncher.util.AppPreferences;

class IconChangeReceiver extends BroadcastReceiver {

    final FloatingViewService service;

    IconChangeReceiver(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An instance that shows only the notification has no icon to change.
        if (service.chatHead == null) return;
        String iconColor = AppPreferences.getInstance(service).getDrawerIcon();
        int resId = service.iconForColor(iconColor);
        int size = AppPreferences.getInstance(service).getDrawerIconSize();

        // The size is read in dp and converted to pixels with the density captured in onCreate,
        // the same way onStartCommand sizes the icon.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (size * service.metrics.density), (int) (size * service.metrics.density));

        service.chatHead.setLayoutParams(layoutParams);

        service.chatHead.setImageResource(resId);
    }
}
