/*
 * Posts the download delete event of type TYPE_DELETE with action ACTION_DELETE_ITEMS and an empty
 * parameter map.
 */
package com.quavivik.hsdownload.ui

import com.quavivik.hsdownload.item.DownloadEventKey
import com.quavivik.hsinterface.eventbus.HSEventBusHammer

object ClearDownloadRecordsRunnable : Runnable {
    override fun run() {
        HSEventBusHammer.post(DownloadEventKey.TYPE_DELETE, DownloadEventKey.ACTION_DELETE_ITEMS, mutableMapOf<String, String>())
    }
}
