/*
 * Remembers which task, choice subtask and group a result page belongs to, registers with
 * ExerciseResultController, then reacts to the page's callbacks. Because this is a singleton,
 * showExerciseResultWithWeb must run before any callback so the stored fields are set. Each
 * callback logs a tracking event with the stored ids, and retry and analysis reopen
 * ExerciseChoiceActivity.
 */
package com.quavivik.hssubtask.exercise

import android.content.Context
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hssubtask.exercise.model.ExerciseSubTask

object ExerciseChoiceResultController : ExerciseResultListener {


    private var mTaskID: String? = null

    private var mSubTask: ExerciseSubTask? = null

    private var mGroupId: String? = null

    /**
     * 显示作业结果页
     * @param context Context
     * @param taskID 任务ID
     * @param subTask 小任务
     * @param exerciseResultScore 练习结果分数
     */
    fun showExerciseResultWithWeb(context: Context, taskID: String?, subTask: ExerciseSubTask?, exerciseResultScore: String, groupId: String?) {
        // Stores the arguments in shared state that the callbacks read later; each call overwrites
        // the previous values, so only one result page's context is held at a time.
        mTaskID = taskID
        mSubTask = subTask
        mGroupId = groupId
        ExerciseResultController.addListener(this)
        // subTask must not be null: its id is taken with !!, so a null throws NullPointerException
        // after the listener is already added.
        ExerciseResultController.showExerciseResultWithWeb(context, mTaskID, subTask!!.id, exerciseResultScore)
    }

    override fun exerciseAccomplete() {
        EventTracker.getInstance().start(AppEnvironment.getInstance().context, "subtask_study_finished")
                .addParam("subtaskid", mSubTask?.id)
                .addParam("groupid", mGroupId)
                .commitEvent()

        // Only task and subtask are cleared; mGroupId keeps its value until the next show call
        // overwrites it.
        mTaskID = null
        mSubTask = null
    }

    override fun exerciseAgain() {
        EventTracker.getInstance().start(AppEnvironment.getInstance().context, "subtask_study_again")
                .addParam("subtaskid", mSubTask?.id)
                .addParam("groupid", mGroupId)
                .commitEvent()

        // Retry passes only the subtask id plus a trailing true flag, unlike exerciseAnalysis,
        // which passes the whole subtask object.
        ExerciseChoiceActivity.start(AppEnvironment.getInstance().context, mTaskID, mSubTask?.id, mGroupId, true)
    }

    override fun exerciseAnalysis() {
        EventTracker.getInstance().start(AppEnvironment.getInstance().context, "subtask_study_detail")
                .addParam("subtaskid", mSubTask?.id)
                .addParam("groupid", mGroupId)
                .commitEvent()

        ExerciseChoiceActivity.start(AppEnvironment.getInstance().context, mTaskID, mSubTask)
    }

    override fun exercisePageDestroy() {
        // Undoes the addListener made in showExerciseResultWithWeb.
        ExerciseResultController.removeListener(this)
    }
}
