/*
 * Fetches one lesson subtask with a GET through the shared HSHttpHammer instance and passes the
 * parsed LessonSlideSubTaskResult to the caller's callback.
 */
package com.quavivik.hssubtask.lesson

import com.quavivik.hssubtask.ServiceHosts
import com.quavivik.hssubtask.slide.model.LessonSlideSubTaskResult
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpHammer

public class LessonSubtaskAPI {

    companion object {

        /**
         * Filled in order with the task id, then the subtask id: "7" and "3" give
         * /api/v1/tasks/7/subtasksv2/3.
         */
        private val API_V1_SUB_TASKS_DETAIL = "/api/v1/tasks/%s/subtasksv2/%s"

        /***
         * 获取子任务信息
         * @param taskId 所属任务id
         * @param subTaskId 子任务id
         * @param callback 回调
         */
        fun getLessonSubTask(taskId: String?, subTaskId: String?, callback: HSAPICallback<LessonSlideSubTaskResult>) {
            // A null id is formatted as the text "null" in the path.
            HSHttpHammer.instance.execute(HSAPIGetRequest(ServiceHosts.getNodeHost(), String.format(API_V1_SUB_TASKS_DETAIL, taskId, subTaskId, true), ServiceHosts.getAppId()).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET), LessonSlideSubTaskResult::class.java, callback)
        }

    }

}
