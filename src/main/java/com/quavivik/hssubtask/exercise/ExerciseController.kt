/*
 * Loads an exercise sub-task's questions, either from ExerciseAPI or from a sub-task the caller
 * already has, and uploads the learner's answer result as JSON. Progress reaches the UI only
 * through IExerciseListener, as ExerciseLoadingStatus values while loading and
 * ExerciseUploadStatus values while uploading. The expected order is loadQuestions, then
 * uploadScore, then onDestroyController. When isFirstExercise is true, a successful upload marks
 * the lesson completed, dispatches a sub-task completion event, refreshes the user's gold and
 * keeps the result, and onDestroyController later shows that result in a task-complete dialog.
 */
package com.quavivik.hssubtask.exercise

import android.content.Context
import com.quavivik.common.util.JsonParser
import com.quavivik.content.exercise.model.ExerciseAnswerResult
import com.quavivik.content.exercise.model.ExerciseCmsData
import com.quavivik.hsibusiness.gold.HSGoldHammer
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hssubtask.exercise.api.ExerciseAPI
import com.quavivik.hssubtask.exercise.model.ExerciseSubTask
import com.quavivik.hssubtask.exercise.model.ExerciseSubTaskResult
import com.quavivik.hssubtask.model.SubTaskDetailData
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.helper.TaskCompleteDialog
import com.quavivik.hstask.helper.TaskHelper
import com.quavivik.hstask.lesson.LessonCompleteHelper
import com.quavivik.hstask.service.SubTaskDispatcher

/**
 * <p>Title:练习控制类　数据加载 数据结果上传 提供回调函数</p>
 * <p>Description: ExerciseController</p>
 */
class ExerciseController(var context: Context?, var taskID: String?, var subtaskID: String?, var exerciseListener: IExerciseListener?, var isFirstExercise: Boolean = true) {

    /**
     * Set by both loadQuestions overloads; stays null until one of them runs.
     */
    var exerciseSubTask: ExerciseSubTask? = null
    private var subTaskDetailData: SubTaskDetailData<ExerciseSubTask>? = null
    /**
     * Set only after a successful upload with isFirstExercise true, and read only in
     * onDestroyController.
     */
    private var uploadCallbackResult: TaskResult? = null
    /**
     * 是否正在上传中。保证该模块上传接口只有１个在调用
     */
    private var isUploading = false

    /**
     * 从服务端加载题目
     */
    fun loadQuestions() {
        exerciseListener?.onUpdateLoadingViewStatus(ExerciseLoadingStatus.INIT)
        ExerciseAPI.getExerciseSubTask(context, taskID, subtaskID, object : HSAPICallback<ExerciseSubTaskResult>() {
            override fun onRequestStart() {
                super.onRequestStart()
                exerciseListener?.onUpdateLoadingViewStatus(ExerciseLoadingStatus.LOADING)
            }

            // Questions are taken only from this cache-success callback; missing cms data or a
            // questionCount of 0 ends in NO_DATA instead of SUCCESS.
            override fun onRequestSuccessFromCache(data: ExerciseSubTaskResult, errCode: Int, paramBoolean: Boolean) {
                super.onRequestSuccessFromCache(data, errCode, paramBoolean)

                subTaskDetailData = data.data
                exerciseSubTask = subTaskDetailData?.subtask
                val exerciseCmsData = exerciseSubTask?.cmsData
                if (exerciseCmsData == null || exerciseCmsData.questionCount == 0) {
                    exerciseListener?.onUpdateLoadingViewStatus(ExerciseLoadingStatus.NO_DATA)
                } else {
                    // Questions are delivered before SUCCESS is reported.
                    exerciseListener?.onUpdateQuestions(exerciseCmsData)
                    exerciseListener?.onUpdateLoadingViewStatus(ExerciseLoadingStatus.SUCCESS)
                }
            }

            // Reports ERROR with the server message.
            override fun onRequestFail(data: ExerciseSubTaskResult, errCode: Int): Boolean {
                exerciseListener?.onUpdateLoadingViewStatus(ExerciseLoadingStatus.ERROR, data.message)
                return super.onRequestFail(data, errCode)
            }

        })
    }


    /**
     * 用户数据加载
     */

    fun loadQuestions(subTask: ExerciseSubTask?) {
        // Uses the same NO_DATA/SUCCESS rule as the network overload but leaves subTaskDetailData
        // untouched.
        exerciseSubTask = subTask
        exerciseListener?.onUpdateLoadingViewStatus(ExerciseLoadingStatus.INIT)
        val exerciseCmsData = exerciseSubTask?.cmsData
        if (exerciseCmsData == null || exerciseCmsData.questionCount == 0) {
            exerciseListener?.onUpdateLoadingViewStatus(ExerciseLoadingStatus.NO_DATA)
        } else {
            exerciseListener?.onUpdateQuestions(exerciseCmsData)
            exerciseListener?.onUpdateLoadingViewStatus(ExerciseLoadingStatus.SUCCESS)
        }
    }

    /**
     * 上传分数
     */
    fun uploadScore(answerResult: ExerciseAnswerResult) {
        // A second call while an upload is in flight is dropped with no status sent, so at most
        // one upload runs at a time.
        if (!isUploading) {
            isUploading = true
            exerciseListener?.onUploadLoadStatus(ExerciseUploadStatus.UPLOADING)
            val result = JsonParser.toJson(answerResult)
            ExerciseAPI.postExerciseResult(context, taskID, subtaskID, result, object : HSAPICallback<TaskResult>() {
                override fun onRequestSuccess(data: TaskResult, errCode: Int) {
                    super.onRequestSuccess(data, errCode)
                    // A null score falls back to 0F, which becomes the string "0.0"; a score of
                    // 85.5F becomes "85.5".
                    exerciseListener?.onUploadLoadStatus(ExerciseUploadStatus.UPLOAD_SUCCESS, null, "${data.data?.score ?: 0F}")

                    if (isFirstExercise) {
                        uploadCallbackResult = data
                        // The !! throws if taskID or subtaskID is null.
                        LessonCompleteHelper.markCompleted(taskID!!, subtaskID!!)
                        SubTaskDispatcher.getInstance().dispatch(
                                SubTaskDispatcher.EVENT_SUB_TASK_COMPLETE,
                                null,
                                taskID!!,
                                subtaskID!!
                        )
                        HSGoldHammer.instance.fetchUserGold()
                    }
                    // UPLOAD_FINISH is sent only on success; a failure ends at UPLOAD_ERROR.
                    exerciseListener?.onUploadLoadStatus(ExerciseUploadStatus.UPLOAD_FINISH)
                }

                override fun onRequestFail(data: TaskResult, errCode: Int): Boolean {
                    exerciseListener?.onUploadLoadStatus(ExerciseUploadStatus.UPLOAD_ERROR, data.message)
                    return super.onRequestFail(data, errCode)
                }

                override fun onRequestFinish() {
                    super.onRequestFinish()
                    // Clearing the flag here lets the next uploadScore call go through.
                    isUploading = false
                }
            })
        }

    }


    /**
     * 提供的回调
     */
    interface IExerciseListener {
        /**
         * message defaults to null, so callers may pass only a status.
         */
        fun onUpdateLoadingViewStatus(status: ExerciseLoadingStatus, message: String ?= null)
        /**
         * answerScore defaults to "0" for statuses that carry no score.
         */
        fun onUploadLoadStatus(status: ExerciseUploadStatus, message: String ?= null, answerScore: String = "0")
        fun onUpdateQuestions(exerciseCmsData: ExerciseCmsData?)
    }



    /**
     * 释放监听与请求，已有上传结果时展示任务完成
     */
    fun onDestroyController() {
        // Once the listener is null, any callback that arrives later reaches no UI.
        exerciseListener = null
        // Must run before context is cleared, because requests are cancelled by that context.
        HSHttpHammer.instance.cancelRequests(context)
        context = null
        // The dialog appears only if a first-exercise upload has succeeded.
        uploadCallbackResult?.let { TaskHelper.showTaskComplete(it.data, CheckFinishCallback) }
    }

    /**
     * 加载题目的状态
     */
    enum class ExerciseLoadingStatus {
        INIT, LOADING, SUCCESS, NO_DATA, ERROR;

    }

    /**
     * 上传数据的状态
     */
    enum class ExerciseUploadStatus {
        UPLOADING, UPLOAD_SUCCESS, UPLOAD_ERROR, UPLOAD_FINISH
    }

    /**
     * The dismiss callback does nothing when the dialog closes.
     */
    private object CheckFinishCallback : TaskCompleteDialog.DismissCallback {
        override fun onDone() {
        }
    }
}
