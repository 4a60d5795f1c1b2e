/*
 * Draws four vertical bars that rise from the bottom edge of the view, each stretched vertically
 * by its own entry in scales. createAnimators gives every bar an endless animator that shrinks it
 * to 0.4 and back with a staggered start. Each update writes the bar's scale and asks for a
 * redraw, so draw always paints the latest heights. showIdleFrame swaps in fixed, uneven heights
 * for a still frame.
 */
package com.quavivik.hssubtask.listening.view.Indicator.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.quavivik.hssubtask.listening.view.Indicator.IndicatorAnimator;

import java.util.ArrayList;

/**
 * 声音垂直波动动画View
 */
public class LineScaleIndicator extends IndicatorAnimator {
    public static final float UNIT_SCALE = 1f;
    /**
     * Vertical factor per bar, indexed 0 to 3. It is written by the animator listeners and
     * showIdleFrame and read by draw; 1 means full height.
     */
    float[] scales = new float[]{UNIT_SCALE, UNIT_SCALE, UNIT_SCALE, UNIT_SCALE};
    @Override
    public void draw(Canvas canvas, Paint paint) {

        // One horizontal unit of the layout; bar centres and bar widths are both derived from it.
        float translateX = getWidth() / 7;
        float translateY = getHeight();

        for (int i = 0; i < 4; i++) {
            canvas.save();
            // Moves the origin to the bar's centre on the bottom edge. With a width of 70, the
            // unit is 10 and bar 0 sits at x = 15; each later bar is two units further right.
            canvas.translate((2 + i * 2) * translateX - translateX / 2f, translateY);
            // The scale pivots on the bottom edge, so a factor of 0.4 leaves the bar reaching 40%
            // of the view height.
            canvas.scale(UNIT_SCALE, scales[i]);
            // The rectangle runs from -height to +height around the bottom edge, so only its upper
            // half lands inside the view. It is two thirds of a unit wide.
            canvas.drawRoundRect(new RectF(-translateX / 3f,
                    -getHeight(),
                    translateX / 3f,
                    getHeight()), 0f, 0f, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        long[] delays = new long[]{100, 200, 300, 400};

        for (int i = 0; i < 4; i++) {
            final int index = i;

            // Each cycle goes full, then 0.4, then full again over 1000 ms. A repeat count of -1
            // repeats it forever, and the 100 ms steps between start delays keep the bars out of
            // phase.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(UNIT_SCALE, 0.4f, UNIT_SCALE);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Writes through the field each time, so it still lands in the new array after
                    // showIdleFrame replaces it. postInvalidate lets the redraw be requested off
                    // the UI thread.
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }

    @Override
    protected void showIdleFrame() {
        scales = new float[]{0.5f, UNIT_SCALE, 0.6f, 0.8f};
        postInvalidate();
    }

}
