/*
 * inject must run before any task call, as mTask is lateinit and throws
 * UninitializedPropertyAccessException until set; the nullable callback is passed through
 * unchanged.
 */
package com.quavivik.hsibusiness.task

/**
 * Forwards the task actions to the injected ITask.
 */
object TaskHammer : ITask {

    private lateinit var mTask: ITask

    fun inject(task: ITask) {
        mTask = task
    }

    override fun doTop(taskId: String) {
        mTask.doTop(taskId)
    }

    override fun doCancelTop(taskId: String) {
        mTask.doCancelTop(taskId)
    }

    override fun getSearchConfig(callback: TaskCallback<SearchConfig>?) {
        mTask.getSearchConfig(callback)
    }
}
