/*
 * Holds two string constants, each equal to its own name.
 */
package com.quavivik.hsinterface.download

class HSDownloadConstats {
    companion object {

        val DOWNLOAD_SOURCE = "DOWNLOAD_SOURCE"

        val DOWNLOAD_SOURCE_FROM_TASK_TAB = "DOWNLOAD_SOURCE_FROM_TASK_TAB"
    }
}
