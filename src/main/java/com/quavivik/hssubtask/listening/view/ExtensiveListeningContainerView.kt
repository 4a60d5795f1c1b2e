/*
 * Inflates the extensive listening layout into itself and hands three of its children to
 * AbsHSListeningContainerView through the overridden getters.
 */
package com.quavivik.hssubtask.listening.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.quavivik.content.listening.view.AbsHSListeningContainerView
import com.quavivik.content.listening.view.AbsHSListeningPagerView
import com.quavivik.content.listening.view.BaseListeningAudioUI
import com.quavivik.content.listening.view.HSListeningIndicatorContainerView
import com.quavivik.hssubtask.R

/**
 * The extensive listening screen's container: its pager (album, text and menu pages), the page
 * indicator and the player bar with play mode and play list buttons.
 */
class ExtensiveListeningContainerView(
    context: Context?, attrs: AttributeSet?,
    defStyleAttr: Int
) : AbsHSListeningContainerView(context, attrs, defStyleAttr) {
    var mViewPager: ExtensiveListeningPagerView
    var mIndicatorContainerView: HSListeningIndicatorContainerView
    var mPlayLayout: ExtensiveListeningAudioUI

    /**
     * The two-argument form used for XML inflation passes 0 as the default style.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Inflating with this as root attaches the layout's children here, so findViewById below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.view_listening_extensive, this)
        // The !! throws at construction if the layout lacks one of these ids, so the getters never
        // return null.
        mViewPager = findViewById<ExtensiveListeningPagerView>(R.id.listening_viewpager)!!
        mIndicatorContainerView = findViewById<HSListeningIndicatorContainerView>(R.id.indicator_layout)!!
        mPlayLayout = findViewById<ExtensiveListeningAudioUI>(R.id.play_ui)!!
    }

    override fun getListeningPagerView(): AbsHSListeningPagerView {
        return mViewPager
    }

    override fun getHSListeningIndicatorContainerView(): HSListeningIndicatorContainerView {
        return mIndicatorContainerView
    }

    override fun getPlayControllerView(): BaseListeningAudioUI {
        return mPlayLayout
    }
}
