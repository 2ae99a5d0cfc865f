/*
 * Draws an overlay window pinned to the bottom of the screen. It holds a gradient strip that fades
 * in, and above it an icon plus an optional image that slide up while a gesture is held. The
 * window is neither focusable nor touchable, so touches reach it only through handleTouch, whose
 * caller supplies the coordinates. handleTouch and reset turn input into timed phases run by the
 * owned HintHandler, which moves the strip and image container directly. setImage,
 * startScaleAnimation and animate must run in that order to grow or shrink the image.
 */
package app.overlay.hint;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

class GestureHintView extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Read once per class load; handleTouch waits this long before starting the hint when the
     * finger stays still.
     */
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    private final HintHandler hintHandler;
    private final ImageView iconView;
    private final ImageView scaledImage;
    private final WindowManager windowManager;
    private final ViewGroup container;

    /**
     * Intrinsic size of the last drawable given to setImage; both stay 0 until then, and hasImage
     * treats a 0 in either as no image.
     */
    private int imageWidth;
    private int imageHeight;
    private float scale;

    /**
     * Built by startScaleAnimation and started by animate, which dereferences them, so
     * startScaleAnimation must run first once an image is set.
     */
    private ObjectAnimator scaleUpAnimator;
    private ObjectAnimator scaleDownAnimator;

    /**
     * Refreshed by updatePosition; HintHandler reads density, width and height from it on every
     * frame.
     */
    final DisplayMetrics displayMetrics;

    final FrameLayout hintLayout;
    final FrameLayout imageContainer;
    final WindowManager.LayoutParams layoutParams;

    HintListener listener;

    GestureHintView(Context context) {
        super(context);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // HintHandler keeps only a weak reference back to this view.
        hintHandler = new HintHandler(this);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Input passes through to whatever lies under the window, and TRANSLUCENT lets the
        // gradient's alpha show.
        params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        // With BOTTOM gravity, y counts upward from the screen's bottom edge.
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams = params;

        container = new FrameLayout(context);

        imageContainer = new FrameLayout(context);

        iconView = new ImageView(context);
        scaledImage = new ImageView(context);

        hintLayout = new FrameLayout(context);
        // Starts invisible; HintHandler fades it in during a long press and out afterwards.
        hintLayout.setAlpha(0);

        // Vertical gradient from fully transparent at the top to translucent black at the bottom.
        final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0x50000000});

        // setBackground exists only from API 16, so older releases use the deprecated setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            hintLayout.setBackgroundDrawable(gradientDrawable);
        } else {
            hintLayout.setBackground(gradientDrawable);
        }

        // The strip is 164dp tall, for example 328px at density 2; HintHandler derives its travel
        // distance from this height.
        container.addView(hintLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (164 * displayMetrics.density)));

        final FrameLayout.LayoutParams scaledImageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        scaledImageParams.gravity = Gravity.CENTER;

        // scaledImage is added before iconView, so the icon draws on top of the image.
        imageContainer.addView(scaledImage, scaledImageParams);

        final FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;

        imageContainer.addView(iconView, iconParams);

        final FrameLayout.LayoutParams imageContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageContainerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        container.addView(imageContainer, imageContainerParams);

        addView(container);

        getViewTreeObserver().addOnPreDrawListener(this);
    }

    /**
     * Cancels running animators first so they cannot overwrite the scale set here; true applies
     * the stored scale, false restores 1.
     */
    private void updateScale(boolean largeScale) {
        cancelAnimations();

        scaledImage.setScaleX(largeScale ? scale : 1);
        scaledImage.setScaleY(largeScale ? scale : 1);
    }

    private void updatePosition() {
        // Re-reads metrics because width and height change with rotation.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        // Centers the window horizontally, for example (1080 - 1080) / 2 = 0 when the view spans
        // the screen; y 0 keeps it flush with the bottom.
        layoutParams.x = (displayMetrics.widthPixels - getWidth()) / 2;
        layoutParams.y = 0;

        // Bounds depend on measured heights, so they are recomputed before the window is updated.
        hintHandler.updateBounds();

        windowManager.updateViewLayout(this, layoutParams);
    }

    private boolean hasImage() {
        return imageWidth != 0 && imageHeight != 0;
    }

    private void cancelAnimations() {
        if (scaleUpAnimator != null && scaleUpAnimator.isStarted()) {
            scaleUpAnimator.cancel();
        }

        if (scaleDownAnimator != null && scaleDownAnimator.isStarted()) {
            scaleDownAnimator.cancel();
        }
    }

    /**
     * Drops any pending long press or fade and posts HIDE, which HintHandler applies on its next
     * turn; the scale is reset at once.
     */
    void reset() {
        hintHandler.removeMessages(HintHandler.LONG_PRESSED);
        hintHandler.removeMessages(HintHandler.FADING_OUT);
        hintHandler.sendState(HintHandler.HIDE);
        updateScale(false);
    }

    /**
     * Stores the finger offsets for HintHandler and derives the scale from them: with a 48x48
     * image, 240 and 96 as offsets and coefficient 0.5, scale is max(240/48*0.5, 96/48*0.5) = 2.5.
     * Does nothing until setImage records a size.
     */
    void startScaleAnimation(float maxTranslationX, float maxTranslationY, float maxHeightCoeff) {
        if (hasImage()) {
            hintHandler.offsetX = maxTranslationX;
            hintHandler.offsetY = maxTranslationY;

            scale = Math.max(maxTranslationX / imageWidth * maxHeightCoeff,
                    maxTranslationY / imageHeight * maxHeightCoeff);

            scaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(scaledImage,
                    PropertyValuesHolder.ofFloat(ImageView.SCALE_X, scale),
                    PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, scale));

            scaleUpAnimator.setInterpolator(new OvershootInterpolator());
            scaleUpAnimator.setDuration(200);

            scaleDownAnimator = ObjectAnimator.ofPropertyValuesHolder(scaledImage,
                    PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1),
                    PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1));

            scaleDownAnimator.setInterpolator(new OvershootInterpolator());
            scaleDownAnimator.setDuration(200);

            // Pads each side by half the growth, rounded: (2.5 - 1) * 48 / 2 + 0.5 = 36.5, cast to
            // 36; a scale below 1 is clamped to 0. The locating methods subtract this padding
            // again.
            final int left = Math.max((int) ((scale - 1) * imageWidth / 2 + 0.5f), 0);
            final int top = Math.max((int) ((scale - 1) * imageHeight / 2 + 0.5f), 0);

            scaledImage.setPadding(left, top, left, top);
        }
    }

    void setIcon(int hint) {
        iconView.setImageResource(hint);
    }

    void setListener(HintListener listener) {
        this.listener = listener;
    }

    /**
     * Fills bounds in pixels: horizontally the image content widened by 30dp per side, vertically
     * from minus the container height to the content's top edge measured up from the container's
     * bottom, plus 4dp. Uses scaledImage when an image is set, otherwise the icon.
     */
    void computeTouchBounds(Rect bounds) {
        final ImageView imageView;

        if (hasImage()) {
            imageView = scaledImage;
        } else {
            imageView = iconView;
        }

        final float paddingLeft = imageView.getPaddingLeft();
        final float paddingTop = imageView.getPaddingTop();
        final float imageWidth = imageView.getWidth() - paddingLeft - imageView.getPaddingRight();
        final float imageHeight = imageView.getHeight() - paddingTop - imageView.getPaddingBottom();
        final float left = paddingLeft + imageContainer.getX();
        // container.getHeight() - imageContainer.getY() is the distance from the container's
        // bottom up to the image container's top, including any translation HintHandler applied.
        final float top = container.getHeight() - imageContainer.getY() - paddingTop - imageHeight;

        bounds.set((int) (left - 30 * displayMetrics.density), -container.getHeight(),
                (int) (left + imageWidth + 30 * displayMetrics.density),
                (int) (top + imageHeight + 4 * displayMetrics.density));
    }

    /**
     * DOWN schedules the long-press phase after the system timeout and stops any running fade.
     * MOVE starts the phase at once unless it is already running. UP or CANCEL removes the
     * repeating long-press frames and starts the fade.
     */
    void handleTouch(MotionEvent event, float x, float y) {
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            hintHandler.setTouchPosition(x, y);
            hintHandler.removeMessages(HintHandler.FADING_OUT);
            hintHandler.sendDelayedState(HintHandler.LONG_PRESSED, longPressTimeout);
        } else if (action == MotionEvent.ACTION_MOVE) {
            hintHandler.setTouchPosition(x, y);

            // state changes only when the handler processes the phase start, so the removal keeps
            // at most one queued start even across quick MOVEs.
            if (!hintHandler.isState(HintHandler.LONG_PRESSED)) {
                hintHandler.removeMessages(HintHandler.LONG_PRESSED);
                hintHandler.sendState(HintHandler.LONG_PRESSED);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            hintHandler.removeMessages(HintHandler.LONG_PRESSED);
            hintHandler.sendState(HintHandler.FADING_OUT);
        }
    }

    /**
     * Cancels whichever animator runs, then plays the chosen one from the current scale.
     */
    void animate(boolean scaleUp) {
        if (hasImage()) {
            cancelAnimations();

            if (scaleUp) {
                scaleUpAnimator.start();
            } else {
                scaleDownAnimator.start();
            }
        }
    }

    float getCenterX() {
        final ImageView imageView;

        if (hasImage()) {
            imageView = scaledImage;
        } else {
            imageView = iconView;
        }

        final float paddingLeft = imageView.getPaddingLeft();
        final float imageWidth = imageView.getWidth() - paddingLeft - imageView.getPaddingRight();

        return paddingLeft + imageContainer.getX() + imageWidth / 2;
    }

    /**
     * Records the drawable's intrinsic size for hasImage and the scale math; a resource yielding
     * no drawable leaves the previous size.
     */
    void setImage(int image) {
        scaledImage.setImageResource(image);

        final Drawable drawable = scaledImage.getDrawable();

        if (drawable != null) {
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
        }
    }

    /**
     * Returns the content's vertical center measured upward from the container's bottom, the same
     * frame computeTouchBounds uses.
     */
    float getCenterY() {
        final ImageView imageView;

        if (hasImage()) {
            imageView = scaledImage;
        } else {
            imageView = iconView;
        }

        final float imageHeight = imageView.getHeight();
        final float paddingBottom = imageView.getPaddingBottom();
        final float imageContainerY = container.getHeight() - imageContainer.getY() - imageHeight + paddingBottom;

        return imageContainerY + (imageHeight - imageView.getPaddingTop() - paddingBottom) / 2;
    }

    WindowManager.LayoutParams getWindowParams() {
        return layoutParams;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updatePosition();
    }

    /**
     * Runs before the first frame only, pushing the image container down by its own height so it
     * starts hidden; returning true lets that frame draw.
     */
    @Override
    public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);

        imageContainer.setTranslationY(imageContainer.getMeasuredHeight());

        return true;
    }

    /**
     * Called after layout, when measured sizes exist, which updatePosition and updateBounds rely
     * on.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updatePosition();
    }
}
