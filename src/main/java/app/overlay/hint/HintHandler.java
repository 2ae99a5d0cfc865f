/*
 * Runs the hint's phases as a loop of self-posted messages. A message with arg1 1 starts a phase
 * and records start time, alpha and translation. Each frame then reposts itself with arg1 2 about
 * every 17ms until the phase ends or its messages are removed. LONG_PRESSED fades the strip in,
 * then slides the image to follow the touch. FADING_OUT reverses both over 200ms, and HIDE resets
 * at once. Once the weakly held view is collected, queued messages are dropped.
 */
package app.overlay.hint;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

class HintHandler extends Handler {
    static final int IDLE = 0;
    static final int LONG_PRESSED = 1;
    static final int FADING_OUT = 2;
    static final int HIDE = 3;

    private final Rect bounds;
    private final WeakReference<GestureHintView> hintRef;
    private final OvershootInterpolator interpolator;

    private int state;
    private long lastTime;
    private float touchX;
    private float touchY;
    private float startAlpha;
    private float startTranslationY;
    private float travelDistance;
    /**
     * Set by startScaleAnimation and added to touch positions and screen sizes when mapping a
     * touch to a translation.
     */
    float offsetX;
    float offsetY;

    HintHandler(GestureHintView hint) {
        hintRef = new WeakReference<>(hint);

        state = IDLE;

        bounds = new Rect();
        interpolator = new OvershootInterpolator(1f);
    }

    private static Message obtainMessage(int what, int arg1) {
        Message message = Message.obtain();

        message.what = what;
        message.arg1 = arg1;

        return message;
    }

    void updateBounds() {
        final GestureHintView hint = hintRef.get();

        if (hint != null) {
            final float density = hint.displayMetrics.density;

            final float layoutHeight = hint.hintLayout.getMeasuredHeight();
            final float width = 22 * density;
            final int height = hint.imageContainer.getMeasuredHeight();

            // At density 2 with a 328px strip and a 100px container: left -44, right 44, top (100
            // - 328) / 2 + 8 = -106, bottom 100.
            bounds.set((int) -width, (int) ((height - layoutHeight) / 2 + 4 * density), (int) width, height);

            // Touch position can shift the fully raised image by up to 20% of the strip height,
            // 65.6px for a 328px strip.
            travelDistance = layoutHeight * 0.2f;
        }
    }

    void setTouchPosition(float x, float y) {
        touchX = x;
        touchY = y;
    }

    void sendState(int state) {
        sendMessage(obtainMessage(state, 1));
    }

    void sendDelayedState(int state, long delayMills) {
        // uptimeMillis is the clock Handler schedules against.
        sendMessageAtTime(obtainMessage(state, 1), SystemClock.uptimeMillis() + delayMills);
    }

    boolean isState(int otherState) {
        return state == otherState;
    }

    @Override
    public void handleMessage(Message message) {
        final GestureHintView hint = hintRef.get();

        if (hint == null) {
            removeMessages(LONG_PRESSED);
            removeMessages(FADING_OUT);
            removeMessages(HIDE);
        } else {
            final int what = message.what;
            final int arg1 = message.arg1;

            final FrameLayout hintLayout = hint.hintLayout;
            final FrameLayout imageContainer = hint.imageContainer;
            final HintListener listener = hint.listener;

            final float screenWidth = hint.displayMetrics.widthPixels;
            final float windowX = hint.layoutParams.x;

            // arg1 == 1 starts a new phase, arg1 == 2 continues the running one
            if (arg1 == 1) {
                lastTime = SystemClock.uptimeMillis();
                startAlpha = hintLayout.getAlpha();
                startTranslationY = imageContainer.getTranslationY();

                state = what;

                if (listener != null) {
                    listener.onPhaseStart(state);
                }
            }

            // Each frame derives its position from elapsed time, not from the previous frame.
            final float time = SystemClock.uptimeMillis() - lastTime;

            if (what == LONG_PRESSED) {
                if (hintLayout.getAlpha() < 1) {
                    // Fades in over 200ms from wherever the last phase left alpha: 0.4 plus 100 /
                    // 200 gives 0.9 after 100ms.
                    hintLayout.setAlpha(Math.min(startAlpha + Math.min(time / 200, 1), 1));
                }

                // x maps the touch across the ±22dp range, so a centered touch with zero offset
                // lands on windowX. The lift is full once the touch is halfway down the screen and
                // eases in over 400ms with overshoot.
                if (time >= 200) {
                    final float screenHeight = hint.displayMetrics.heightPixels;
                    final float x = (touchX + offsetX) / (offsetX + screenWidth) * bounds.width() + windowX + bounds.left;
                    final float y = Math.min(2 * (touchY + offsetY) / (screenHeight + offsetY), 1) * travelDistance + bounds.height() - travelDistance;
                    final float progress = Math.min((time - 200) / 400, 1);
                    final float translationY = bounds.bottom - y * interpolator.getInterpolation(progress);

                    imageContainer.setTranslationX(x);
                    imageContainer.setTranslationY(translationY);
                }

                // Repeats indefinitely; only removeMessages ends this phase.
                sendMessageAtTime(obtainMessage(what, 2), SystemClock.uptimeMillis() + 17);
            } else if (what == FADING_OUT) {
                final float alphaProgress = Math.min(time / 200, 1);

                hintLayout.setAlpha(Math.max(startAlpha - alphaProgress, 0));

                final float translationProgress = Math.min(time / 200, 1);

                // Both progress values reach 1 together after 200ms; until then the image slides
                // down by bounds.height() scaled by progress.
                if (alphaProgress < 1 || translationProgress < 1) {
                    final float translationY = startTranslationY + bounds.height() * translationProgress;

                    imageContainer.setTranslationY(translationY);

                    sendMessageAtTime(obtainMessage(what, 2), SystemClock.uptimeMillis() + 17);
                } else {
                    imageContainer.setTranslationY(bounds.bottom);

                    state = IDLE;

                    if (listener != null) {
                        listener.onPhaseEnd(FADING_OUT);
                    }
                }
            } else if (what == HIDE) {
                hintLayout.setAlpha(0);
                imageContainer.setTranslationY(bounds.bottom);

                state = IDLE;

                if (listener != null) {
                    listener.onPhaseEnd(HIDE);
                }
            }
        }
    }
}
