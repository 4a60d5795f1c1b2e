package com.quavivik.hstask.lesson

import java.util.Collections

/**
 * Remembers, per task, that a subtask was completed while the lesson cards were in the
 * background, so that the cards reload their progress when they come back.
 */
object LessonCompleteHelper {

    private val completedTaskIds: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    fun markCompleted(taskId: String?, subtaskId: String?) {
        if (taskId != null) {
            completedTaskIds.add(taskId)
        }
    }

    fun hasCompleted(taskId: String?): Boolean = taskId != null && completedTaskIds.contains(taskId)

    fun clearCompleted(taskId: String?) {
        if (taskId != null) {
            completedTaskIds.remove(taskId)
        }
    }
}
