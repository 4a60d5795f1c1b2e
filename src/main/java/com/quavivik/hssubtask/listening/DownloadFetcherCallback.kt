package com.quavivik.hssubtask.listening

import com.quavivik.hsinterface.download.DownloadItem

/**
 * Receives the downloaded listening items that DownloadedPlayListTask found.
 */
interface DownloadFetcherCallback {
    fun onDone(result: List<DownloadItem>?)
}
