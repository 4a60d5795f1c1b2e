/*
 * Callback interface through which download status changes and progress updates, with a speed
 * value, are delivered.
 */
package com.quavivik.hsinterface.download

interface OnHSDownLoadListener {
    /**
     * 下载状态改变
     */
    fun onDownloadItemStatusChanged(item: DownloadItem)

    /**
     * 下载进度改变
     */
    fun onDownloadingProgressChanged(item: DownloadItem, downloadSpeed: Float)
}
