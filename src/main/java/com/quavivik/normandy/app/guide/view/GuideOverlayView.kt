/*
 * Shows a coloured circle with an image and grows or shrinks the circle. renderCircleView must run
 * first: it sets the colour and image, moves both views to the rect's top-left corner and resets
 * their scale to 1. Each toggleScale call then animates the circle to the opposite end and hides
 * the overlay after a shrink.
 */
package com.quavivik.normandy.app.guide.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.model.GuideLang

/**
 * Guide Overlay View
 */
class GuideOverlayView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    lateinit var mCircleColorView: CircleColorView
    lateinit var mImageView: ImageView

    /**
     * The circle's width and height grow to this factor of its laid-out size.
     */
    val MAX_SCALE = 20f
    val ANIM_DURATION = 500L

    init {
        inflate(context, R.layout.view_guide_overlay, this)
        mCircleColorView = findViewById<View>(R.id.circleColorView) as CircleColorView
        mImageView = findViewById<View>(R.id.imageView) as ImageView
    }

    /**
     * Only the rect's left and top are used; its width and height do not size either view.
     */
    fun renderCircleView(guideLang: GuideLang, rect: Rect) {
        mCircleColorView.setCircleColor(guideLang.circleColor)
        mCircleColorView.setProgress(0f)
        mCircleColorView.postInvalidate()
        mImageView.setImageResource(guideLang.langImageResId)
        resetViewPosition(mCircleColorView, rect)
        resetViewPosition(mImageView, rect)
    }

    private fun resetViewPosition(view: View, rect: Rect) {
        // The cast holds for children of this RelativeLayout, because RelativeLayout.LayoutParams
        // extends MarginLayoutParams.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = rect.left
        layoutParams.topMargin = rect.top
        view.layoutParams = layoutParams
        // Scale goes back to 1 so the next toggleScale grows the circle.
        view.scaleX = 1f
        view.scaleY = 1f
    }

    fun toggleScale() {
        // The overlay is shown first, because a previous shrink leaves it invisible.
        visibility = View.VISIBLE
        val scale: Float
        // A scale of exactly 1 means grow; any other value, even one caught mid-animation such as
        // 7.3, animates back to 1.
        if (mCircleColorView.scaleX == 1f) {
            scale = MAX_SCALE
        } else {
            scale = 1f
        }

        var animatorSet = ObjectAnimator.ofPropertyValuesHolder(
                mCircleColorView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, scale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scale))
                .setDuration(ANIM_DURATION)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // hide the overlay once the circle has shrunk back
                if (scale == 1f) {
                    visibility = View.INVISIBLE
                }
            }
        })

        animatorSet.start()
    }
}
