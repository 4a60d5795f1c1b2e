/*
 * Base of the indicator animations: a subclass supplies a draw step and the ValueAnimators, and
 * registers an update listener per animator with addUpdateListener. start creates the animators
 * once, attaches the registered listeners and starts the animators. stop ends them and detaches
 * every listener, while the map keeps the listeners so a later start attaches them again.
 */
package com.quavivik.hssubtask.listening.view.Indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An animated drawing shown by a LoadingIndicatorView. Subclasses draw one frame from their own
 * fields and build the animators that change those fields; update listeners are attached while
 * running and removed on stop, when the idle frame is shown.
 */
public abstract class IndicatorAnimator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A listener registered while running takes effect only at the next start.
     */
    private final Map<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
    /**
     * Null until the first start; the same list is reused on every restart.
     */
    private ArrayList<ValueAnimator> animators;
    private View target;
    private boolean running;

    public IndicatorAnimator() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> createAnimators();

    /**
     * The frame shown while stopped; by default the last drawn state.
     */
    protected void showIdleFrame() {
        postInvalidate();
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public int getWidth() {
        return target == null ? 0 : target.getWidth();
    }

    public int getHeight() {
        return target == null ? 0 : target.getHeight();
    }

    public void postInvalidate() {
        if (target != null) {
            target.postInvalidate();
        }
    }

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        updateListeners.put(animator, listener);
    }

    public void draw(Canvas canvas) {
        draw(canvas, paint);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        // Without this guard, a second start while running would add each listener twice.
        if (running) {
            return;
        }
        if (animators == null) {
            animators = createAnimators();
        }
        for (ValueAnimator animator : animators) {
            ValueAnimator.AnimatorUpdateListener listener = updateListeners.get(animator);
            if (listener != null) {
                animator.addUpdateListener(listener);
            }
            animator.start();
        }
        running = true;
    }

    public void stop() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                // Listeners are removed before end(), so the jump to each animator's end value
                // does not reach the subclass fields and the last drawn state stays.
                animator.removeAllUpdateListeners();
                animator.end();
            }
        }
        running = false;
        showIdleFrame();
    }
}
