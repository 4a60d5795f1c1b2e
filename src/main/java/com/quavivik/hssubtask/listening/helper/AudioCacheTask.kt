package com.quavivik.hssubtask.listening.helper

import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.json.JSONHammer
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2
import java.io.File

/**
 * Checks the offline copy of a listening subtask: a download marked complete whose audio file is
 * missing or empty is broken, and its offline files are deleted so that it can be downloaded again.
 */
object AudioCacheTask {

    fun checkCache(taskId: String?, subtaskId: String?) {
        var broken = false
        TaskExecutor.execute(Runnable {
            val item = HSDownloadHammer.queryDownloadItem(taskId, subtaskId)
            if (item != null && item.isDownloaded) {
                val subtask = item.extra?.let { JSONHammer.fromJsonString(it, ListeningSubtaskV2::class.java) }
                val audioUrl = subtask?.cmsData?.audioUrl
                if (audioUrl != null) {
                    val path = HSDownloadHammer.getDownloadFilePath(taskId, subtaskId, audioUrl)
                    val file = if (path == null) null else File(path)
                    broken = file == null || !file.exists() || file.length() == 0L
                }
            }
        }, Runnable {
            if (broken) {
                ListeningOfflineFileHelper.deleteOfflineFiles(taskId, subtaskId)
            }
        })
    }
}
