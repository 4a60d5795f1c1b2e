package com.quavivik.hstask.helper

import com.quavivik.hstask.api.model.Task

/**
 * The update times the learner has last seen for the tasks of a list, keyed by task id. A task
 * seen for the first time keeps its current update time as seen, so it is not shown as updated.
 */
object TaskUpdateTimeHelper {

    private val updateTimes = HashMap<String, String>()

    /**
     * Reads the seen update time of each task (call off the main thread: it reads preferences).
     */
    @Synchronized
    fun load(tasks: List<Task>?) {
        updateTimes.clear()
        tasks?.forEach { task ->
            val id = task.id ?: return@forEach
            var time = TaskHelper.getLastTime(id)
            if (time == null) {
                TaskHelper.saveTask(task)
                time = task.lastUpdateDate
            }
            if (time != null) {
                updateTimes[id] = time
            }
        }
    }

    /**
     * A copy of the times read by the last [load].
     */
    @Synchronized
    fun getUpdateTimes(): Map<String, String> = HashMap(updateTimes)
}
