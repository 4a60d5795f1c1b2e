package com.quavivik.hstask.lesson.menu.view

import android.widget.AbsListView

/**
 * The lesson menu's tabs share one collapsing header: each tab reports its list's scroll, and the
 * host asks a tab to scroll so that its list starts below the header.
 */
interface IScrollTabHolder {

    fun adjustScroll(scrollHeight: Int)

    fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int, pagePosition: Int)
}
