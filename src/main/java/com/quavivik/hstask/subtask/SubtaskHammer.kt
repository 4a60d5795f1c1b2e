/*
 * Gives one shared entry point that forwards each ISubtask call to the implementation passed to
 * inject. inject must run before any other member: mSubtask is lateinit, so reading it earlier
 * throws UninitializedPropertyAccessException.
 */
package com.quavivik.hstask.subtask

import android.app.Activity
import android.content.Context
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.helper.SubtaskDetailIntentExtraData
import com.quavivik.hstask.helper.SubtaskIntentSource

/**
 * ClassName : SubtaskHammer<br>
 * Description : 该类为标准锤子类，所有的直接调用该类
 */

object SubtaskHammer : ISubtask {

    private lateinit var mSubtask: ISubtask

    /**
     * Because the object is a single shared instance, a later call replaces the implementation for
     * every caller.
     */
    fun inject(subtask: ISubtask) {
        mSubtask = subtask
    }

    override fun readingSubtask(taskID: String?, subtaskID: String?, callback: HSAPICallback<BaseRequestData>) {
        mSubtask.readingSubtask(taskID, subtaskID, callback)
    }

    override fun completeSubtask(activity: Activity, task: Task?, subTask: SubTask<*>?) {
        mSubtask.completeSubtask(activity, task, subTask)
    }

    override fun startSubTaskDetail(context: Context?, task: Task?, subTask: SubTask<Any>?, extraData: SubtaskDetailIntentExtraData): Boolean {
        return mSubtask.startSubTaskDetail(context, task, subTask, extraData)
    }

    // 根据来源构建扩展数据后启动子任务详情
    fun startSubTaskDetail(context: Context?, task: Task?, subTask: SubTask<Any>?, sourceSubtask: SubtaskIntentSource): Boolean {
        // This resolves to the extra-data overload above, so it also ends in the injected
        // implementation; only the intent source is set on the builder.
        return startSubTaskDetail(context, task, subTask, SubtaskDetailIntentExtraData.Builder().setIntentSource(sourceSubtask).build())
    }
}
