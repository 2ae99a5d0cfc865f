package app.overlay.hint;

/**
 * Told where the floating icon's window ended up after a drag.
 */
public interface IconMovedListener {
    /**
     * The icon window's new x and y, in px from the screen's top left corner.
     */
    void onIconMoved(int x, int y);
}
