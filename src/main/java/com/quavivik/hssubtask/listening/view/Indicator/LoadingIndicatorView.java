/*
 * Custom View that owns one IndicatorAnimator, makes itself the animator's target so that
 * invalidations and sizes come from this view, and delegates onDraw to it.
 */
package com.quavivik.hssubtask.listening.view.Indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.listening.view.Indicator.indicators.LineScaleIndicator;

/**
 * Shows the sound-wave animation of the playing row: a LineScaleIndicator in the theme colour,
 * started and stopped through getAnimator(). It stops when hidden or detached.
 */
public class LoadingIndicatorView extends View {
    private IndicatorAnimator animator;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAnimator(new LineScaleIndicator());
    }

    public IndicatorAnimator getAnimator() {
        return animator;
    }

    public void setAnimator(IndicatorAnimator animator) {
        // The old animator is stopped before being replaced so its ValueAnimators do not keep
        // running unseen.
        if (this.animator != null) {
            this.animator.stop();
        }
        this.animator = animator;
        animator.setTarget(this);
        // The colour is set from the theme on every swap, overriding the animator's default white.
        animator.setColor(getResources().getColor(R.color.theme_color));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        animator.draw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the animation; becoming VISIBLE again does not restart it,
        // so callers start it through getAnimator().
        if (visibility != VISIBLE && animator != null) {
            animator.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.stop();
        super.onDetachedFromWindow();
    }
}
