/*
 * Holds the string names the download screens send to tracking, some as constants and some as
 * functions returning fixed strings.
 */
package com.quavivik.hsdownload.ui.tracking

/**
 * Event names and parameter keys of the download screens' tracking.
 */
object DownloadTrackingKeys {

    const val lessonItemEvent = "Bi_download_lesson_item_click"

    /**
     * Same text as subtaskIdKey().
     */
    const val subtaskIdParam = "subtask_id"

    const val cancelEvent = "Bi_download_manage_cancel"

    const val toggleAllEventLesson = "Bi_download_lesson_select_all"

    const val toggleAllEventNoLesson = "Bi_download_select_all"

    const val deleteEventLesson = "Bi_download_lesson_delete"

    const val deleteItemEventNoLesson = "Bi_download_delete_item"

    const val deleteSelectedEventNoLesson = "Bi_download_delete_selected"

    const val manageEventLesson = "Bi_download_lesson_manage"

    const val manageEventNoLesson = "Bi_download_manage"

    /**
     * The tab keys and the result event are functions, but each returns the same string on every
     * call.
     */
    fun downloadedLessonTabKey() = "Bi_download_tab_lessons"

    fun downloadedTabKey() = "Bi_download_tab_completed"

    fun downloadingTabKey() = "Bi_download_tab_downloading"

    /** One finished download, with its status and subtask. */
    fun downloadEvent() = "Bi_download_result"

    fun statusKey() = "status"

    fun subtaskIdKey() = "subtask_id"

    fun successValue() = "success"

    fun failureValue() = "failure"
}
