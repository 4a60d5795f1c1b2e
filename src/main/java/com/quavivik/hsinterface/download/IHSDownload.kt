/*
 * Declares the download store's operations without any implementation. A single item is addressed
 * by its taskId and subTaskId, a whole task by taskId alone, and most calls come in a single-item
 * form and a list form. Listeners stay registered until unRegisterListener or clearAllListener
 * removes them.
 */
package com.quavivik.hsinterface.download

/**
 * The lesson download store and queue: items by task and subtask, their files, and listeners.
 */
interface IHSDownload {
    fun queryDownloadItem(taskId: String?, subTaskId: String?): DownloadItem?

    fun queryDownloadItems(subTaskIds: List<Pair<String, String>>? = null): List<DownloadItem>

    fun delDownloadItem(taskId: String?, subTaskId: String?)

    fun delDownloadItems(subTaskIds: List<Pair<String, String>>?)

    fun addDownloadItem(item: DownloadItem?)

    fun addDownloadItems(items: List<DownloadItem>?)

    fun pauseDownloadItem(item: DownloadItem?)

    fun pauseDownloadItems(items: List<DownloadItem>?)

    fun startDownloadItem(item: DownloadItem?)

    fun startDownloadItems(items: List<DownloadItem>?)

    fun queryDownloadTasks(): List<DownloadItem>

    fun queryDownloadItemsOfTask(taskId: String?): List<DownloadItem>

    fun deleteDownloadItemsOfTask(taskId: String?)

    /**
     * One item may own several files, so the url picks which file's local path is returned. The
     * result is nullable.
     */
    fun getDownloadFilePath(taskId: String?, subTaskId: String?, url: String?): String?

    fun registerListener(listener: OnHSDownLoadListener?)

    fun unRegisterListener(listener: OnHSDownLoadListener?)

    fun clearAllListener()

    fun exit()
}
