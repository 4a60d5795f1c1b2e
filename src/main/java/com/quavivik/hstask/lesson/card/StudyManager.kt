package com.quavivik.hstask.lesson.card

import java.util.Collections

/**
 * The study subtasks started during the current visit to a task's lesson cards; a new visit
 * (LessonCardActivity) starts with none.
 */
class StudyManager private constructor() {

    private val startedStudyIds: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    fun markStarted(subTaskId: String?) {
        if (subTaskId != null) {
            startedStudyIds.add(subTaskId)
        }
    }

    fun clear() {
        startedStudyIds.clear()
    }

    companion object {
        private val INSTANCE = StudyManager()

        @JvmStatic
        fun instance(): StudyManager = INSTANCE
    }
}
