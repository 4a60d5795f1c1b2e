/*
 * Callback that hands a lesson menu tab a changed task, which may be null.
 */
package com.quavivik.hstask.lesson.menu

import com.quavivik.hstask.api.model.Task

interface LessonMenuTaskUpdateListener {

    fun onTaskUpdate(task: Task?)

}
