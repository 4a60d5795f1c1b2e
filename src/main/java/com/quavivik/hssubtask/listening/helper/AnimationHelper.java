/*
 * Builds paired enter and exit animations for a view. showAnimation fades the view in while
 * growing it from 90% to full size, and hideAnimation fades it out while shrinking it to 90%. Both
 * combine three single-property animators from the create methods, each lasting 500 ms with a
 * decelerating curve. The returned AnimatorSet is not started, so the caller must start it.
 */
package com.quavivik.hssubtask.listening.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

public class AnimationHelper {
    public AnimationHelper() {
        super();
    }

    public static AnimatorSet showAnimation(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(AnimationHelper.createAlphaAnimator(view, 500, 0f, 1f));
        animators.add(AnimationHelper.createScaleXAnimator(view, 500, 0.9f, 1f));
        animators.add(AnimationHelper.createScaleYAnimator(view, 500, 0.9f, 1f));
        // The three animators run in parallel, so the whole set lasts 500 ms rather than 1500.
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    public static AnimatorSet hideAnimation(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        // The view ends at alpha 0 and scale 0.9, which are the same values a later showAnimation
        // starts from.
        animators.add(AnimationHelper.createAlphaAnimator(view, 500, 1f, 0f));
        animators.add(AnimationHelper.createScaleXAnimator(view, 500, 1f, 0.9f));
        animators.add(AnimationHelper.createScaleYAnimator(view, 500, 1f, 0.9f));
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    public static Animator createAlphaAnimator(View view, int duration, float from, float to) {
        // Animates the view's alpha from the start value to the end value. The duration is in
        // milliseconds and is widened to long for setDuration.
        Animator animator = ObjectAnimator.ofFloat(view, View.ALPHA, new float[] {from, to});
        animator.setDuration(((long) duration));
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    public static Animator createScaleXAnimator(View view, int duration, float from, float to) {
        Animator animator = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[] {from, to});
        animator.setDuration(((long) duration));
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    public static Animator createScaleYAnimator(View view, int duration, float from, float to) {
        Animator animator = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[] {from, to});
        animator.setDuration(((long) duration));
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }
}
