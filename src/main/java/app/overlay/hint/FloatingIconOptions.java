package app.overlay.hint;

/**
 * Options for the floating icon, passed to FloatingIconManager.show.
 */
public class FloatingIconOptions {
    /**
     * How large the hint's image grows while the icon is over it, relative to the icon's size.
     */
    public float hintImageScale;

    /**
     * Margin in px that keeps the icon away from the screen edges.
     */
    public int edgeMargin;

    /**
     * Start x of the icon's window, in px.
     */
    public int startX;

    /**
     * Start y of the icon's window, in px.
     */
    public int startY;

    /**
     * Not used.
     */
    public int e;
}
