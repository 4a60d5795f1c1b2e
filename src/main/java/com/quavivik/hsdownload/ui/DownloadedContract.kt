/*
 * Splits the completed-downloads screen into two interfaces: DownloadedFragment implements View
 * and builds a DownloadedPresenter for Presenter. The page forwards row clicks, long presses,
 * checkbox taps and toolbar buttons to the Presenter.
 */
package com.quavivik.hsdownload.ui

import com.quavivik.hsbase.mvp.ILifecyclePresenter
import com.quavivik.hsbase.mvp.IMVPView
import com.quavivik.hsinterface.download.DownloadItem

/**
 * The completed-downloads list: what the presenter asks of the page, and what the page asks of
 * the presenter.
 */
interface DownloadedContract {

    interface View : IMVPView<Presenter> {
        fun onDataLoaded()
        fun onItemSelectChanged(position: Int)
        fun onAllSelectChanged()
        fun onEnterManagerMode()
        fun onExitManagerMode()
        fun onItemDeleted(position: Int)
        fun onItemsDeleted()
        fun onItemAdded()
        fun onSelectCountChanged()
    }

    /**
     * After any data callback on View, the page reads getMyList and shows that list as is.
     * isManageModel decides whether the manage button cancels manage mode or enters it.
     */
    interface Presenter : ILifecyclePresenter {
        fun getMyList(): MutableList<DownloadItem>
        fun isManageModel(): Boolean
        fun toggleSelectItem(position: Int)
        fun onItemClick(position: Int)
        fun onItemLongClick(position: Int)
        fun onCancel()
        fun toggleAllSelect()
        fun onDelete(position: Int)
        fun onDeleteSelected()
        fun onClickManager()
        fun onBackPressHandled(): Boolean
        fun showDelDialog(position: Int)
        fun showDelSelectedDialog()
        fun onAddNewCompleteDownloadItem(taskId: String?, subTaskId: String?)
        fun onSelectItemChange()
    }
}
