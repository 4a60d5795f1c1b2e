/*
 * Adapts a listening subtask detail result into the HSListenDataProvider that the shared listening
 * screens read. Missing text fields default to empty strings, and the cover falls back to the
 * task's image when the CMS cover is empty. The subtask and task ids it exposes are read by the
 * album and lyric fragments when they are handed this provider.
 */
package com.quavivik.hssubtask.listening.view.data

import android.text.TextUtils
import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.content.listening.model.HSListenLRCContent
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hsutils.CollectionUtils

/**
 * 文件名：ListenDataProvider
 * 功能：内页接受参数返回处理
 */
class ListenDataProvider(val subtask: ListeningSubtaskV2DetailResult) : HSListenDataProvider {


    override val introduction: String? = subtask.data.cmsData.introduction ?: ""


    /**
     * TextUtils.isEmpty treats both null and an empty string as empty, so either one sends the
     * cover to the task's image.
     */
    override val coverImageUrl: String = if (TextUtils.isEmpty(subtask.data.cmsData.imageUrl)) {
        subtask.data.task.imageUrl
    } else {
        subtask.data.cmsData.imageUrl
    }

    // Computed before tempList is initialized; tempList is reset to an empty list right after.
    override val lrcArray: List<HSListenLRCContent> = convertLRC()

    var tempList: List<HSListenLRCContent> = listOf()

    override val audioUrl: String? = subtask.data.cmsData.audioUrl ?: ""

    override val audioDuration: Int = subtask.data.cmsData.duration

    override val title: String = subtask.data.title ?: ""

    override val languageId: String = subtask.data.cmsData.lang ?: ""

    val sutaskId = subtask.data.id
    val taskId = subtask.data.task.id


    /**
     * Returns an empty list when the CMS content is null or empty; otherwise it wraps each
     * ContentEntity in a ListenLRCContent in the same order, and reuses tempList on later calls
     * once it holds entries.
     */
    fun convertLRC(): List<HSListenLRCContent> {
        return if (CollectionUtils.isEmpty(subtask.data.cmsData.content)) {
            listOf()
        } else {
            if (CollectionUtils.isEmpty(tempList)) {
                tempList = subtask.data.cmsData.content.map { ListenLRCContent(it) }
            }
            tempList
        }
    }

    var completeStatus: SubTask.SubTaskStatus = subtask.data.status
}
