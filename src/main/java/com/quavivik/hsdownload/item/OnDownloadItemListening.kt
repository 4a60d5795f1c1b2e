package com.quavivik.hsdownload.item

import com.quavivik.hsinterface.download.DownloadItem

/**
 * What HSDownloadItemManager tells its listeners about the item it downloads.
 */
interface OnDownloadItemListening {

    fun onStart(downloadItem: DownloadItem)

    fun onSuccess(downloadItem: DownloadItem)

    /**
     * progress is the current download speed.
     */
    fun onProgress(downloadItem: DownloadItem, progress: Float)

    fun onFailure(downloadItem: DownloadItem?, errorCode: Int)

    /**
     * reason is PAUSE_REASON_NETWORK_UNUSABLE or PAUSE_REASON_NORMAL.
     */
    fun onPause(downloadItem: DownloadItem, reason: Int)

    fun onDelete(downloadItem: DownloadItem)
}
