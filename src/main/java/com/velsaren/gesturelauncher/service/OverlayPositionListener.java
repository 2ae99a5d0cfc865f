/*
 * Saves every new icon position to preferences; onStartCommand reads it as the start point the
 * next time the icon is shown.
 */
package com.velsaren.gesturelauncher.service;

import app.overlay.hint.IconMovedListener;

class OverlayPositionListener implements IconMovedListener {

    final FloatingViewService service;

    OverlayPositionListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onIconMoved(int x, int y) {
        service.settings.setPosX(x);
        service.settings.setPosY(y);
    }
}
