package com.velsaren.gesturelauncher.service;

import app.overlay.hint.f;

class OverlayPositionListener implements f {

    final FloatingViewService service;

    OverlayPositionListener(FloatingViewService service) {
        this.service = service;
    }

    /**
     * Saves the icon position; onStartCommand reads it back into params when the icon is rebuilt.
     */
    @Override
    public void a(int x, int y) {
        service.settings.setPosX(x);
        service.settings.setPosY(y);
    }
}
