/*
 * Tracks the result page of a listening subtask. showExerciseResultWithWeb stores the task,
 * subtask, group and subscription flag in this singleton, registers with ExerciseResultController
 * and asks it to show the page. Later callbacks log a tracking event with the stored ids, then
 * either clear state, restart ExerciseListeningActivity or open ExerciseListeningResultActivity,
 * so they rely on an earlier show call.
 */
package com.quavivik.hssubtask.exercise

import android.content.Context
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2

/**
 * <p>
 *    听力练习结果页控制器
 * <p>
 * */
object ExerciseListeningResultController : ExerciseResultListener {

    private var mTaskID: String? = null

    private var mGroupId: String? = null

    /**
     * Passed unchanged to both the retry and the analysis screens; it stays false until the first
     * show call sets it.
     */
    private var mIsSubscribed: Boolean = false

    private var mListeningSubTaskV2: ExerciseListeningSubtaskV2? = null

    /**
     * 显示作业结果页
     * @param context Context
     * @param taskID 任务ID
     * @param listeningSubTaskV2 听力小任务实体类
     * @param groupId 分组id
     * @param isSubscribed 是否已订阅
     * @param exerciseResultScore 练习结果分数
     */
    fun showExerciseResultWithWeb(context: Context, taskID: String, listeningSubTaskV2: ExerciseListeningSubtaskV2, groupId: String?, isSubscribed: Boolean, exerciseResultScore: String) {
        // Shared state, overwritten on every call; only the most recent result page's values are
        // kept.
        mTaskID = taskID
        mGroupId = groupId
        mListeningSubTaskV2 = listeningSubTaskV2
        mIsSubscribed = isSubscribed
        ExerciseResultController.addListener(this)
        ExerciseResultController.showExerciseResultWithWeb(context,
                mTaskID,
                listeningSubTaskV2.id,
                exerciseResultScore)
    }

    override fun exerciseAccomplete() {
        // Callbacks receive no Context, so the app-wide context from AppEnvironment is used for
        // tracking and for starting activities.
        EventTracker.getInstance().start(AppEnvironment.getInstance().context, "subtask_study_finished")
                .addParam("subtaskid", mListeningSubTaskV2?.id)
                .addParam("groupid", mGroupId)
                .commitEvent()

        // Only task and subtask are cleared; group id and subscription flag keep their values
        // until the next show call.
        mTaskID = null
        mListeningSubTaskV2 = null
    }

    override fun exerciseAgain() {
        EventTracker.getInstance().start(AppEnvironment.getInstance().context, "subtask_study_again")
                .addParam("subtaskid", mListeningSubTaskV2?.id)
                .addParam("groupid", mGroupId)
                .commitEvent()

        // Retry passes the whole subtask object and the subscription flag, plus a trailing true.
        ExerciseListeningActivity.start(AppEnvironment.getInstance().context, mTaskID, mListeningSubTaskV2, mGroupId, mIsSubscribed, true)
    }

    override fun exerciseAnalysis() {
        EventTracker.getInstance().start(AppEnvironment.getInstance().context, "subtask_study_detail")
                .addParam("subtaskid", mListeningSubTaskV2?.id)
                .addParam("groupid", mGroupId)
                .commitEvent()

        // Analysis opens a separate listening result activity rather than restarting the exercise
        // activity.
        ExerciseListeningResultActivity.start(AppEnvironment.getInstance().context, mTaskID, mListeningSubTaskV2, mGroupId, mIsSubscribed)
    }

    override fun exercisePageDestroy() {
        // Undoes the addListener made in showExerciseResultWithWeb.
        ExerciseResultController.removeListener(this)
    }
}
