/*
 * Wraps the exercise endpoints of the node service: reading task records, posting a result in two
 * ways, and reading subtask detail. Each method fills a path template with the task and subtask
 * ids and builds a request on the node host from ServiceHosts with its app id. It then passes that
 * request, the expected model class and the caller's callback to HSHttpHammer.execute. Both reads
 * ask for CACHE_AND_NET, and the two posts differ only in how the result is sent: as form
 * parameters or as a JSON body.
 */
package com.quavivik.hssubtask.exercise.api

import android.content.Context
import com.quavivik.hsinterface.common.http.PostRequest
import com.quavivik.hsinterface.common.http.EntityRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hssubtask.ServiceHosts
import com.quavivik.hssubtask.exercise.model.ExerciseResult
import com.quavivik.hssubtask.exercise.model.ExerciseSubTaskResult
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hsutils.KHttpEntityUtils

class ExerciseAPI {
    companion object {
        /**
         * Each template takes the task id and then the subtask id, so ids "t1" and "s2" give
         * /api/v1/tasks/t1/subtasks/s2/records, and a null id is written into the path as the text
         * null.
         */
        private val API_V1_EXERCISE = "/api/v1/tasks/%s/subtasks/%s/records"
        private val API_V1_POST_EXERCISE = "/api/v1/tasks/%s/subtasks/%s/recordsv2"
        private val API_V1_SUB_TASKS_DETAIL = "/api/v1/tasks/%s/subtasks/%s"

        fun getExerciseResult(taskId: String, subTaskId: String, callback: HSAPICallback<ExerciseResult>) {
            val request = HSAPIGetRequest(ServiceHosts.getNodeHost(), String.format(API_V1_EXERCISE, taskId, subTaskId, true), ServiceHosts.getAppId()).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
            HSHttpHammer.execute(request, ExerciseResult::class.java, callback)
        }

        /**
         * The listening result goes as request parameters. Version and duration are sent as decimal
         * strings, and duration 1500 becomes "1500".
         */
        fun postExerciseListeningResult(taskId: String, subTaskId: String, version: Int, result: String, duration: Long, score: String, callback: HSAPICallback<TaskResult>) {
            val requestURL = String.format(API_V1_POST_EXERCISE, taskId, subTaskId, true)
            // The server receives the result under the plural key results, and score is passed on
            // as given, with no conversion.
            val body = PostRequest(ServiceHosts.getNodeHost(), requestURL, ServiceHosts.getAppId())
                    .addParam("version", version.toString())
                    .addParam("results", result)
                    .addParam("duration", duration.toString())
                    .addParam("score", score)
            HSHttpHammer.execute(body, TaskResult::class.java, callback)
        }

        /**
         * The same recordsv2 path is used here, but result is sent as a JSON body instead of request
         * parameters.
         */
        fun postExerciseResult(context: Context?, taskId: String?, subTaskId: String?, result: String, callback: HSAPICallback<TaskResult>) {
            val requestUrl = String.format(API_V1_POST_EXERCISE, taskId, subTaskId, true)
            // The result string is wrapped as it is, so the caller must supply text that is
            // already JSON; the content type below only labels it.
            val entity = KHttpEntityUtils.getEntityFromStr(result)
            val body = EntityRequest(ServiceHosts.getNodeHost(), requestUrl, entity, "application/json", ServiceHosts.getAppId())
            HSHttpHammer.execute(body, TaskResult::class.java, callback)
        }

        /**
         * Uses the same path as the records call without its last segment and reads the reply into
         * ExerciseSubTaskResult.
         */
        fun getExerciseSubTask(context: Context?, taskId: String?, subTaskId: String?, callback: HSAPICallback<ExerciseSubTaskResult>) {
            val request = HSAPIGetRequest(ServiceHosts.getNodeHost(), String.format(API_V1_SUB_TASKS_DETAIL, taskId, subTaskId, true), ServiceHosts.getAppId()).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
            HSHttpHammer.execute(request, ExerciseSubTaskResult::class.java, callback)
        }
    }
}
