/*
 * Loads a listening subtask's detail and its record data for the callers' callbacks.
 * getListeningData first looks for a downloaded JSON copy of the detail. A readable copy is parsed
 * in a TaskExecutor task and delivered as a cache success. An empty or unparsable copy is deleted
 * through ListeningOfflineFileHelper, and the detail is then fetched over HTTP; with no local copy
 * it goes straight to the network. Every HTTP request uses the node host, the app id and the
 * CACHE_AND_NET request type.
 */
package com.quavivik.hssubtask.listening

import android.text.TextUtils
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hsinterface.json.JSONHammer
import com.quavivik.hssubtask.ServiceHosts
import com.quavivik.hssubtask.listening.helper.ListeningOfflineFileHelper
import com.quavivik.hssubtask.listening.model.ExtensiveListeningSubTaskRecordResult
import com.quavivik.hssubtask.listening.model.IntensiveListeningSubTaskRecordResult
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult
import org.apache.commons.io.FileUtils
import java.io.File

object ListeningAPI {

    private val API_V2_LISTENING_SUB_TASKS = "/api/v1/tasks/%s/subtasksv2/%s"

    /**
     * Shared by the extensive and intensive record calls, which differ only in the result class
     * the response is parsed into.
     */
    private val API_LISTENING_SUB_TASKS_RECORDS = "/api/v1/tasks/%s/subtasks/%s/full_records"


    fun getListeningData(taskId: String, subTaskId: String, callback: HSAPICallback<ListeningSubtaskV2DetailResult>) {
        // The last character of the node host is dropped and the formatted path appended. This URL
        // is used only as the key to find the downloaded file, so it must match the URL the file
        // was stored under.
        val url = ServiceHosts.getNodeHost().substring(0, ServiceHosts.getNodeHost().length - 1) + String.format(API_V2_LISTENING_SUB_TASKS, taskId, subTaskId)
        val localPath = HSDownloadHammer.getDownloadFilePath(taskId, subTaskId, url)
        if (!TextUtils.isEmpty(localPath) && File(localPath).exists()) {
            // A zero-length file counts as broken and is sent to cleanup before onRequestStart is
            // called.
            if (File(localPath).length() == 0L){
                delBrokenJsonFileDownloadItem(callback, subTaskId, taskId)
            }else{
                callback.onRequestStart()
                var detail: ListeningSubtaskV2DetailResult? = null
                // detail is set by the first Runnable and checked by the second. A null result
                // falls back to cleanup and the network even though onRequestStart has already
                // been sent.
                TaskExecutor.execute(Runnable {  detail = JSONHammer.fromJsonString(FileUtils.readFileToString(File(localPath)), ListeningSubtaskV2DetailResult::class.java) }, Runnable{
                    if (detail != null) {
                        callback.onRequestSuccessFromCache(detail!!,200, true)
                        callback.onRequestFinish()
                    } else {
                        delBrokenJsonFileDownloadItem(callback, subTaskId, taskId)
                    }
                })
            }
        } else {
            getListeningDataByNetwork(taskId, subTaskId, callback)
        }
    }
    /**
     * 清理损坏的本地数据后从网络重新获取
     */
    private fun delBrokenJsonFileDownloadItem(callback: HSAPICallback<ListeningSubtaskV2DetailResult>, subTaskId: String, taskId: String) {
        // The network request starts only from the deletion callback, after the offline files for
        // this task and subtask are removed.
        ListeningOfflineFileHelper.deleteOfflineFiles(taskId, subTaskId) {
            getListeningDataByNetwork(taskId, subTaskId, callback)
        }
    }

    private fun getListeningDataByNetwork(taskId: String, subTaskId: String, callback: HSAPICallback<ListeningSubtaskV2DetailResult>) {
        HSHttpHammer
                .execute(HSAPIGetRequest(ServiceHosts.getNodeHost(), String.format(API_V2_LISTENING_SUB_TASKS, taskId, subTaskId), ServiceHosts.getAppId())
                .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET), ListeningSubtaskV2DetailResult::class.java, callback)
    }

    fun getExtensiveListeningRecord(taskId: String, subTaskId: String, callback: HSAPICallback<ExtensiveListeningSubTaskRecordResult>) {
        HSHttpHammer
            .execute(HSAPIGetRequest(ServiceHosts.getNodeHost(), String.format(API_LISTENING_SUB_TASKS_RECORDS, taskId, subTaskId), ServiceHosts.getAppId())
                .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET), ExtensiveListeningSubTaskRecordResult::class.java, callback)
    }

    fun getIntensiveListeningRecord(taskId: String, subTaskId: String, callback: HSAPICallback<IntensiveListeningSubTaskRecordResult>) {
        HSHttpHammer
            .execute(HSAPIGetRequest(ServiceHosts.getNodeHost(), String.format(API_LISTENING_SUB_TASKS_RECORDS, taskId, subTaskId), ServiceHosts.getAppId())
                .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET), IntensiveListeningSubTaskRecordResult::class.java, callback)
    }
}
