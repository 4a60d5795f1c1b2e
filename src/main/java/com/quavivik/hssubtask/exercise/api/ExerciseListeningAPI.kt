/*
 * Loads a listening subtask detail, preferring a downloaded JSON copy and falling back to the
 * network. getListeningData looks up the cached file by a key built from the node host and the
 * subtask path. A missing file goes straight to the network. An empty or unparseable file first
 * has its offline files deleted and is then fetched from the network. Parsing runs in
 * TaskExecutor's first runnable, and the second runnable reads the shared result to report to the
 * callback.
 */
package com.quavivik.hssubtask.exercise.api

import android.text.TextUtils
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hsinterface.json.JSONHammer
import com.quavivik.hssubtask.ServiceHosts
import com.quavivik.hssubtask.listening.helper.ListeningOfflineFileHelper
import org.apache.commons.io.FileUtils
import java.io.File

/**
 * 精听请求
 *
 * Project : HSSubTask
 */
object ExerciseListeningAPI {
    /**
     * 听力子任务详情
     */
    private val API_V2_LISTENING_SUB_TASKS = "/api/v1/tasks/%s/subtasksv2/%s"

    /**
     * 听力子任务完整记录
     */
    private val API_LISTENING_SUB_TASKS_RECORDS = "/api/v1/tasks/%s/subtasks/%s/full_records"


    fun getListeningData(taskId: String, subTaskId: String,
                         callback: HSAPICallback<ExerciseListeningSubtaskV2DetailResult>) {
        // The key is the node host minus its last character, followed by the formatted path; e.g.
        // host "h/" with ids t and s gives "h/api/v1/tasks/t/subtasksv2/s".
        val localJsonFilePath = HSDownloadHammer.getDownloadFilePath(taskId, subTaskId,
                ServiceHosts.getNodeHost().substring(0, ServiceHosts.getNodeHost().length - 1)
                        + String.format(API_V2_LISTENING_SUB_TASKS, taskId, subTaskId))
        if (TextUtils.isEmpty(localJsonFilePath) || !File(localJsonFilePath).exists()) {
            // 本地数据不存在，走网络
            getListeningDataByNetwork(taskId, subTaskId, callback)
        } else {
            // 本地缓存存在，解析数据
            if (File(localJsonFilePath).length() == 0L) {
                // A zero-length file counts as broken, like a failed parse below.
                delBrokenJsonFileDownloadItem(callback, subTaskId, taskId)
            } else {
                callback.onRequestStart()
                // Shared between the two runnables: the first assigns it and the second reads it.
                // It stays null if parsing returns null.
                var result: ExerciseListeningSubtaskV2DetailResult? = null
                TaskExecutor.execute(Runnable {
                    val content: String = FileUtils.readFileToString(File(localJsonFilePath))
                    result = JSONHammer.fromJsonString(content, ExerciseListeningSubtaskV2DetailResult::class.java)
                }, Runnable {
                    // A null parse result takes the same recovery path as an empty file.
                    if (result == null) {
                        delBrokenJsonFileDownloadItem(callback, subTaskId, taskId)
                    } else {
                        // Cached data is reported with code 200. Start and finish callbacks are
                        // paired here only on this cache path.
                        callback.onRequestSuccessFromCache(result!!, 200, true)
                        callback.onRequestFinish()
                    }
                })
            }
        }
    }

    /**
     * The network fetch is passed as the lambda to deleteOfflineFiles rather than run after the
     * call.
     */
    private fun delBrokenJsonFileDownloadItem(callback: HSAPICallback<ExerciseListeningSubtaskV2DetailResult>, subTaskId: String, taskId: String) {
        ListeningOfflineFileHelper.deleteOfflineFiles(taskId, subTaskId) {
            getListeningDataByNetwork(taskId, subTaskId, callback)
        }
    }

    private fun getListeningDataByNetwork(taskId: String, subTaskId: String, callback: HSAPICallback<ExerciseListeningSubtaskV2DetailResult>) {
        // Unlike the cache key, this uses the full node host and the path as separate arguments,
        // and asks for CACHE_AND_NET.
        val request = HSAPIGetRequest(ServiceHosts.getNodeHost(), String.format(API_V2_LISTENING_SUB_TASKS, taskId, subTaskId), ServiceHosts.getAppId())
                .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
        HSHttpHammer.execute(request, ExerciseListeningSubtaskV2DetailResult::class.java, callback)
    }
}
