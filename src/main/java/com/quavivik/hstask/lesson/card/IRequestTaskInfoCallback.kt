package com.quavivik.hstask.lesson.card

import com.quavivik.hstask.api.model.Task

/**
 * Callback for the requested task info.
 */
interface IRequestTaskInfoCallback {

    /**
     * The task is nullable, so implementers must handle null.
     */
    fun onRequestTaskInfoCallback(task: Task?)

}
