/*
 * The two sides of the downloading list: DownloadingPresenter implements Presenter, and the View
 * side receives its row and toolbar updates.
 */
package com.quavivik.hsdownload.ui

import com.quavivik.hsbase.mvp.ILifecyclePresenter
import com.quavivik.hsbase.mvp.IMVPView
import com.quavivik.hsinterface.download.DownloadItem

/**
 * The downloading list: items not yet completed, with start/pause and delete.
 */
interface DownloadingContract {

    interface View : IMVPView<Presenter> {
        fun onDataSetChanged()
        fun onDataSetChanged(pos: Int)
        fun onDataSetSizeChanged()
        fun showListView()
        fun showPlayAll()
        fun showPauseAll()
        fun checkIsShowAllPlay()
        fun onDownloadItemStatusChanged()
        fun onDownloadingProgressChanged(pos: Int)
        /**
         * delete and deleteAll are called only after the presenter has already removed the items
         * from getDownloadItems.
         */
        fun delete(pos: Int)
        fun deleteAll()
    }

    interface Presenter : ILifecyclePresenter {
        fun getDownloadItems(): MutableList<DownloadItem>
        fun isShowAllPlay(): Boolean
        fun onItemClick(pos: Int)
        fun deleteItem(pos: Int)
        fun deleteAll()
        fun toggleAllPlayOrPause()
    }
}
