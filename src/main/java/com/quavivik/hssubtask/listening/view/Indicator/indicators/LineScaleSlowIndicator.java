/*
 * Gives the same four-bar drawing a different rhythm by overriding only the animators; draw and
 * the idle frame are inherited.
 */
package com.quavivik.hssubtask.listening.view.Indicator.indicators;

import android.animation.ValueAnimator;

import java.util.ArrayList;

/**
 * 声音垂直波动动画View（另一种节奏）
 */
public class LineScaleSlowIndicator extends LineScaleIndicator {

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Bar 2 starts first, bars 1 and 3 follow 250 ms later, and bar 0 starts last at 500 ms,
        // so the motion spreads outward from the third bar.
        long[] delays = new long[]{500, 250, 0, 250};

        for (int i = 0; i < 4; i++) {
            final int index = i;
            // Each bar dips deeper, to 0.3, and each cycle is shorter, at 900 ms, than in the
            // parent. The listener writes the shared scales array in the same way.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(UNIT_SCALE, 0.3f,UNIT_SCALE);
            scaleAnim.setDuration(900);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
