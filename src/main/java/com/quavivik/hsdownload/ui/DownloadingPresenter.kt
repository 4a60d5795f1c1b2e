/*
 * Keeps a list of unfinished downloads in step with the download service. onNeedData registers as
 * a listener and loads the items. Status and progress callbacks then update the list in place, and
 * onDestroy unregisters. Loads and status changes end with checkIsShowAllPlay, so the toolbar
 * button follows the list.
 */
package com.quavivik.hsdownload.ui

import android.support.v4.app.Fragment
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.download.OnHSDownLoadListener

/**
 * Backs the downloading list: every item not yet completed, in the queue's order. A click pauses
 * a running or waiting item and restarts a paused or failed one; the toolbar does the same for
 * all items, and clears the list after a confirm.
 */
class DownloadingPresenter(var _view: DownloadingContract.View?) : DownloadingContract.Presenter, OnHSDownLoadListener {

    /**
     * The view reads this same list object, so it is only changed in place and never replaced.
     */
    private val downloadItems: MutableList<DownloadItem> = ArrayList()

    override fun getDownloadItems(): MutableList<DownloadItem> = downloadItems

    override fun onNeedData() {
        HSDownloadHammer.registerListener(this)
        var loaded: List<DownloadItem> = emptyList()
        TaskExecutor.execute(
                Runnable {
                    loaded = HSDownloadHammer.queryDownloadItems(null)
                            .filter { it.downloadStatus != DownloadItem.DownloadStatus.COMPLETED }
                },
                Runnable {
                    downloadItems.clear()
                    downloadItems.addAll(loaded)
                    _view?.onDataSetChanged()
                    _view?.checkIsShowAllPlay()
                }
        )
    }

    override fun onDestroy() {
        HSDownloadHammer.unRegisterListener(this)
    }

    /**
     * "Start all" is offered when nothing is running or waiting.
     */
    override fun isShowAllPlay(): Boolean = downloadItems.none { isActive(it) }

    /**
     * Only DOWNLOADING and PENDING count as active. For example, one PENDING item among paused
     * ones makes isShowAllPlay false, so the toolbar pauses all.
     */
    private fun isActive(item: DownloadItem) =
            item.downloadStatus == DownloadItem.DownloadStatus.DOWNLOADING ||
                    item.downloadStatus == DownloadItem.DownloadStatus.PENDING

    override fun onItemClick(pos: Int) {
        // Positions outside the list do nothing.
        if (pos < 0 || pos >= downloadItems.size) {
            return
        }
        val item = downloadItems[pos]
        if (isActive(item)) {
            // The list is not changed here; the new status comes back through
            // onDownloadItemStatusChanged.
            HSDownloadHammer.pauseDownloadItem(item)
        } else {
            HSDownloadHammer.startDownloadItem(item)
        }
    }

    override fun deleteItem(pos: Int) {
        if (pos < 0 || pos >= downloadItems.size) {
            return
        }
        // The item leaves the list before the view is told, so delete(pos) sees the list without
        // it. Storage is cleared afterwards through TaskExecutor.
        val item = downloadItems.removeAt(pos)
        TaskExecutor.execute(DeleteItemsRunnable(listOf(Pair(item.taskId, item.subtaskId))), ClearDownloadRecordsRunnable)
        _view?.delete(pos)
        _view?.onDataSetSizeChanged()
    }

    override fun deleteAll() {
        // The dialog needs an activity. If the view is not an attached Fragment, or the list is
        // empty, nothing is shown.
        val context = (_view as? Fragment)?.activity ?: return
        if (downloadItems.isEmpty()) {
            return
        }
        val dialog = DownloadDelDialog(context)
        dialog.setupCleanView(downloadItems.size) {
            // This runs on confirm, so it takes the items in the list at that moment, not those
            // present when the dialog opened.
            val items = downloadItems.map { Pair(it.taskId, it.subtaskId) }
            downloadItems.clear()
            TaskExecutor.execute(DeleteItemsRunnable(items), ClearDownloadRecordsRunnable)
            _view?.deleteAll()
        }
        dialog.show()
    }

    override fun toggleAllPlayOrPause() {
        if (isShowAllPlay()) {
            // A copy is passed, so later changes to downloadItems do not touch what the service
            // received. The button flips at once instead of waiting for status callbacks.
            HSDownloadHammer.startDownloadItems(downloadItems.toList())
            _view?.showPauseAll()
        } else {
            HSDownloadHammer.pauseDownloadItems(downloadItems.toList())
            _view?.showPlayAll()
        }
    }

    override fun onDownloadItemStatusChanged(item: DownloadItem) {
        // Items match by taskId and subtaskId, so the incoming object replaces the stored one for
        // the same subtask.
        val pos = downloadItems.indexOfFirst { it.taskId == item.taskId && it.subtaskId == item.subtaskId }
        if (item.downloadStatus == DownloadItem.DownloadStatus.COMPLETED) {
            // A completed item leaves this list; the completed list picks it up.
            if (pos >= 0) {
                downloadItems.removeAt(pos)
            }
        } else if (pos >= 0) {
            downloadItems[pos] = item
        } else {
            // An unfinished item that is not yet listed is appended at the end.
            downloadItems.add(item)
        }
        _view?.onDownloadItemStatusChanged()
        _view?.checkIsShowAllPlay()
    }

    override fun onDownloadingProgressChanged(item: DownloadItem, downloadSpeed: Float) {
        val pos = downloadItems.indexOfFirst { it.taskId == item.taskId && it.subtaskId == item.subtaskId }
        if (pos >= 0) {
            downloadItems[pos] = item
            _view?.onDownloadingProgressChanged(pos)
        }
    }
}
