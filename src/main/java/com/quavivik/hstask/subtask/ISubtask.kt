package com.quavivik.hstask.subtask

import android.app.Activity
import android.content.Context
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.helper.SubtaskDetailIntentExtraData

/**
 * What the subtask module (hssubtask) does for the task screens; SubtaskHammer forwards to the
 * implementation the app injects.
 */
interface ISubtask {

    /** Reports that the user started reading the subtask. */
    fun readingSubtask(taskID: String?, subtaskID: String?, callback: HSAPICallback<BaseRequestData>)

    /** Marks the subtask completed and shows what follows (the task-complete dialog). */
    fun completeSubtask(activity: Activity, task: Task?, subTask: SubTask<*>?)

    /** Opens the subtask's screen; false when its template can't be shown. */
    fun startSubTaskDetail(context: Context?, task: Task?, subTask: SubTask<Any>?, extraData: SubtaskDetailIntentExtraData): Boolean
}
