/*
 * Puts one CardSlidePanel over the whole frame and fills it through a CardSlideAdapter that data()
 * builds over the given slides. Nothing shows until data() is called, and each call sets a new
 * adapter over the new list. card() hands out the panel itself, so callers reach its other
 * controls through it.
 */
package com.quavivik.content.slide.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quavivik.card.CardSlideAdapter
import com.quavivik.card.CardSlidePanel
import com.quavivik.hsmark.model.HSTagNode

/**
 * The slide lesson's stack of cards, one LessonSlideView per slide, swiped through with a
 * CardSlidePanel.
 */
class LessonSlideStackView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val panel = CardSlidePanel(context)

    init {
        addView(panel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun card(): CardSlidePanel = panel

    /**
     * Shows the slides, opening on the card at position (0-based).
     */
    fun data(slides: List<List<HSTagNode>>, position: Int) {
        panel.setAdapter(object : CardSlideAdapter {
            override fun getCount(): Int = slides.size

            // Views are made here without a slide and filled by index in bindView, so one view
            // made here can be bound to different slides.
            override fun createView(parent: ViewGroup, dataIndex: Int): View {
                val slide = LessonSlideView(parent.context)
                slide.initData(true)
                return slide
            }

            // The cast holds because createView makes only LessonSlideView; dataIndex must lie in
            // 0 until slides.size.
            override fun bindView(view: View, dataIndex: Int) {
                (view as LessonSlideView).setData(slides[dataIndex])
            }
        }, position)
    }
}
