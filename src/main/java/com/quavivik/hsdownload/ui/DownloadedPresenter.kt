/*
 * Drives a list of completed downloads, showing either every task's items or only those of mTaskId
 * when it is non-empty. onNeedData registers for download callbacks and TYPE_DELETE bus events,
 * then loads, filters and sorts items on the executor and swaps them into dataList, which the view
 * reads through getMyList. Selection is stored on each DownloadItem. Manager mode turns item
 * clicks into selection toggles instead of opening the item's scheme. Deletes shrink dataList at
 * once, then queue the store deletion followed by ClearDownloadRecordsRunnable, whose bus event
 * comes back through onReceiveMsg and reloads the list. onDestroy must be called to undo the
 * registrations made in onNeedData.
 */
package com.quavivik.hsdownload.ui

import android.app.Activity
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.widget.AdapterView
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.hsdownload.R
import com.quavivik.hsdownload.item.DownloadEventKey
import com.quavivik.hsdownload.item.OnDownloadItemDeleteListener
import com.quavivik.hsinterface.download.HSDownloadConstats
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.download.OnHSDownLoadListener
import com.quavivik.hsinterface.eventbus.HSEventBusHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsdownload.ui.tracking.DownloadTrackingKeys
import com.quavivik.hsutils.showToast
import com.quavivik.hsview.dialog.CommonListDialog
import kotlin.jvm.internal.Ref

class DownloadedPresenter(var _view : DownloadedContract.View?, var mTaskId: String?) : DownloadedContract.Presenter, OnHSDownLoadListener, OnDownloadItemDeleteListener {
    var dataList: MutableList<DownloadItem> = ArrayList()
    var isManagerMode = false
    var mContext: Activity? = null
    var mDownloadDelDialog: DownloadDelDialog? = null

    override fun getMyList(): MutableList<DownloadItem> = dataList

    override fun isManageModel() = isManagerMode

    /**
     * A null or empty mTaskId means the all-downloads list.
     */
    private fun isFromDownloadLessson() = !TextUtils.isEmpty(mTaskId)

    override fun onDestroy() {
        HSDownloadHammer.unRegisterListener(this)
        HSEventBusHammer.unregister(DownloadEventKey.TYPE_DELETE, this)
    }

    override fun onNeedData() {
        HSDownloadHammer.registerListener(this)
        HSEventBusHammer.register(DownloadEventKey.TYPE_DELETE, this)
        // mContext stays null when the view is not a Fragment, so later tracking calls and dialogs
        // get a null context.
        mContext = (_view as? Fragment)?.activity

        var itemList: List<DownloadItem> = emptyList()
        // The second Runnable reads itemList as written by the first, so this depends on
        // TaskExecutor running them in that order.
        TaskExecutor.execute(
                Runnable {
                    itemList = when {
                        isFromDownloadLessson() -> HSDownloadHammer.queryDownloadItemsOfTask(mTaskId).filter { it.downloadStatus == DownloadItem.DownloadStatus.COMPLETED }.sortedWith(TaskDownloadItemComparator()).toMutableList()
                        else -> HSDownloadHammer.queryDownloadItems().filter { it.downloadStatus == DownloadItem.DownloadStatus.COMPLETED }.sortedWith(AllDownloadItemComparator()).toMutableList()
                    }
                },
                Runnable {
                    // Clearing and refilling keeps the same list instance that getMyList hands
                    // out, so the view's reference stays valid.
                    dataList.clear()
                    dataList.addAll(itemList)
                    _view?.onDataLoaded()
                }
        )
    }

    override fun toggleSelectItem(position: Int) {
        // The position is not range-checked here, so callers must pass a valid index into
        // dataList.
        dataList[position].isSelected = !dataList[position].isSelected
        _view?.onItemSelectChanged(position)
        onSelectItemChange()
    }

    override fun onItemClick(position: Int) {
        when {
            isManagerMode -> {
                toggleSelectItem(position)
            }
            else -> {
                EventTracker.getInstance()
                        .start(mContext, DownloadTrackingKeys.lessonItemEvent)
                        .addParam(DownloadTrackingKeys.subtaskIdParam, dataList[position].subtaskId)
                        .commitEvent()

                when {
                    // On the per-task page the scheme gets a download-source parameter appended
                    // before it is opened.
                    isFromDownloadLessson() -> DownloadSchemeHelper.openScheme(mContext, DownloadSchemeHelper.appendInfoToScheme(dataList[position].scheme, HSDownloadConstats.DOWNLOAD_SOURCE, HSDownloadConstats.DOWNLOAD_SOURCE_FROM_TASK_TAB))
                    else -> DownloadSchemeHelper.openScheme(mContext, dataList[position].scheme)
                }
            }
        }
    }

    override fun onItemLongClick(position: Int) {
        // With no Activity, the long press shows nothing.
        mContext?.let { context ->
            CommonListDialog.show(context, mutableListOf(context.resources.getString(com.quavivik.hsdownload.R.string.download_long_press_delete)), AdapterView.OnItemClickListener { _, _, _, _ -> onDelete(position) })
        }
    }

    override fun onCancel() {
        isManagerMode = false
        dataList.forEach { i -> i.isSelected = false }
        _view?.onExitManagerMode()
        EventTracker.getInstance().start(mContext, DownloadTrackingKeys.cancelEvent).commitEvent()
    }

    override fun toggleAllSelect() {
        // Counts the selected items. For example, with 3 of 3 selected everything is cleared,
        // while with 2 of 3 selected everything is set. An empty list counts as all selected, and
        // the loop below does nothing.
        val allSelect = dataList.size == dataList.fold(0) { acc: Int, item: DownloadItem -> if (item.isSelected) acc + 1 else acc }

        dataList.forEach { i -> i.isSelected = !allSelect }
        _view?.onAllSelectChanged()

        EventTracker.getInstance()
                .start(mContext, if (isFromDownloadLessson()) DownloadTrackingKeys.toggleAllEventLesson else DownloadTrackingKeys.toggleAllEventNoLesson)
                .commitEvent()

        onSelectItemChange()
    }

    override fun onDelete(position: Int) {
        // Only the upper bound is checked. With an empty list, size - 1 is -1, so any non-negative
        // position is skipped.
        if (position <= dataList.size - 1) {
            val downloadItem = dataList[position]
            // The store deletion is queued while the list is updated right away, so the UI does
            // not wait for it.
            TaskExecutor.execute(DeleteItemsRunnable(listOf(Pair(downloadItem.taskId, downloadItem.subtaskId))), ClearDownloadRecordsRunnable)
            // The item is removed before onItemDeleted so the view sees the shortened list.
            dataList.removeAt(position)
            _view?.onItemDeleted(position)
            showToast(R.string.download_del_succeed)

            EventTracker.getInstance()
                    .start(mContext, if (isFromDownloadLessson()) DownloadTrackingKeys.deleteEventLesson else DownloadTrackingKeys.deleteItemEventNoLesson)
                    .addParam(DownloadTrackingKeys.subtaskIdParam, downloadItem.subtaskId)
                    .commitEvent()

            // This runs after the removal so that an empty list leaves manager mode and may close
            // the per-task page.
            checkIsAllDeleted()
            onSelectItemChange()
        }
    }

    override fun onDeleteSelected() {
        EventTracker.getInstance()
                .start(mContext, if (isFromDownloadLessson()) DownloadTrackingKeys.deleteEventLesson else DownloadTrackingKeys.deleteSelectedEventNoLesson)
                .addParam(DownloadTrackingKeys.subtaskIdParam, dataList.filter { it -> it.isSelected }.map { it.subtaskId }.joinToString(","))
                .commitEvent()

        deleteSubtaskItems(dataList.filter { i -> i.isSelected })
    }

    private fun deleteSubtaskItems(items: List<DownloadItem>) {
        TaskExecutor.execute(DeleteItemsRunnable(items.map { Pair(it.taskId, it.subtaskId) }), ClearDownloadRecordsRunnable)

        // removeAll matches by equals. The items were taken from dataList itself.
        dataList.removeAll(items)
        _view?.onItemsDeleted()
        showToast(R.string.download_del_succeed)

        checkIsAllDeleted()
        onSelectItemChange()
    }

    private fun checkIsAllDeleted() {
        // 删除后若列表中无数据, 退出管理模式
        if (dataList.size == 0) {
            isManagerMode = false
            _view?.onExitManagerMode()
            // 当页面是单个课程任务下载列表页面时，此时删除所有任务后直接关闭页面
            if (isFromDownloadLessson()) _view?.close()
        }
    }

    override fun onClickManager() {
        // Old selections are cleared so manager mode always starts with nothing selected.
        dataList.forEach { i -> i.isSelected = false }

        isManagerMode = true
        _view?.onEnterManagerMode()
        onSelectItemChange()

        EventTracker
                .getInstance()
                .start(mContext, if (isFromDownloadLessson()) DownloadTrackingKeys.manageEventLesson else DownloadTrackingKeys.manageEventNoLesson)
                .commitEvent()
    }

    override fun onBackPressHandled(): Boolean {
        // Returns true only when the back press was consumed by leaving manager mode.
        val dispatchBackPressed = isManagerMode
        if (isManagerMode) onCancel()
        return dispatchBackPressed
    }

    override fun showDelDialog(position: Int) {
        mDownloadDelDialog = DownloadDelDialog(mContext)
        // The dialog is told that one item will be deleted.
        mDownloadDelDialog?.setupDelView(1, { onDelete(position) })
        mDownloadDelDialog?.show()
    }

    override fun showDelSelectedDialog() {
        // With no items selected, no dialog is shown.
        val s = dataList.filter { downloadItem -> downloadItem.isSelected }.count()
        if (s > 0) {
            mDownloadDelDialog = DownloadDelDialog(mContext)
            mDownloadDelDialog?.setupDelView(s, { onDeleteSelected() })
            mDownloadDelDialog?.show()
        }
    }

    override fun onAddNewCompleteDownloadItem(taskId: String?, subTaskId: String?) {
        // filled in by the background task, read on completion
        val newItem = Ref.ObjectRef<DownloadItem?>()
        newItem.element = null
        // If AddCompleteItemRunnable leaves the element null, nothing is added. Otherwise the item
        // goes to index 0, so the newest download appears first.
        TaskExecutor.execute(
                AddCompleteItemRunnable(newItem, taskId, subTaskId),
                Runnable {
                    if (newItem.element != null) {
                        dataList.add(0, newItem.element!!)
                        _view?.onItemAdded()
                    }
                }
        )
    }
    override fun onDownloadItemStatusChanged(downloadItem: DownloadItem) {
        // Adds an item only if it is completed and not already in the list. On the per-task page
        // it must also belong to mTaskId: an item of task "t2" is ignored while mTaskId is "t1".
        if (downloadItem.downloadStatus == DownloadItem.DownloadStatus.COMPLETED && !dataList.contains(downloadItem) && (!isFromDownloadLessson() || downloadItem.taskId == mTaskId)) {
            onAddNewCompleteDownloadItem(downloadItem.taskId, downloadItem.subtaskId)
        }
    }

    /**
     * Progress is ignored because the list only holds completed items.
     */
    override fun onDownloadingProgressChanged(item: DownloadItem, downloadSpeed: Float) {
    }

    override fun onSelectItemChange() {
        _view?.onSelectCountChanged()
    }
    override fun onReceiveMsg(name: String, action: String, params: Map<String, String>) {
        // Any TYPE_DELETE event, including the one posted after this presenter's own deletes,
        // triggers a full reload.
        if (name == DownloadEventKey.TYPE_DELETE) {
            onNeedData()
        }
    }
}
