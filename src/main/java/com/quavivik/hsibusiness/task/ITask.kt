package com.quavivik.hsibusiness.task

/**
 * Task actions other modules ask for: pinning a task to the top, and the search config.
 */
interface ITask {
    fun doTop(taskId: String)

    fun doCancelTop(taskId: String)

    fun getSearchConfig(callback: TaskCallback<SearchConfig>?)
}
