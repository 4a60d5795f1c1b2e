/*
 * Supplies the extensive-listening pager with its album and lyrics fragments and reports which
 * page is shown. The two factory methods create fragments by class name with Fragment.instantiate
 * and return them as the base fragment types the parent pager expects. biPageSelectEvent maps
 * positions 0, 1 and 2 to a page tracking parameter.
 */
package com.quavivik.hssubtask.listening.view

import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet
import com.quavivik.content.listening.fragment.BaseListeningAlbumFragment
import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.view.AbsHSListeningPagerView
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hssubtask.listening.view.fragment.ExtensiveListeningAlbumFragment
import com.quavivik.hssubtask.listening.view.fragment.ExtensiveListeningLrcFragment

/**
 * 拓展听力的页面容器
 * 页面依次为 tasklist，listening，article
 */
class ExtensiveListeningPagerView : AbsHSListeningPagerView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Fragment.instantiate builds a new instance on each call, so each call returns a new fragment
     * and never a cached one.
     */
    override fun getAlbumFragment(): BaseListeningAlbumFragment =
        Fragment.instantiate(
            context,
            ExtensiveListeningAlbumFragment::class.java.name
        ) as ExtensiveListeningAlbumFragment

    override fun getLrcFragment(): ListeningLrcFragment =
        Fragment.instantiate(
            context,
            ExtensiveListeningLrcFragment::class.java.name
        ) as ExtensiveListeningLrcFragment


    /**
     * Each call starts and commits one stay event. For example, position 1 commits page=listening,
     * while any position other than 0, 1 or 2 commits the event without a page parameter.
     */
    override fun biPageSelectEvent(position: Int) {
        var templateEvent = EventTracker.getInstance().start(context, "task_lesson_listen_page_stay")
        when (position) {
            0 -> {
                templateEvent.addParam("page", "tasklist")
            }
            1 -> {
                templateEvent.addParam("page", "listening")
            }
            2 -> {
                templateEvent.addParam("page", "article")
            }
            else -> {
            }
        }
        templateEvent.commitEvent()
    }

}
