package com.quavivik.hstask.lesson.card.helper

/**
 * The unit and subtask the lesson cards last asked the server for.
 */
data class LastCardRequestSaveState(val sectionId: String?, val subTaskId: String?)
