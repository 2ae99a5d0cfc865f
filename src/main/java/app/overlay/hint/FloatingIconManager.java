package app.overlay.hint;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Shows a view as a floating icon in its own overlay window, with a GestureHintView at the bottom
 * of the screen. The icon follows the finger; dropped on the hint, both windows go and the
 * IconDroppedListener is told.
 */
public class FloatingIconManager implements HintListener, View.OnTouchListener {
    private final WindowManager windowManager;
    private final GestureHintView hintView;
    private final IconDroppedListener dropListener;
    private final int touchSlop;
    private final Rect hintBounds = new Rect();

    private FrameLayout iconWindow;
    private WindowManager.LayoutParams iconParams;
    private FloatingIconOptions options;
    private IconMovedListener moveListener;
    private boolean shown;

    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean dragging;
    private boolean overHint;

    public FloatingIconManager(Context context, IconDroppedListener dropListener) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.dropListener = dropListener;

        hintView = new GestureHintView(context);
        hintView.setListener(this);
        // Out of sight until a touch starts a phase.
        hintView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows view in its own window at options.startX, options.startY, and adds the hint's window.
     * A tap still reaches the view's click listener; a drag moves the window and ends in
     * moveListener, or in the dropListener when the icon is released over the hint.
     */
    public void show(View view, FloatingIconOptions options, IconMovedListener moveListener) {
        this.options = options;
        this.moveListener = moveListener;

        // The frame keeps the view's own layout params, so its size survives the WRAP_CONTENT
        // window.
        iconWindow = new FrameLayout(view.getContext());
        iconWindow.addView(view);
        view.setOnTouchListener(this);

        iconParams = new WindowManager.LayoutParams();
        iconParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        iconParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        iconParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        iconParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        iconParams.format = PixelFormat.TRANSLUCENT;
        iconParams.gravity = Gravity.TOP | Gravity.LEFT;
        iconParams.x = options.startX;
        iconParams.y = options.startY;

        // Added last, the icon's window sits above the hint's.
        windowManager.addView(hintView, hintView.getWindowParams());
        windowManager.addView(iconWindow, iconParams);
        shown = true;
    }

    /**
     * Removes both windows. Does nothing if they are already gone.
     */
    public void hide() {
        if (shown) {
            windowManager.removeView(iconWindow);
            windowManager.removeView(hintView);
            shown = false;
        }
    }

    public void setHintIcon(int icon) {
        hintView.setIcon(icon);
    }

    public void setHintImage(int image) {
        hintView.setImage(image);
    }

    /**
     * Moves below the touch slop count as a tap, which ends in performClick. The window follows
     * the finger within options.edgeMargin of the screen edges, and sits on the hint's centre while the
     * icon's centre is over the hint.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int action = event.getAction();
        final DisplayMetrics metrics = hintView.displayMetrics;
        final int width = iconWindow.getWidth();
        final int height = iconWindow.getHeight();

        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            startX = iconParams.x;
            startY = iconParams.y;
            dragging = false;
            overHint = false;
            // The icon is laid out by now, so its size sets how far the hint's image grows.
            hintView.startScaleAnimation(width, height, options.hintImageScale);
        } else if (action == MotionEvent.ACTION_MOVE) {
            final float dx = event.getRawX() - downX;
            final float dy = event.getRawY() - downY;

            if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                return true;
            }
            dragging = true;

            final int x = clamp(startX + (int) dx, options.edgeMargin, metrics.widthPixels - width - options.edgeMargin);
            final int y = clamp(startY + (int) dy, options.edgeMargin, metrics.heightPixels - height - options.edgeMargin);

            hintView.handleTouch(event, x, y);

            // The hint's vertical values count up from the screen's bottom edge.
            hintView.computeTouchBounds(hintBounds);
            final boolean over = hintBounds.contains(x + width / 2 - hintView.getWindowParams().x,
                    metrics.heightPixels - (y + height / 2));

            if (over != overHint) {
                overHint = over;
                hintView.animate(over);
            }

            if (over) {
                iconParams.x = (int) (hintView.getWindowParams().x + hintView.getCenterX() - width / 2f);
                iconParams.y = (int) (metrics.heightPixels - hintView.getCenterY() - height / 2f);
            } else {
                iconParams.x = x;
                iconParams.y = y;
            }
            windowManager.updateViewLayout(iconWindow, iconParams);
            return true;
        }

        hintView.handleTouch(event, iconParams.x, iconParams.y);

        if (action == MotionEvent.ACTION_UP) {
            if (overHint) {
                hide();
                dropListener.onIconDropped();
            } else if (dragging) {
                moveListener.onIconMoved(iconParams.x, iconParams.y);
            } else {
                view.performClick();
            }
        }
        return true;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    @Override
    public void onPhaseStart(int phase) {
        hintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPhaseEnd(int phase) {
        hintView.setVisibility(View.INVISIBLE);
    }
}
