package com.quavivik.hsibusiness.timer

/**
 * Times study: start and end of studying a subtask, and today's total.
 */
interface ITimer {
    fun startTiming(taskID: String?, subtaskID: String?)

    fun endTiming(taskID: String?, subtaskID: String?)

    fun getTodayStudyDuration(): Long
}
