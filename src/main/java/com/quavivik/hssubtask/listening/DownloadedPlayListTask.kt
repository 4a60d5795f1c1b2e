package com.quavivik.hssubtask.listening

import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadHammer
import kotlin.jvm.internal.Ref

/**
 * Background step of the downloaded play list: collects every completely downloaded extensive
 * listening subtask, task by task in the downloader's order, and hands the list to the callback.
 * The shared holder is passed along for the caller's completion step, which reads what the
 * callback stored there.
 */
class DownloadedPlayListTask(
    private val holder: Ref.ObjectRef<List<DownloadItem>>,
    private val callback: DownloadFetcherCallback
) : Runnable {

    override fun run() {
        val result = ArrayList<DownloadItem>()
        for (task in HSDownloadHammer.queryDownloadTasks()) {
            HSDownloadHammer.queryDownloadItemsOfTask(task.taskId)
                .filterTo(result) { it.isDownloaded && LISTENING_TEMPLATE.equals(it.type, true) }
        }
        callback.onDone(result)
    }

    companion object {
        private const val LISTENING_TEMPLATE = "extensive_listening2"
    }
}
