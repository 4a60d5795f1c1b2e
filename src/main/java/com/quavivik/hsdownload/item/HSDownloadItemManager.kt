/*
 * Runs one download item at a time: a start call records the item, notifies listeners, checks the
 * network, then fetches the item's API JSON file, whose cmsMedia entries are appended to
 * mDownloadList after the API entry. This object is passed as the callback to ApiDispatcher.send,
 * so onStart, onSuccess, onFailure and onProgress drive the queue: each success marks an entry
 * downloaded, persists progress, and either requests the next pending entry or finishes.
 * mDownloadItem, mIsDownloading, mDownloadList and the speed calculator are shared state, reset
 * together by clearDownloadingItem on success, failure, pause or deletion of the current item.
 * Events reach listeners through postAllListener and onActionNotified.
 */
package com.quavivik.hsdownload.item

import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.common.util.FileUtil
import com.quavivik.common.util.Logger
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsdownload.HSDownloadDataHelper
import com.quavivik.hsdownload.model.DownloadRes
import com.quavivik.hsdownload.model.DownloadResWrapper
import com.quavivik.hsinterface.base.AbsListenerManager
import com.quavivik.hsinterface.common.dispatch.ApiDispatcher
import com.quavivik.hsinterface.common.dispatch.RequestOptions
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hsinterface.json.JSONHammer
import com.lordario.andex.select
import com.squareup.okhttp.Headers
import java.io.File

/**
 * item 下载逻辑处理
 */

object HSDownloadItemManager : AbsListenerManager<OnDownloadItemListening, DownloadItem, Float>(), DownloadQueueKt {

    /**
     * 用于通知监听者的actiontype
     */
    private val ACTION_TYPE_START = 1

    private val ACTION_TYPE_SUCCESS = 2

    private val ACTION_TYPE_PROCESS = 3

    private val ACTION_TYPE_FAILED = 4

    private val ACTION_TYPE_PAUSE = 5

    private val ACTION_TYPE_DELETE = 6

    /**
     * 当前正在下载的 item
     */
    private var mDownloadItem: DownloadItem? = null

    /**
     * 当前正在下载的 item 对应要下载的文件列表，包括媒体信息文件API 对应的文件
     */
    private val mDownloadList = mutableListOf<DownloadRes.DownloadMediaItem>()

    /**
     * 是否正在下载
     */
    private var mIsDownloading = false

    private var downloadSpeedCalculator = DownloadSpeedCalculator(0)

    /**
     *  暂停原因 网络不可用
     */
    public val PAUSE_REASON_NETWORK_UNUSABLE = 1

    /**
     *  暂停原因 普通
     */
    public val PAUSE_REASON_NORMAL = 2

    /**
     * Maps action codes to listener callbacks; events with a null item are dropped, progress needs
     * a non-null status, and failures always report code -1.
     */
    override fun onActionNotified(listener: OnDownloadItemListening, actionType: Int, item: DownloadItem?, status: Float?, vararg args: Any) {
        if (item != null) {
            when (actionType) {
                ACTION_TYPE_START ->
                    listener.onStart(item)
                ACTION_TYPE_SUCCESS ->
                    listener.onSuccess(item)
                ACTION_TYPE_PROCESS ->
                    if (status != null) {
                        listener.onProgress(item, status)
                    }
                ACTION_TYPE_FAILED ->
                    listener.onFailure(item, -1)
                ACTION_TYPE_PAUSE -> {
                    // The pause reason is the first extra argument when one is posted, otherwise
                    // PAUSE_REASON_NETWORK_UNUSABLE.
                    listener.onPause(item, select(args.isNotEmpty(), { args[0] as Int }, { PAUSE_REASON_NETWORK_UNUSABLE }))
                }
                ACTION_TYPE_DELETE ->
                    listener.onDelete(item)
            }
        }
    }

    override fun startDownloadItem(item: DownloadItem?) {
        Logger.i("startDownloadItem ... ")
        // Calls made while another item is downloading are ignored, not queued.
        if (item == null || mIsDownloading) {
            return
        }
        mDownloadItem = item
        mIsDownloading = true

        // Listeners get a deep clone rather than the live mDownloadItem.
        postAllListener(ACTION_TYPE_START, mDownloadItem?.deepClone())

        startDownloadApiFile(item)
    }

    override fun pauseDownloadItem(item: DownloadItem?, flag: Int) {
        // Only the item currently downloading can be paused, compared with DownloadItem equality.
        if (item == null || item != mDownloadItem) {
            return
        }

        // Requests were sent with mDownloadItem as their last argument, so this cancels that
        // item's transfers.
        ApiDispatcher.getInstance().cancel(mDownloadItem)

        // flag becomes args[0], read back in onActionNotified as the pause reason.
        postAllListener(ACTION_TYPE_PAUSE, mDownloadItem?.deepClone(), null, flag)

        clearDownloadingItem()

    }

    override fun delDownloadItem(taskId: String?, subtaskId: String?) {
        if (null == taskId || null == subtaskId) {
            return
        }
        val apiPath = getApiUrl(taskId, subtaskId);
        // The item counts as current only while downloading and when both ids match.
        var isCurrentItem = (isDownloading() && taskId == mDownloadItem?.taskId && subtaskId == mDownloadItem?.subtaskId);

        var delList = mutableListOf<DownloadRes.DownloadMediaItem>();
        // For the current item mDownloadList already holds the API entry plus media; for any other
        // item the list is rebuilt from the API file on disk.
        if (isCurrentItem) {
            delList.addAll(mDownloadList);
        } else {
            // The API entry goes first because parseMediaList sizes list[0]; if the API file is
            // missing or unparsable, only the API file path is deleted.
            delList.add(DownloadRes.DownloadMediaItem().apply {
                url = apiPath
            })
            parseMediaList(taskId, subtaskId, delList)
        }

        // In-flight requests are cancelled and state cleared before the files are removed.
        if (isCurrentItem) {
            ApiDispatcher.getInstance().cancel(mDownloadItem)
            clearDownloadingItem()
        }
        delList.forEach {
            FileUtil.deleteFile(HSDownloadHammer.getDownloadFilePath(taskId, subtaskId, it.url))
        }

        // The delete event carries a new DownloadItem built from the two ids, not a clone.
        postAllListener(ACTION_TYPE_DELETE, DownloadItem(taskId, subtaskId))
    }

    /**
     * Runs the continuation only when the network is usable; otherwise pauses the current item on
     * TaskExecutor with PAUSE_REASON_NORMAL, which clears all download state.
     */
    private fun checkNetworkUsable(contine: () -> Unit) {
        HSDownloadHammer.checkNetworkUsableAsync(fun(usable) {
            if (usable) {
                contine()
            } else {
                TaskExecutor.execute(Runnable {
                    pauseDownloadItem(mDownloadItem, PAUSE_REASON_NORMAL)
                })
            }
        })
    }

    private fun clearDownloadingItem() {
        mIsDownloading = false
        mDownloadItem = null
        // A fresh calculator so the next item's speed starts from zero bytes.
        downloadSpeedCalculator = DownloadSpeedCalculator(0)

        mDownloadList.clear()
    }

    override fun getDownloadingItem(): DownloadItem? {
        return mDownloadItem
    }

    private fun startDownloadApiFile(item: DownloadItem) {
        checkNetworkUsable {
            startDownloadApiFileBeforeNetCheck(item)
        }
    }

    /**
     * Marks entries whose files already exist, so downloadNextMedia skips them on a resumed
     * download.
     */
    private fun updateMediaDownloadStatus() {
        mDownloadList.forEach {
            val filePath = HSDownloadHammer.getDownloadFilePath(mDownloadItem?.taskId, mDownloadItem?.subtaskId, it.url)
            it.isDownloaded = isFileDownloaded(File(filePath))
        }
    }

    /**
     * A zero-length file counts as not downloaded.
     */
    private fun isFileDownloaded(file: File): Boolean {
        return file.isFile && file.exists() && file.length() > 0
    }

    private fun getApiFilePath(taskId: String?, subtaskId: String?): String? {
        val apiPath = getApiUrl(taskId, subtaskId);

        return HSDownloadHammer.getDownloadFilePath(taskId, subtaskId, apiPath)
    }

    private fun getApiUrl(taskId: String?, subtaskId: String?): String {
        // With node URL "<node>/", taskId "7" and subtaskId "3" this gives
        // "<node>/api/v1/tasks/7/subtasksv2/3"; the URL is also the key for the local file path.
        return getDefaultNodeUrl() + "api/v1/tasks/" + taskId + "/subtasksv2/" + subtaskId;
    }

    override fun onStart(url: String?) {
        // Matching is by substring of the callback URL; a match restarts speed measurement for the
        // new file.
        var item = mDownloadList.find { url!!.contains(it.url) }
        if (item != null) {
            downloadSpeedCalculator = DownloadSpeedCalculator(0)
        }
    }

    override fun onSuccess(url: String, file: File?, httpCode: Int, headers: Headers?) {
        // Unlike the other callbacks, success requires an exact URL match.
        var item = mDownloadList.find { url == it.url }
        if (item == null) {
            Logger.i("url = $ url ${mDownloadList.find { url == it.url }}")
            return
        }
        item.isDownloaded = true;
        var downloadCount = 0;
        // Counts every downloaded entry, including ones found on disk earlier.
        mDownloadList.forEach { if (it.isDownloaded) (downloadCount++) }
        Logger.i("onDownloadSuccess  downloadCount = " + downloadCount)
        // When the API file completes it is parsed here and its media appended; a parse failure
        // fails the whole item. Example: API plus 3 media gives count 1 of 4, so progress "1/4"
        // and the next file is requested.
        if ("api" == item.type && !checkPreDownloadedFile()) {
            downloadFailed()
        } else {
            updateDownloadProgress(downloadCount)
            if (downloadCount == mDownloadList.size) {
                downloadSuccess()
            } else {
                downloadNext()
            }
        }
    }

    private fun downloadSuccess() {
        postAllListener(ACTION_TYPE_SUCCESS, mDownloadItem?.deepClone())
        clearDownloadingItem()
    }

    private fun downloadNext() {
        checkNetworkUsable {
            downloadNextMedia()
        }
    }

    private fun downloadNextMedia() {
        // Takes the first pending entry in list order; if none remains the item succeeds.
        var next = mDownloadList.find { !it.isDownloaded };
        var url = next?.url
        if (url != null) {
            val absolutePath = HSDownloadHammer.getDownloadFilePath(mDownloadItem?.taskId, mDownloadItem?.subtaskId, url)
            ApiDispatcher.getInstance().send(url, absolutePath!!, this, mDownloadOption, mDownloadItem)
        } else {
            downloadSuccess();
        }
    }

    private fun updateDownloadProgress(downloadCount: Int) {
        var item = mDownloadItem;
        if (item != null) {
            // Sums the sizes of downloaded entries, e.g. sizes 2000, 500, 800 with the first two
            // done give 2500 and "2/3", then persists the item.
            item.downloadedSize = mDownloadList.filter { it.isDownloaded }.map { it.size }.sum().toLong()
            item.filePorgress = downloadCount.toString() + "/" + mDownloadList.size;
            HSDownloadDataHelper.updateItem(item);
        }
    }

    private fun checkPreDownloadedFile(): Boolean {
        return parseMediaList(mDownloadItem?.taskId, mDownloadItem?.subtaskId, mDownloadList)
    }

    private fun parseMediaList(taskId: String?, subtaskId: String?, list: MutableList<DownloadRes.DownloadMediaItem>): Boolean {
        // Returns false when the path is null, the file is missing or empty, unreadable, or its
        // JSON lacks data; returns true after appending the non-null cmsMedia entries.
        val apiFilePath = getApiFilePath(taskId, subtaskId) ?: return false

        val downloaded = isFileDownloaded(File(apiFilePath))
        if (!downloaded) {
            return false
        }

        val apiJson = FileUtil.readFile(apiFilePath, "UTF-8") ?: return false
        var downloadItems = apiJson.toString()
        val file = File(apiFilePath)
        if (list.size > 0 && file.exists() && file.isFile) {
            // list[0] is taken to be the API entry, so its size becomes the API file's length.
            list[0].size = file.length().toInt()
        }
        val obj = JSONHammer.fromJsonString(downloadItems, DownloadResWrapper::class.java)
        if (obj == null || obj.data == null) {
            Logger.e("parse api file failed ... " + apiFilePath)
            return false
        }
        val cmsMedia = obj.data.cmsMedia
        list.addAll(cmsMedia.filterNotNull())
        return true

    }

    override fun onFailure(url: String?, e: Exception?, httpCode: Int, headers: Headers?) {
        // Failures for URLs not in the current list are ignored.
        mDownloadList.find { url!!.contains(it.url) }?.let {
            Logger.e("onDownloadFailure url = $url taskId = ${mDownloadItem?.taskId} subtaskId " + " = ${mDownloadItem?.subtaskId}")
            downloadFailed()
        }
    }

    private fun downloadFailed() {
        Logger.e("downloadFailed ... ")
        postAllListener(ACTION_TYPE_FAILED, mDownloadItem?.deepClone())
        clearDownloadingItem();
    }

    override fun onProgress(url: String?, contentLength: Long, downloadBytes: Long, file: File?, httpCode: Int, headers: Headers?) {
        mDownloadList.find { url!!.contains(it.url) }?.let {
            // Progress is added to a clone only; the live item's downloadedSize changes only in
            // updateDownloadProgress.
            mDownloadItem?.deepClone()?.let {
                it.downloadedSize += downloadBytes;
                postAllListener(ACTION_TYPE_PROCESS, it, downloadSpeedCalculator.getSpeed(downloadBytes))
            }
        }
    }

    private fun getDefaultNodeUrl(): String {
        // An empty base is used when no node URL is configured.
        return HSHttpHammer.getApiUrl("node") ?: ""
    }

    /**
     * Speed in bytes per millisecond from cumulative byte counts; the elapsed time is at least 1
     * ms. Example: 0 then 5000 bytes after 250 ms gives 20.
     */
    private class DownloadSpeedCalculator(initBytes: Long) {

        var downloadedBytes = initBytes

        var lastTime = System.currentTimeMillis()

        fun getSpeed(downloadBytes: Long): Float {
            val time = System.currentTimeMillis()
            val sp = (downloadBytes - downloadedBytes).toFloat() / Math.max(time - lastTime, 1L)
            downloadedBytes = downloadBytes
            lastTime = time
            return sp
        }
    }

    /**
     * Built on first use, so the channel and user agent are read from AppEnvironment once.
     */
    private val mDownloadOption: RequestOptions by lazy {
        RequestOptions.Builder()
                .addHeader("pragma-token", AppEnvironment.getInstance().channel)
                .addHeader("user-agent", AppEnvironment.getInstance().userAgent)
                .build();
    }

    /**
     * 开始下载 media api 的文件
     */
    private fun startDownloadApiFileBeforeNetCheck(item: DownloadItem) {
        val apiPath = getApiUrl(item.taskId, item.subtaskId)
        var filePath = HSDownloadHammer.getDownloadFilePath(item.taskId, item.subtaskId, apiPath)
        // Without a local path nothing can be stored, so the item fails at once.
        if (filePath == null) {
            downloadFailed();
            return;
        }
        // The list restarts with only the API entry at index 0.
        mDownloadList.clear()
        mDownloadList.add(DownloadRes.DownloadMediaItem().apply {
            this.url = apiPath;
            type = "api";
        });
        // If the API file is already on disk it is reused and downloading continues with the
        // media; otherwise it is fetched and parsed in onSuccess.
        val success = checkPreDownloadedFile();
        if (success) {
            updateMediaDownloadStatus();
            downloadNext();
        } else {
            ApiDispatcher.getInstance().send(apiPath, filePath, this, mDownloadOption, mDownloadItem);
        }
    }

    /**
     * Also read by delDownloadItem to decide whether the deleted item is the current one.
     */
    fun isDownloading(): Boolean {
        return mIsDownloading
    }
}
