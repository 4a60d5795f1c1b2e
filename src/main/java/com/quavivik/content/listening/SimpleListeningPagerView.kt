/*
 * Supplies the simple album page and the lyrics page to AbsHSListeningPagerView, and creates a new
 * fragment instance each time one of the getters is called.
 */
package com.quavivik.content.listening

import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet

import com.quavivik.content.listening.fragment.BaseListeningAlbumFragment
import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.fragment.SimpleListeningAlbumFragment
import com.quavivik.content.listening.view.AbsHSListeningPagerView

/**
 * 简版听力ViewPager
 * */
class SimpleListeningPagerView : AbsHSListeningPagerView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Fragment.instantiate builds the fragment reflectively by class name, using its no-argument
     * constructor and no arguments bundle.
     */
    override fun getAlbumFragment(): BaseListeningAlbumFragment =
            Fragment.instantiate(context,
                    SimpleListeningAlbumFragment::class.java.name) as SimpleListeningAlbumFragment

    override fun getLrcFragment(): ListeningLrcFragment =
            Fragment.instantiate(context,
                    ListeningLrcFragment::class.java.name) as ListeningLrcFragment

    /**
     * Page selection is ignored here, and nothing is recorded.
     */
    override fun biPageSelectEvent(position: Int) {

    }
}
