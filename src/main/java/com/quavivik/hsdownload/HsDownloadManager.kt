/*
 * Keeps an in-memory list of download items mirrored in a database, runs them one at a time
 * through HSDownloadItemManager, and reports status and progress to registered listeners. Public
 * calls (add, start, pause, delete, query) first reload the list from the database when a
 * requested item is missing, then change statuses, persist them and post notifications. The item
 * manager calls back into onStart, onProgress, onSuccess, onFailure, onPause and onDelete, which
 * update the matching list entry and usually hand the queue on through autoStartDownload. A
 * preference flag is set whenever the queue is advanced and cleared only by exit, so a later
 * construction that still finds it set pauses leftover active items.
 */
package com.quavivik.hsdownload

import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.common.util.Logger
import com.quavivik.common.util.ToastUtils
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsdownload.item.HSDownloadItemManager
import com.quavivik.hsdownload.item.OnDownloadItemListening
import com.quavivik.hsdownload.ui.tracking.DownloadTrackingKeys
import com.quavivik.hsinterface.base.AbsListenerManager
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.IHSDownload
import com.quavivik.hsinterface.download.OnHSDownLoadListener
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hsinterface.tracking.EventTracker
import com.lordario.andex.select

/**
 * Listener type, item and Float progress are the types that postAllListener passes on to
 * onActionNotified.
 */
class HsDownloadManager : AbsListenerManager<OnHSDownLoadListener, DownloadItem, Float>(),
    OnDownloadItemListening, IHSDownload {
    /**
     * Action codes passed to postAllListener; onActionNotified uses them to pick the listener
     * method.
     */
    private val ACTION_TYPE_STATUS_CHANGE = 1
    private val ACTION_TYPE_PROCESS = 2
    private val exitExceptionKey = "key_exit_exception"

    /**
     * Cache of items; every lookup here uses DownloadItem equality, so whatever equals compares
     * decides what counts as the same item.
     */
    private val itemList = mutableListOf<DownloadItem>()

    init {
        // Registering first means callbacks from the item manager reach this instance even while
        // the pause below is still queued.
        HSDownloadItemManager.registerListener(this)
        //用于匹配可能出现的异常退出
        if (PreferenceStore.getBoolean(exitExceptionKey, false)) {
            //防止阻塞初始化
            TaskExecutor.execute { this.pauseActiveItems() }
        }
    }

    @Synchronized
    private fun pauseActiveItems() {
        //异常退出，优先暂停有正在下载，或者等待下载的任务
        pauseDownloadItems(getAllReadyItems())
    }

    /**
     * Runs once per listener; a null item or an unknown action type does nothing, and progress is
     * delivered only when it is non-null.
     */
    override fun onActionNotified(
        listener: OnHSDownLoadListener,
        actionType: Int,
        downloadItem: DownloadItem?,
        progress: Float?,
        vararg params: Any
    ) {
        downloadItem?.run {
            when (actionType) {
                ACTION_TYPE_STATUS_CHANGE -> {
                    Logger.debug("onActionNotified actionType = $actionType, item = $downloadItem")
                    listener.onDownloadItemStatusChanged(downloadItem)
                }
                ACTION_TYPE_PROCESS -> {
                    progress?.apply {
                        listener.onDownloadingProgressChanged(downloadItem, this)
                    }
                }
            }
        }
    }

    /**
     * Returns null if any of the three arguments is null; otherwise the path comes from
     * HSDownloadFileHelper.
     */
    override fun getDownloadFilePath(taskId: String?, subtaskId: String?, url: String?): String? {
        if (taskId == null || subtaskId == null || url == null) return null
        return HSDownloadFileHelper.buildDownloadFilePath(taskId, subtaskId, url)
    }

    /**
     * Callbacks for items not in itemList are ignored; for a known item this shows a toast,
     * persists FAILED, notifies, moves the queue to the next PENDING item and records a failure
     * event.
     */
    @Synchronized
    override fun onFailure(downloadItem: DownloadItem?, errorCode: Int) {
        Logger.debug("downloadItem = $downloadItem")
        itemList.firstOrNull {
            it == downloadItem
        }?.apply {
            ToastUtils.show(
                AppEnvironment.getInstance().context,
                com.quavivik.hsdownload.R.string.download_subtask_failed
            )
            downloadStatus = DownloadItem.DownloadStatus.FAILED
            HSDownloadDataHelper.updateItem(this)
            postAllListener(ACTION_TYPE_STATUS_CHANGE, deepClone())
            autoStartDownload()
            EventTracker.getInstance()
                .start(
                    AppEnvironment.getInstance().context,
                    DownloadTrackingKeys.downloadEvent()
                )
                .addParam(DownloadTrackingKeys.statusKey(), DownloadTrackingKeys.failureValue())
                .addParam(DownloadTrackingKeys.subtaskIdKey(), downloadItem?.subtaskId)
                .commitEvent()
        }
    }


    /**
     * Progress is neither stored nor persisted; listeners receive the argument item rather than
     * the cached entry.
     */
    @Synchronized
    override fun onProgress(downloadItem: DownloadItem, progress: Float) {
        itemList.firstOrNull {
            it == downloadItem
        }?.apply {
            postAllListener(ACTION_TYPE_PROCESS, downloadItem, progress)
        }
    }

    /**
     * Marks the entry DOWNLOADING; autoStartDownload sets this before starting without posting, so
     * this callback is what tells listeners.
     */
    @Synchronized
    override fun onStart(downloadItem: DownloadItem) {
        Logger.debug("downloadItem = $downloadItem")
        itemList.firstOrNull {
            it == downloadItem
        }?.apply {
            downloadStatus = DownloadItem.DownloadStatus.DOWNLOADING
            HSDownloadDataHelper.updateItem(this)
            postAllListener(ACTION_TYPE_STATUS_CHANGE, deepClone())
        }
    }

    /**
     * The entry becomes COMPLETED, and only then is the next PENDING item started.
     */
    @Synchronized
    override fun onSuccess(downloadItem: DownloadItem) {
        Logger.debug("downloadItem = $downloadItem")
        itemList.firstOrNull {
            it == downloadItem
        }?.apply {
            downloadStatus = DownloadItem.DownloadStatus.COMPLETED
            HSDownloadDataHelper.updateItem(this)
            postAllListener(ACTION_TYPE_STATUS_CHANGE, deepClone())
            autoStartDownload()
            EventTracker.getInstance()
                .start(
                    AppEnvironment.getInstance().context,
                    DownloadTrackingKeys.downloadEvent()
                )
                .addParam(DownloadTrackingKeys.statusKey(), DownloadTrackingKeys.successValue())
                .addParam(DownloadTrackingKeys.subtaskIdKey(), downloadItem.subtaskId)
                .commitEvent()
        }
    }

    @Synchronized
    override fun onPause(downloadItem: DownloadItem, reason: Int) {
        Logger.debug("downloadItem = $downloadItem")
        itemList.firstOrNull {
            it == downloadItem
        }?.apply {
            downloadStatus = DownloadItem.DownloadStatus.PAUSE
            HSDownloadDataHelper.updateItem(this)
            postAllListener(ACTION_TYPE_STATUS_CHANGE, deepClone())
            // A normal pause comes from pauseDownloadItems or exit and sweeps the remaining active
            // items to PAUSE; any other reason lets the queue continue with the next PENDING item.
            if (reason == HSDownloadItemManager.PAUSE_REASON_NORMAL) {
                //任务暂停是正常暂停
                pauseDownloadItems(getAllReadyItems())
            } else {
                autoStartDownload()
            }
        }
    }

    /**
     * Only advances the queue; removal from itemList and the database already happened in
     * delDownloadItems.
     */
    @Synchronized
    override fun onDelete(downloadItem: DownloadItem) {
        autoStartDownload()
    }


    @Synchronized
    override fun queryDownloadItem(taskId: String?, subtaskId: String?): DownloadItem? {
        if (taskId == null || subtaskId == null) return null
        return queryDownloadItems(listOf(taskId to subtaskId)).let {
            select(it.isEmpty(), { null }, { it[0] })
        }
    }

    /**
     * A null list forces a full reload and returns every item; otherwise the cache is reloaded
     * only when some requested id is missing. Example: cache holds (t1,s1), request is
     * (t1,s1),(t1,s2): reload, then both are returned if the database has them.
     */
    @Synchronized
    override fun queryDownloadItems(itemIds: List<Pair<String, String>>?): List<DownloadItem> {
        return if (itemIds == null) {
            //重新从数据库重载数据
            reloadItems()
            // Results are deepClone() values rather than the list entries themselves.
            itemList.map { it.deepClone() }
        } else {
            checkNeedSyncDatabase(itemIds)
            itemList.filter { item ->
                itemIds.any { it.first == item.taskId && it.second == item.subtaskId }
            }.map {
                it.deepClone()
            }
        }
    }

    /**
     * 检查是否需要从数据库中 同步数据
     */
    private fun checkNeedSyncDatabase(itemIds: List<Pair<String, String>>) {
        val items = itemIds.map {
            DownloadItem(taskId = it.first, subtaskId = it.second)
        }
        checkNeedSyncDatabaseItem(items)
    }

    private fun checkNeedSyncDatabaseItem(downloadItems: List<DownloadItem>) {
        // A single missing item triggers a full reload of the list from the database.
        if (!itemList.containsAll(downloadItems)) {
            //有item不存在，从数据库中重载数据
            reloadItems()
        }
    }

    /**
     * Replaces the whole list, so status changes must be persisted before any reload; every status
     * change in this class calls HSDownloadDataHelper first.
     */
    private fun reloadItems() {
        itemList.clear()
        itemList.addAll(HSDownloadDataHelper.getDownloadItems())
    }

    /**
     * Reloads only when the cache is empty, then returns items that are DOWNLOADING or PENDING.
     */
    private fun getAllReadyItems(): List<DownloadItem> {
        if (itemList.isEmpty()) {
            reloadItems()
        }
        return itemList.filter {
            it.downloadStatus == DownloadItem.DownloadStatus.DOWNLOADING
                    || it.downloadStatus == DownloadItem.DownloadStatus.PENDING
        }
    }

    @Synchronized
    override fun delDownloadItem(taskId: String?, subtaskId: String?) {
        if (taskId == null || subtaskId == null) return
        delDownloadItems(listOf(taskId to subtaskId))
    }

    /**
     * The database rows and list entries are removed before the item manager is told, so itemList
     * no longer holds these items when that manager acts on them.
     */
    @Synchronized
    override fun delDownloadItems(itemIds: List<Pair<String, String>>?) {
        itemIds?.run {
            checkNeedSyncDatabase(this)
            HSDownloadDataHelper.deleteItems(this)
            itemList.removeAll {
                itemIds.any { pair ->
                    it.taskId == pair.first && it.subtaskId == pair.second
                }
            }
            itemIds.forEach {
                HSDownloadItemManager.delDownloadItem(it.first, it.second)
            }
        }
    }

    @Synchronized
    override fun pauseDownloadItem(downloadItem: DownloadItem?) {
        downloadItem?.run { pauseDownloadItems(listOf(this)) }
    }

    /**
     * Example: A running, B and C PENDING, pause(A,B,C): B and C become PAUSE and are posted now,
     * A is stopped with the normal reason, and its onPause then finds no active items left.
     */
    @Synchronized
    override fun pauseDownloadItems(downloadItems: List<DownloadItem>?) {
        downloadItems?.run {
            checkNeedSyncDatabaseItem(downloadItems)
            val curDownloadItem = HSDownloadItemManager.getDownloadingItem()
            if (HSDownloadItemManager
                    .isDownloading() && downloadItems.contains(curDownloadItem)
            ) {
                // The recursive call never contains the current item, so it always takes the else
                // branch and marks the queued items PAUSE directly. The running item is then
                // stopped through the item manager, and its status changes only when
                // onPause comes back.
                pauseDownloadItems(downloadItems.filter { it != curDownloadItem })
                //存在正在下载，优先暂停这个
                HSDownloadItemManager.pauseDownloadItem(curDownloadItem, HSDownloadItemManager.PAUSE_REASON_NORMAL)
            } else {
                // Only DOWNLOADING or PENDING entries change; PAUSE, FAILED and COMPLETED items in
                // the request are left as they are.
                val pauseDownloadItems = itemList.filter {
                    downloadItems.contains(it)
                            && (it.downloadStatus == DownloadItem.DownloadStatus.DOWNLOADING
                            || it.downloadStatus == DownloadItem.DownloadStatus.PENDING
                            )
                }
                pauseDownloadItems.forEach {
                    it.downloadStatus = DownloadItem.DownloadStatus.PAUSE
                }
                HSDownloadDataHelper.updateItems(pauseDownloadItems)
                pauseDownloadItems.forEach {
                    // Posts the cached entry itself, unlike the callbacks, which post deepClone().
                    postAllListener(ACTION_TYPE_STATUS_CHANGE, it)
                }
            }
        }
    }

    @Synchronized
    override fun addDownloadItem(downloadItem: DownloadItem?) {
        downloadItem?.run { addDownloadItems(listOf(this)) }
    }

    /**
     * Items already in the list are skipped; the caller's new objects themselves are set to
     * PENDING and become the cached entries.
     */
    @Synchronized
    override fun addDownloadItems(downloadItems: List<DownloadItem>?) {
        Logger.debug("addDownloadItems ...")
        downloadItems?.run {
            checkNeedSyncDatabaseItem(this)
            //只添加不存在的数据
            downloadItems.filter {
                !itemList.contains(it)
            }.apply {
                //更新状态
                forEach { it.downloadStatus = DownloadItem.DownloadStatus.PENDING }
                HSDownloadDataHelper.addItems(this)
                itemList.addAll(this)
                this.forEach {
                    postAllListener(ACTION_TYPE_STATUS_CHANGE, it)
                }
                autoStartDownload()
            }
        }
    }

    /**
     * Starts the first PENDING item in list order, but only when the item manager reports nothing
     * downloading; otherwise the queue waits for the next success, failure or pause callback.
     */
    private fun autoStartDownload() {
        val isDownload = HSDownloadItemManager.isDownloading()
        // Set on every call, before the check, so any queue activity marks the session as not
        // cleanly exited until exit clears it.
        PreferenceStore.putBoolean(exitExceptionKey, true)
        Logger.debug("autoStartDownload ... $isDownload")
        if (!isDownload) {
            itemList.firstOrNull {
                it.downloadStatus == DownloadItem.DownloadStatus.PENDING
            }?.apply {
                downloadStatus = DownloadItem.DownloadStatus.DOWNLOADING
                //本身状态是 pending ，不需要post到外面
                HSDownloadDataHelper.updateItem(this)
                HSDownloadItemManager.startDownloadItem(this)
            }
        }
    }

    @Synchronized
    override fun startDownloadItem(downloadItem: DownloadItem?) {
        downloadItem?.run { startDownloadItems(listOf(this)) }
    }

    /**
     * Only PAUSE or FAILED items are requeued as PENDING; COMPLETED and already active items are
     * ignored, then the queue is kicked.
     */
    @Synchronized
    override fun startDownloadItems(downloadItems: List<DownloadItem>?) {
        downloadItems?.run {
            checkNeedSyncDatabaseItem(this)
            val canStartItems = itemList.filter {
                downloadItems.contains(it) &&
                        (it.downloadStatus == DownloadItem.DownloadStatus.PAUSE
                                || it.downloadStatus == DownloadItem.DownloadStatus.FAILED)
            }

            canStartItems.forEach { it.downloadStatus = DownloadItem.DownloadStatus.PENDING }
            HSDownloadDataHelper.updateItems(canStartItems)
            canStartItems.forEach {
                postAllListener(ACTION_TYPE_STATUS_CHANGE, it)
            }
            autoStartDownload()
        }
    }

    /**
     * Pausing comes first; a normal pause does not call autoStartDownload, so the flag cleared
     * here is not set again unless later calls advance the queue.
     */
    @Synchronized
    override fun exit() {
        //正常退出，暂停所有正在下载或等待下载的任务
        pauseDownloadItems(getAllReadyItems())
        PreferenceStore.putBoolean(exitExceptionKey, false)
    }

    /**
     * Deletes only COMPLETED items of the task, taken from the database; a null taskId gives an
     * empty list and nothing is removed.
     */
    @Synchronized
    override fun deleteDownloadItemsOfTask(taskId: String?) {
        queryDownloadItemsOfTask(taskId).filter {
            it.downloadStatus == DownloadItem.DownloadStatus.COMPLETED
        }.map {
            it.taskId to it.subtaskId
        }.run {
            delDownloadItems(this)
        }
    }

    /**
     * Reads the database directly and does not touch itemList.
     */
    @Synchronized
    override fun queryDownloadItemsOfTask(taskId: String?): List<DownloadItem> {
        taskId?.also {
            return HSDownloadDataHelper.getDownloadItemsOfTask(it)
        }
        return listOf()
    }

    @Synchronized
    override fun queryDownloadTasks(): List<DownloadItem> {
        return HSDownloadDataHelper.getDownloadTasks()
    }
}
