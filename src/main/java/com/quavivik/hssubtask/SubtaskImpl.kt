/*
 * Implements ISubtask for the subtask module: it forwards reading and completion calls to
 * SubtaskApi and TaskActions, and opens the screen that matches a subtask's template. The launch
 * method returns whether a screen was started, so a caller can fall back when it gives false.
 */
package com.quavivik.hssubtask

import android.app.Activity
import android.content.Context
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hssubtask.exercise.ExerciseChoiceActivity
import com.quavivik.hssubtask.helper.TaskActions
import com.quavivik.hssubtask.listening.ExtensiveListeningActivity
import com.quavivik.hssubtask.listening.IntensiveListeningActivity
import com.quavivik.hssubtask.news.NewsDetailActivity
import com.quavivik.hssubtask.slide.LessonSlideActivity
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.helper.SubtaskDetailIntentExtraData
import com.quavivik.hstask.subtask.ISubtask

/**
 * The subtask module's side of SubtaskHammer: opens the screen that shows a subtask's template,
 * and sends the reading and completion requests.
 */
class SubtaskImpl : ISubtask {

    override fun readingSubtask(taskID: String?, subtaskID: String?, callback: HSAPICallback<BaseRequestData>) {
        SubtaskApi.readingSubtask(taskID, subtaskID, callback)
    }

    override fun completeSubtask(activity: Activity, task: Task?, subTask: SubTask<*>?) {
        TaskActions.completeTask(activity, task, subTask)
    }

    /**
     * The template picks the screen, as the scheme keys of SubtaskSchemeHelper do; an unknown
     * template or a missing subtask opens nothing and gives false.
     */
    override fun startSubTaskDetail(context: Context?, task: Task?, subTask: SubTask<Any>?, extraData: SubtaskDetailIntentExtraData): Boolean {
        // A subtask without a type has no template to match, so it is refused like a missing
        // context or task.
        if (context == null || task == null || subTask == null || subTask.type == null) {
            return false
        }
        val taskId = task.id
        val subtaskId = subTask.id
        val isSubscribed = task.isSubscribed
        // Matching ignores case because the template is lower-cased first; a null template falls
        // to else and returns false. Three templates share the news screen, which also gets the
        // launch source's name in lower case.
        when (subTask.type.template?.lowercase()) {
            "news", "extensive_listening", "post_exercise" ->
                NewsDetailActivity.startByID(context, taskId, subtaskId, extraData.groupId,
                        extraData.mSubtaskIntentSource.name.lowercase(), isSubscribed)
            "extensive_listening2" ->
                ExtensiveListeningActivity.startByID(context, taskId, subtaskId, isSubscribed, extraData)
            "intensive_listening" ->
                IntensiveListeningActivity.startByID(context, taskId, subtaskId, isSubscribed, extraData)
            "slide" ->
                LessonSlideActivity.start(context, taskId, subtaskId, extraData.groupId)
            "exercise" ->
                ExerciseChoiceActivity.start(context, taskId, subtaskId, extraData.groupId)
            else -> return false
        }
        // Reached only when one of the named templates started its screen.
        return true
    }
}
