package com.quavivik.hsinterface.download

import java.io.Serializable

/**
 * One downloadable subtask of a task, with its state and progress as the download store keeps it.
 */
class DownloadItem() : Serializable {

    enum class DownloadStatus(val value: Int) {
        PENDING(0), DOWNLOADING(1), PAUSE(2), COMPLETED(3), FAILED(4), CANCELED(5)
    }

    var taskId: String = ""
    var subtaskId: String = ""
    var title: String? = null
    var taskTitle: String? = null
    var taskImageUrl: String? = null
    var sectionId: String? = null
    var scheme: String? = null
    var type: String? = null
    var downloadedSize: Long = 0
    var totalSize: Long = 0
    var filePorgress: String? = null
    var downloadStatus: DownloadStatus = DownloadStatus.PENDING
    var extra: String? = null
    var createTime: String? = null
    var updateTime: String? = null

    /** Whether the item is ticked in the downloaded list's manage mode. */
    var isSelected: Boolean = false

    constructor(taskId: String?, subtaskId: String?) : this() {
        this.taskId = taskId ?: ""
        this.subtaskId = subtaskId ?: ""
    }

    /** One item per task and subtask: two items with the same ids are equal, whatever their state. */
    override fun equals(other: Any?): Boolean =
            other is DownloadItem && taskId == other.taskId && subtaskId == other.subtaskId

    override fun hashCode(): Int = 31 * taskId.hashCode() + subtaskId.hashCode()

    val isDownloaded: Boolean
        get() = downloadStatus == DownloadStatus.COMPLETED

    /** A copy that later changes to this item do not reach. */
    fun deepClone(): DownloadItem {
        val copy = DownloadItem(taskId, subtaskId)
        copy.title = title
        copy.taskTitle = taskTitle
        copy.taskImageUrl = taskImageUrl
        copy.sectionId = sectionId
        copy.scheme = scheme
        copy.type = type
        copy.downloadedSize = downloadedSize
        copy.totalSize = totalSize
        copy.filePorgress = filePorgress
        copy.downloadStatus = downloadStatus
        copy.extra = extra
        copy.createTime = createTime
        copy.updateTime = updateTime
        copy.isSelected = isSelected
        return copy
    }
}
