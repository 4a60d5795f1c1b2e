package com.quavivik.hstask.lesson.card.helper

import android.content.Context
import com.quavivik.common.preference.PreferenceHelper

/**
 * The last place studied in a task's lesson cards, kept on the device as (section id, subtask id)
 * so that the cards reopen there before the server answers. Both calls do disk work; the callers
 * run them off the main thread.
 */
object LessonCardCacheHelper {

    private const val KEY_PREFIX = "lesson_card_last_study_"
    private const val SEPARATOR = "\n"

    fun getLastStudy(context: Context, taskId: String?): Pair<String, String>? {
        val value = PreferenceHelper.getInstance(context).getString(KEY_PREFIX + taskId, null) ?: return null
        val parts = value.split(SEPARATOR)
        if (parts.size != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            return null
        }
        return Pair(parts[0], parts[1])
    }

    fun saveLastStudy(context: Context, taskId: String?, sectionId: String?, subTaskId: String?) {
        if (taskId == null || sectionId == null || subTaskId == null) {
            return
        }
        PreferenceHelper.getInstance(context).putString(KEY_PREFIX + taskId, sectionId + SEPARATOR + subTaskId)
    }
}
