package com.quavivik.hstask.business

import android.app.Activity
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.lesson.card.StudyManager
import com.quavivik.hstask.subtask.SubtaskHammer

/**
 * Study progress of the lesson cards, sent through the subtask module: starting a study subtask
 * is reported as reading it, and a finished study subtask is completed.
 */
object TaskStudyManager {

    fun reportStartStudy(taskID: String?, subTaskID: String?, callback: HSAPICallback<BaseRequestData>) {
        StudyManager.instance().markStarted(subTaskID)
        SubtaskHammer.readingSubtask(taskID, subTaskID, callback)
    }

    fun completeStudy(activity: Activity?, task: Task?, study: SubTask<*>?) {
        if (activity != null && !activity.isFinishing && study != null) {
            SubtaskHammer.completeSubtask(activity, task, study)
        }
    }
}
