package app.overlay.hint;

/**
 * Told when the floating icon has been dropped on the hint.
 */
public interface IconDroppedListener {
    void onIconDropped();
}
