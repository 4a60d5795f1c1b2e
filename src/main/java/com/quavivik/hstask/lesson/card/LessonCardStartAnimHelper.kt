/*
 * Builds and starts property animations for the lesson card screens: spoken-exercise shrink, flip
 * and reset effects, bottom bar slide, and a card spread-out and spread-back zoom. Each method
 * creates its own ObjectAnimators or ViewPropertyAnimator and starts them at once, so no state is
 * kept between calls. The spoken methods return early when either view is null. Their shrink and
 * reset pair work on the same translationY and scale properties, so a reset moves the views back
 * from where the shrink left them. The spread-back method hides the view after it ends and
 * restores scale and alpha, ready for the next spread-out.
 */
package com.quavivik.hstask.lesson.card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsutils.ViewUtils
import jameson.io.anim.ChoiceAnimHelper

/**
 *  做卡片、练习、复习、训练动画的辅助类
 */
object LessonCardStartAnimHelper {


    fun startExerciseChoiceAnim(view: View?, animListener: android.animation.AnimatorListenerAdapter? = null) {
        ChoiceAnimHelper.start(view,animListener)
    }

    fun startExerciseSpokenAnim(audioView: View?, answerTextView: View?, animListener: android.animation.AnimatorListenerAdapter? = null) {
        if (audioView == null || answerTextView == null) {
            return
        }
        // Both axes shrink to 56/84, about 0.67, of the view's size.
        val scaleX = ObjectAnimator.ofFloat(audioView, "scaleX", 1f, 56.0f / 84)
        val scaleY = ObjectAnimator.ofFloat(audioView, "scaleY", 1f, 56.0f / 84)

        // The target is dp2px(40 + (56 - 84) / 2) = dp2px(26) minus the current top in pixels.
        // Subtracting top turns an absolute position into a translation from the laid-out place.
        val audioTransY = ObjectAnimator.ofFloat(audioView, "translationY", 0f, (DensityUtils.dp2px(audioView.context, 40f + (56.0f - 84) / 2) - audioView.top).toFloat())

        // The target is dp2px(40 + 56 - 84) = dp2px(12). It subtracts audioView.top, not the
        // answer view's own top, so both views move relative to the audio view's position.
        val answerTransY = ObjectAnimator.ofFloat(answerTextView, "translationY", 0f, (DensityUtils.dp2px(audioView.context, 40f + 56.0f - 84) - audioView.top).toFloat())

        val animatorSet = AnimatorSet()
        // All four animators run together over the 400 ms set duration with one decelerate
        // interpolator.
        animatorSet.play(scaleX).with(scaleY).with(audioTransY).with(answerTransY)
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.duration = 400
        if (animListener != null) {
            animatorSet.addListener(animListener)
        }
        animatorSet.start()
    }

    fun startExerciseSpokenAnimByTrain(audioView: View?, answerTextView: View?, iconChangeCallback: () -> Unit, animListener: android.animation.AnimatorListenerAdapter? = null) {
        if (audioView == null || answerTextView == null) {
            return
        }
        val defaultScaleX = audioView.scaleX
        // The answer view's scaleX is used for both of its axes, and the audio view's scaleX for
        // both of its axes.
        val defaultScaleY = answerTextView.scaleX
        val defaultTransY = answerTextView.translationY

        // Each value goes from the current scale down to 0 and back, so the views collapse and
        // reappear in one run.
        val scaleX1 = ObjectAnimator.ofFloat(audioView, "scaleX", defaultScaleX, 0f, defaultScaleX)
        val scaleY1 = ObjectAnimator.ofFloat(audioView, "scaleY", defaultScaleX, 0f, defaultScaleX)

        val scaleX2 = ObjectAnimator.ofFloat(answerTextView, "scaleX", defaultScaleY, 0f, defaultScaleY)
        val scaleY2 = ObjectAnimator.ofFloat(answerTextView, "scaleY", defaultScaleY, 0f, defaultScaleY)


        // The offset of -28 is in raw pixels, not converted from dp, so on screen it varies with
        // density.
        val dstTransY = defaultTransY + (-56.0f / 2)
        val answerTransY = ObjectAnimator.ofFloat(answerTextView, "translationY", defaultTransY, dstTransY, defaultTransY)

        val animatorSet = AnimatorSet()
        animatorSet.play(scaleX1).with(scaleY1).with(scaleX2).with(scaleY2).with(answerTransY)
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.duration = 400
        if (animListener != null) {
            animatorSet.addListener(animListener)
        }
        animatorSet.start()
        // Fires 200 ms after start on a timer, separate from animator progress. The icon change
        // lands near the collapsed midpoint whether or not a listener is given.
        audioView.postDelayed({ iconChangeCallback() }, animatorSet.duration / 2)
    }

    fun startExerciseSpokenResetAnim(audioView: View?, answerTextView: View?) {
        if (audioView == null || answerTextView == null) {
            return
        }
        // A single value animates from whatever scale the view has now to 1.
        val scaleX = ObjectAnimator.ofFloat(audioView, "scaleX", 1f)
        val scaleY = ObjectAnimator.ofFloat(audioView, "scaleY", 1f)

        // Both views go to dp2px(56 - 84) = dp2px(-28), whatever the earlier shrink offsets were.
        val audioTransY = ObjectAnimator.ofFloat(audioView, "translationY", DensityUtils.dp2px(audioView.context, 56.0f - 84).toFloat())

        val answerTransY = ObjectAnimator.ofFloat(answerTextView, "translationY", DensityUtils.dp2px(audioView.context, 56.0f - 84).toFloat())

        val animatorSet = AnimatorSet()
        animatorSet.play(scaleX).with(scaleY).with(audioTransY).with(answerTransY)
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.duration = 400
        animatorSet.start()
    }

    fun startLessonBottomBarHide(view: View) {
        val translationY = view.height
        // Slides the bar down by its own height but keeps it VISIBLE. Show sets VISIBLE first in
        // case it was hidden elsewhere.
        view.animate().translationY(translationY.toFloat()).setDuration(200).start()
    }

    fun startLessonBottomBarShow(view: View) {
        view.visibility = View.VISIBLE
        view.animate().translationY(0f).setDuration(200).start()
    }

    fun startLessonCardViewSpreadOutAnim(view: View?, sourceView: View, animListener: android.animation.AnimatorListenerAdapter? = null) {
        view ?: return
        view.visibility = View.VISIBLE
        ViewUtils.alignView(view, sourceView)
        // After ViewUtils.alignView with sourceView, the view grows from 1x to 15x in 300 ms.
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 15f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 15f)
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(scaleX).with(scaleY).with(alpha)
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.duration = 300
        if (animListener != null) {
            animatorSet.addListener(animListener)
        }
        animatorSet.start()
    }

    fun startLessonCardViewSpreadBackAnim(view: View?) {
        view ?: return
        view.visibility = View.VISIBLE
        // Starts from 10x, not the 15x that spread-out ends at, so the view jumps in size when
        // this runs.
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 10f, 1f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 10f, 1f)
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.play(scaleX).with(scaleY).with(alpha)
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.duration = 400
        animatorSet.start()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                super.onAnimationEnd(animator)
                // Hides the view 50 ms after the end and restores scale and alpha to 1. A later
                // spread-out then starts from normal size.
                view.postDelayed({
                    view.visibility = View.INVISIBLE
                    view.scaleX = 1f
                    view.scaleY = 1f
                    view.alpha = 1f
                }, 50)

            }
        })
    }

}
