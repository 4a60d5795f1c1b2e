/*
 * Hands a list of (task id, subtask id) pairs to HSDownloadHammer for deletion when run.
 */
package com.quavivik.hsdownload.ui

import com.quavivik.hsinterface.download.HSDownloadHammer

class DeleteItemsRunnable internal constructor(private val items: List<Pair<String, String>>) : Runnable {
    override fun run() {
        HSDownloadHammer.delDownloadItems(items)
    }
}
