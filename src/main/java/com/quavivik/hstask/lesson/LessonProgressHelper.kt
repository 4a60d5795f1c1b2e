package com.quavivik.hstask.lesson

import com.quavivik.common.preference.PreferenceHelper
import com.quavivik.hsbase.HSBaseApplication

/**
 * The slide a learner reached in a slide subtask, kept per task and subtask as (page, total),
 * pages counted from 1; (0, 0) when nothing is kept.
 */
object LessonProgressHelper {

    private const val KEY_PREFIX = "lesson_slide_progress_"

    private fun key(taskId: String?, subtaskId: String?) = "$KEY_PREFIX${taskId}_$subtaskId"

    private fun prefs() = PreferenceHelper.getInstance(HSBaseApplication.getInstance())

    fun saveProgress(taskId: String?, subtaskId: String?, index: Int, total: Int) {
        prefs().putString(key(taskId, subtaskId), "$index/$total")
    }

    fun getProgress(taskId: String?, subtaskId: String?): Pair<Int, Int> {
        val value = prefs().getString(key(taskId, subtaskId), null) ?: return Pair(0, 0)
        val parts = value.split("/")
        return Pair(parts.getOrNull(0)?.toIntOrNull() ?: 0, parts.getOrNull(1)?.toIntOrNull() ?: 0)
    }

    fun clearProgress(taskId: String?, subtaskId: String?) {
        prefs().remove(key(taskId, subtaskId))
    }
}
