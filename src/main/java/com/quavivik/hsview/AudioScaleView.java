package com.quavivik.hsview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The coloured band behind an audio panel: a rounded rectangle that grows from the left edge to
 * the full width when playback starts (showScale) and shrinks back when it stops (hideScale).
 */
public class AudioScaleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float radius;
    private float fraction;
    private ValueAnimator animator;

    public AudioScaleView(Context context) {
        this(context, null);
    }

    public AudioScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setScaleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setScaleRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /** Grows the band to the full width over the given time. */
    public void showScale(long durationMs) {
        animateTo(1f, durationMs);
    }

    /** Shrinks the band back to nothing over the given time. */
    public void hideScale(long durationMs) {
        animateTo(0f, durationMs);
    }

    public float getScaleFraction() {
        return fraction;
    }

    private void animateTo(float target, long durationMs) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(fraction, target);
        animator.setDuration(Math.max(0L, durationMs));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction <= 0f) {
            return;
        }
        rect.set(0, 0, getWidth() * fraction, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
