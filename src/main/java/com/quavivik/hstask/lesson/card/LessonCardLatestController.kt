/*
 * Decides whether a task shows an "updated" tip by comparing a locally stored last-check time with
 * the update time of the newest subtask from the lesson API. On the first check there is no stored
 * time, so the current time is saved and no request is made. On later checks the cached-success
 * callback saves the server time as the new stored time. It fills latestSubTask only when that
 * time is later than the previously stored one, records the section id and then calls
 * mOnResultCallback. Callers should assign mOnResultCallback before calling checkTaskUpdateTips.
 */
package com.quavivik.hstask.lesson.card

import android.text.TextUtils
import com.quavivik.common.util.TimeUtils
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.helper.TaskHelper
import com.quavivik.hstask.lesson.LessonAPI
import com.quavivik.hstask.lesson.card.model.LatestSubtaskResult
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.HJTimeUtils

class LessonCardLatestController() {

    //最近更新的选择题
    var latestSubTask: SubTask<Any>? = null
    var latestSectionId = ""
    /**
     * The time stored before the current check; it is kept so the server time can be compared
     * against it after the stored value has been overwritten.
     */
    var mLastTimeStr: String? = null
    //通知UI更新
    var mOnResultCallback: () -> Unit = {}

    fun checkTaskUpdateTips(taskId: String?) {
        // Cleared first so a subtask found by an earlier check is not shown again when the new one
        // is not newer.
        latestSubTask = null
        mLastTimeStr = TaskHelper.getLastTime(taskId)

        // With no stored time, the check only records "now" and returns, so the first check never
        // produces a tip.
        if (TextUtils.isEmpty(mLastTimeStr)) {
            val lastUpdateStr = TimeUtils.formatDate(HJTimeUtils.millisToDate(System.currentTimeMillis()), "yyyy-MM-dd'T'HH:mm:ss")
            //存入最新的时间
            TaskHelper.saveLastTime(taskId, lastUpdateStr)
            return
        }
        LessonAPI.getLatestLessonCard(taskId, object : HSAPICallback<LatestSubtaskResult>() {
            override fun onRequestSuccessFromCache(data: LatestSubtaskResult, statusCode: Int, isLatest: Boolean) {
                super.onRequestSuccessFromCache(data, statusCode, isLatest)
                if (data.data != null) {
                    if (!CollectionUtils.isEmpty(data.data.subtasks)) {
                        val serverTimeStr = data.data.subtasks[0].updated_at

                        //存入最新的时间
                        TaskHelper.saveLastTime(taskId, serverTimeStr)

                        val serverTime = HJTimeUtils.getTimesToLong(serverTimeStr)
                        val compareTime = HJTimeUtils.getTimesToLong(mLastTimeStr)
                        // Example: stored 10:00, server 10:05 gives a tip; equal times leave
                        // latestSubTask null.
                        if (serverTime > compareTime) {
                            latestSubTask = data.data.subtasks[0].subTask
                        }
                        latestSectionId = data.data.id
                        // The callback runs whenever subtasks are present, even if latestSubTask
                        // stayed null.
                        mOnResultCallback()
                    }
                }
            }
        })
    }

}
