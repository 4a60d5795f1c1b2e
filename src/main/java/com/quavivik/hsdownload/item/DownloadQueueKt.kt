package com.quavivik.hsdownload.item

import com.quavivik.hsinterface.common.dispatch.TransferListener
import com.quavivik.hsinterface.download.DownloadItem

/**
 * A queue that downloads one item at a time: each file of the item is sent through ApiDispatcher
 * with the queue as its TransferListener.
 */
interface DownloadQueueKt : TransferListener {

    fun startDownloadItem(item: DownloadItem?)

    /**
     * flag is the pause reason handed on to the listeners.
     */
    fun pauseDownloadItem(item: DownloadItem?, flag: Int)

    fun delDownloadItem(taskId: String?, subtaskId: String?)

    fun getDownloadingItem(): DownloadItem?
}
