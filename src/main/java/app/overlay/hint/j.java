package app.overlay.hint;

/**
 * Options for the floating icon, passed to h.a.
 */
public class j {
    /**
     * How large the hint's image grows while the icon is over it, relative to the icon's size.
     */
    public float a;

    /**
     * Margin in px that keeps the icon away from the screen edges.
     */
    public int b;

    /**
     * Start x of the icon's window, in px.
     */
    public int c;

    /**
     * Start y of the icon's window, in px.
     */
    public int d;

    /**
     * Not used.
     */
    public int e;
}
