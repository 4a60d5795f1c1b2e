package com.quavivik.hsdownload.ui

import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadHammer
import kotlin.jvm.internal.Ref

/**
 * Looks up one item in storage and hands it over through newItem when it is completed.
 */
class AddCompleteItemRunnable(private val newItem: Ref.ObjectRef<DownloadItem?>,
                              private val taskId: String?,
                              private val subTaskId: String?) : Runnable {
    override fun run() {
        val item = HSDownloadHammer.queryDownloadItem(taskId, subTaskId)
        if (item != null && item.downloadStatus == DownloadItem.DownloadStatus.COMPLETED) {
            newItem.element = item
        }
    }
}
