package com.quavivik.hstask.lesson.card

import java.util.Collections

/**
 * Ids of updated study subtasks still marked "new" on the lesson cards; opening one removes it.
 */
object LessonCompleteStudyStore {

    private val ids: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    fun add(subTaskId: String?) {
        if (subTaskId != null) {
            ids.add(subTaskId)
        }
    }

    fun remove(subTaskId: String?) {
        ids.remove(subTaskId)
    }
}
