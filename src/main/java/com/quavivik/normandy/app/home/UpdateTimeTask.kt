/*
 * Runs TaskHelper.saveTask on one task, so the save can be handed to an executor.
 */
package com.quavivik.normandy.app.home

import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.helper.TaskHelper

class UpdateTimeTask(val task: Task) : Runnable {

    override fun run() {
        TaskHelper.saveTask(task)
    }

}
