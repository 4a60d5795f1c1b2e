/*
 * Cross-fades the image view between bitmaps using a two-layer TransitionDrawable.
 * switchBgImageAnim debounces requests: each call cancels any run still pending and posts a new
 * one after delay ms, so only the last bitmap inside that window is shown. The run puts the bitmap
 * into the hidden layer, flips backDrawableLayerId, and fades forward or in reverse so that layer
 * becomes the visible one.
 */
package com.quavivik.hstask.lesson.card

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.widget.ImageView
import com.badoo.mobile.util.WeakHandler
import com.quavivik.common.util.Logger
import com.quavivik.hstask.R
import com.quavivik.hsutils.select
import com.lordario.andex.ext.getResColor

/**
 * description: 切换背景动画效果
 */
class ViewPageSwitchBgHelper(val imageView: ImageView) {
    private val weakHandler = WeakHandler()
    private var excuteRunnable: Runnable? = null
    /**
     * True while a run is posted and has not executed yet, so switchBgImageAnim knows there is a
     * runnable to cancel.
     */
    private var isPrepared = false
    //当前处于后一层背景
    private var backDrawableLayerId = LAYER_SECOND
    //图片切换动画Drawable
    lateinit var transitionDrawable: TransitionDrawable

    init {
        //初始化 transitionDrawable
        initTransitionDrawable()
    }

    /**
     * 切换背景
     */
    fun switchBgImageAnim(loadedImage: Bitmap) {
        if (isPrepared) {
            weakHandler.removeCallbacks(excuteRunnable)
            Logger.log("weakHandler.removeCallbacks")
        }
        isPrepared = true
        excuteRunnable = Runnable { this.excuteSwtichBgImageAnim(loadedImage) }
        weakHandler.postDelayed(excuteRunnable, delay)
    }

    fun initTransitionDrawable() {
        // With no drawable on the view, a hint-colour ColorDrawable becomes the starting layer, so
        // the first fade begins from a solid colour.
        val oldDrawable = imageView.drawable ?: ColorDrawable(imageView.context.getResColor(R.color.hint_text_color))
        transitionDrawable = TransitionDrawable(arrayOf(oldDrawable, ColorDrawable()))
        imageView.setImageDrawable(transitionDrawable)
        // Layer ids equal their indices, so backDrawableLayerId also names the layer's position in
        // the fade.
        transitionDrawable.setId(0, LAYER_FIRST)
        transitionDrawable.setId(1, LAYER_SECOND)
        backDrawableLayerId = LAYER_SECOND
    }

    private fun excuteSwtichBgImageAnim(loadedImage: Bitmap) {
        isPrepared = false
        val imgDrawable = imageView.drawable ?: ColorDrawable(imageView.context.getResColor(R.color.hint_text_color))
        // If another drawable replaced the transition, a new one is built around it and the method
        // recurses once; after initTransitionDrawable the view holds a TransitionDrawable, so the
        // recursion stops.
        if (imgDrawable is TransitionDrawable) {
            transitionDrawable = imgDrawable
            transitionDrawable.setDrawableByLayerId(backDrawableLayerId, BitmapDrawable(loadedImage))
            // Trace: back starts at SECOND, so the first bitmap goes into layer 1, back becomes
            // FIRST, and startTransition fades 0→1; the next bitmap goes into layer 0 and
            // reverseTransition fades back to it.
            backDrawableLayerId = select(backDrawableLayerId == LAYER_FIRST, LAYER_SECOND, LAYER_FIRST)
            if (backDrawableLayerId == LAYER_FIRST)
                transitionDrawable.startTransition(duration)
            else
                transitionDrawable.reverseTransition(duration)
        } else {
            initTransitionDrawable()
            excuteSwtichBgImageAnim(loadedImage)
        }
    }

    companion object {
        val duration = 1000//动画执行时长
        val delay = 500L//延迟播放
        val LAYER_FIRST = 0//第一层
        val LAYER_SECOND = 1//第二层
    }
}
