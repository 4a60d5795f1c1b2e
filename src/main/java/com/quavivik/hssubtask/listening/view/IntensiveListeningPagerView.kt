/*
 * Supplies the two content pages of the listening pager, a simple album page and an intensive
 * lyrics page, by creating each fragment from its class name. It also reports which pager page the
 * user stays on as a tracking event.
 */
package com.quavivik.hssubtask.listening.view

import android.content.Context
import android.support.v4.app.Fragment
import android.util.AttributeSet

import com.quavivik.content.listening.fragment.BaseListeningAlbumFragment
import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.fragment.SimpleListeningAlbumFragment
import com.quavivik.content.listening.view.AbsHSListeningPagerView
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hssubtask.listening.view.fragment.IntensiveListeningLrcFragment

class IntensiveListeningPagerView(context: Context?, attrs: AttributeSet?) : AbsHSListeningPagerView(context, attrs) {


    override fun getAlbumFragment(): BaseListeningAlbumFragment {
        // Fragment.instantiate builds a fresh instance through the fragment's no-argument
        // constructor on each call, so every call returns a new album fragment.
        return Fragment.instantiate(context,SimpleListeningAlbumFragment::class.java.name) as SimpleListeningAlbumFragment
    }

    override fun getLrcFragment(): ListeningLrcFragment {
        return Fragment.instantiate(context,IntensiveListeningLrcFragment::class.java.name) as IntensiveListeningLrcFragment
    }
    override fun biPageSelectEvent(position: Int) {
        // Reports which page the user is staying on
        val event = EventTracker.getInstance().start(
            context,
            "task_writing_listen_page_stay"
        );
        // Positions 0, 1 and 2 map to the "tasklist", "listening" and "article" pages; any other
        // position leaves the event without a page parameter.
        when (position) {
            0-> {
                event.addParam(
                    "page",
                    "tasklist"
                );

            }
            1-> {
                event.addParam(
                    "page",
                    "listening"
                );
            }
            2-> {
                event.addParam(
                    "page",
                    "article"
                );
            }
            else->{

            }
        }
        // The event is committed on every call, including for unmapped positions.
        event.commitEvent()
    }


}
