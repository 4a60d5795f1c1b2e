/*
 * Builds and starts the lesson card's view animations. Most methods group ObjectAnimators in an
 * AnimatorSet that plays them together with a DecelerateInterpolator and a fixed 300 or 400 ms
 * duration. The bottom bar uses the view's own animate(), and the choice animation is handed to
 * ChoiceAnimHelper. An optional AnimatorListenerAdapter lets callers act on start or end. The
 * object holds no state, so paired calls such as spread-out then spread-back, or spoken then
 * reset, depend on the caller running them in turn, and a null view makes those paired methods do
 * nothing.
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
 *
 * Anims Helper.
 *
 */
object ExerciseAnimHelper {

    /**
     * Passes the same view and listener straight to ChoiceAnimHelper.start; a null listener is
     * forwarded as is.
     */
    fun startExerciseChoiceAnim(view: View?, animListener: AnimatorListenerAdapter? = null) {
        ChoiceAnimHelper.start(view, animListener)
    }

    /**
     * Makes the view visible and aligns it with sourceView through ViewUtils.alignView. It then
     * scales the view from 1 to 15 times on both axes over 300 ms, decelerating, while alpha stays
     * at 1 throughout. The listener is attached before start, so it also receives
     * onAnimationStart.
     */
    fun startLessonCardViewSpreadOutAnim(view: View?, sourceView: View, animListener: AnimatorListenerAdapter? = null) {
        if (view != null) {
            view.visibility = View.VISIBLE
            ViewUtils.alignView(view, sourceView)
            val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 15f)
            val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 15f)
            val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 1f)
            val animatorSet = AnimatorSet()
            animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnimator)

            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = 300L

            if (animListener != null) {
                animatorSet.addListener(animListener)
            }

            animatorSet.start()
        }
    }

    /**
     * Scales the view from a fixed 10 down to 1 on both axes over 400 ms; the start value is not
     * read from the view's current scale.
     */
    fun startLessonCardViewSpreadBackAnim(view: View?) {
        if (view != null) {
            view.visibility = View.VISIBLE
            val scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 10f, 1f)
            val scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 10f, 1f)
            val alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 1f)
            val animatorSet = AnimatorSet()
            animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnimator)
            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = 400L
            animatorSet.start()
            // The end listener is added after start() and still fires, because the set only ends
            // 400 ms later on a later frame.
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // hide the view shortly after the animation and restore its scale and alpha
                    view.postDelayed({
                        // Hiding the view and resetting scale and alpha leave it ready for the
                        // next spread-out, which begins from scale 1.
                        view.visibility = View.INVISIBLE
                        view.scaleX = 1f
                        view.scaleY = 1f
                        view.alpha = 1f
                    }, 50)
                }
            })
        }
    }

    /**
     * Slides the view down by exactly its measured height; before layout the height is 0, so it
     * does not move. Visibility is left as it was.
     */
    fun startLessonBottomBarHide(view: View) {
        view.animate().translationY(view.height.toFloat()).setDuration(200L).start()
    }

    fun startLessonBottomBarShow(view: View) {
        // Made visible first, so a bar that had been made invisible can be seen sliding back to
        // its resting translationY of 0.
        view.visibility = View.VISIBLE
        view.animate().translationY(0f).setDuration(200L).start()
    }

    /**
     * Shrinks the audio view and moves it and the answer text up.
     */
    fun startExerciseSpokenAnim(audioView: View?, answerTextView: View?, animListener: AnimatorListenerAdapter? = null) {
        if (audioView != null && answerTextView != null) {
            // Going from 84 to 56 shrinks the view to about 0.667 of its size around its pivot.
            val scaleDown = 56f / 84f
            val scaleXAnim = ObjectAnimator.ofFloat(audioView, "scaleX", 1f, scaleDown)
            val scaleYAnim = ObjectAnimator.ofFloat(audioView, "scaleY", 1f, scaleDown)

            // The target is 26 dp ((56 - 84) / 2 + 40) passed through DensityUtils.dpToPx, minus
            // the view's current top in pixels. For example, at 2 px per dp with a top of 100 px,
            // 52 - 100 = -48, so the view moves 48 px up.
            val bubbleTransY = DensityUtils.dpToPx(audioView.context, (56f - 84f) / 2 + 40f) - audioView.top
            val translateYBubbleAnim = ObjectAnimator.ofFloat(audioView, "translationY", 0f, bubbleTransY.toFloat())

            // The text target uses 12 dp (56 - 84 + 40) and also subtracts audioView.top, not the
            // text view's own top.
            val textTransY = DensityUtils.dpToPx(audioView.context, 56f - 84f + 40f) - audioView.top
            val translateYTextAnim = ObjectAnimator.ofFloat(answerTextView, "translationY", 0f, textTransY.toFloat())

            val animatorSet = AnimatorSet()
            animatorSet.play(scaleXAnim).with(scaleYAnim).with(translateYBubbleAnim).with(translateYTextAnim)

            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = 400L
            if (animListener != null) {
                animatorSet.addListener(animListener)
            }

            animatorSet.start()
        }
    }

    /**
     * start anim to reset the view.
     */
    fun startExerciseSpokenResetAnim(audioView: View?, answerTextView: View?) {
        if (audioView != null && answerTextView != null) {
            // A single-value ofFloat animates from each property's current value, so the scale
            // returns to 1 from wherever the spoken animation left it.
            val scaleXAnim = ObjectAnimator.ofFloat(audioView, "scaleX", 1f)
            val scaleYAnim = ObjectAnimator.ofFloat(audioView, "scaleY", 1f)

            // Both views move to the same offset of -28 dp (56 - 84), passed through dpToPx.
            val bubbleTransY = DensityUtils.dpToPx(audioView.context, 56f - 84f)
            val translateYBubbleAnim = ObjectAnimator.ofFloat(audioView, "translationY", bubbleTransY.toFloat())

            val textTransY = DensityUtils.dpToPx(audioView.context, 56f - 84f)
            val translateYTextAnim = ObjectAnimator.ofFloat(answerTextView, "translationY", textTransY.toFloat())

            val animatorSet = AnimatorSet()
            animatorSet.play(scaleXAnim).with(scaleYAnim).with(translateYBubbleAnim).with(translateYTextAnim)

            animatorSet.interpolator = DecelerateInterpolator()
            animatorSet.duration = 400L

            animatorSet.start()
        }
    }

    fun startExerciseSpokenAnimByTrain(audioView: View?, answerTextView: View?, iconChangeCallback: () -> Unit, animListener: AnimatorListenerAdapter? = null) {
        if (audioView != null && answerTextView != null) {
            // The captured current values are both the first and the last keyframe, so each view
            // ends the animation as it began.
            val normalScale = audioView.scaleX
            val normalScale2 = answerTextView.scaleX
            val textNormalY = answerTextView.translationY

            val trainScaleSet = AnimatorSet()
            val trainScaleAnim = ObjectAnimator.ofFloat(audioView, "scaleX", normalScale, 0f, normalScale)
            val trainScaleAnim1 = ObjectAnimator.ofFloat(audioView, "scaleY", normalScale, 0f, normalScale)
            val trainScaleAnim2 = ObjectAnimator.ofFloat(answerTextView, "scaleX", normalScale2, 0f, normalScale2)
            val trainScaleAnim3 = ObjectAnimator.ofFloat(answerTextView, "scaleY", normalScale2, 0f, normalScale2)
            // The text rises 28 (56 / 2) raw pixels at the middle keyframe and comes back; this
            // offset is not passed through dpToPx.
            val trainTranslateYAnim = ObjectAnimator.ofFloat(answerTextView, "translationY", textNormalY, -56f / 2 + textNormalY, textNormalY)

            trainScaleSet.play(trainScaleAnim).with(trainScaleAnim1).with(trainScaleAnim2).with(trainScaleAnim3).with(trainTranslateYAnim)
            trainScaleSet.interpolator = DecelerateInterpolator()
            trainScaleSet.duration = 400L
            if (animListener != null) {
                trainScaleSet.addListener(animListener)
            }
            // The callback is posted on audioView to run 200 ms (half of 400) after start,
            // separately from animListener.
            trainScaleSet.start()
            // swap the icon when the views are scaled down to nothing
            audioView.postDelayed({ iconChangeCallback() }, trainScaleSet.duration / 2)
        }
    }

}
