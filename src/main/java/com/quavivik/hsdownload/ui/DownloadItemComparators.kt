package com.quavivik.hsdownload.ui

import com.quavivik.hsinterface.download.DownloadItem

/**
 * All completed downloads: the most recently updated first.
 */
class AllDownloadItemComparator : Comparator<DownloadItem> {
    override fun compare(o1: DownloadItem, o2: DownloadItem): Int =
            (o2.updateTime ?: "").compareTo(o1.updateTime ?: "")
}

/**
 * One lesson's downloads: in lesson order, by section and then subtask.
 */
class TaskDownloadItemComparator : Comparator<DownloadItem> {
    override fun compare(o1: DownloadItem, o2: DownloadItem): Int {
        val bySection = (o1.sectionId ?: "").compareTo(o2.sectionId ?: "")
        return if (bySection != 0) bySection else (o1.subtaskId ?: "").compareTo(o2.subtaskId ?: "")
    }
}
