/*
 * Runnable posted by CreateGestureFragment that, when run, draws the fragment's held gesture onto
 * the fragment's overlay.
 */
package com.velsaren.gesturelauncher.ui.fragment;

/**
 * Preview gesture shape
 *
 */
class GesturePreviewRunnable implements Runnable
{
    final CreateGestureFragment fragment;

    GesturePreviewRunnable(CreateGestureFragment createGestureFragment)
    {
        super();
        fragment = createGestureFragment;
    }

    public void run()
    {
        fragment.overlay.setGesture(fragment.gesture);
    }
}
