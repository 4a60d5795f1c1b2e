/*
 * Implements ITask by calling TaskApi and turning the responses into toasts, event-bus posts or
 * TaskCallback calls. Pinning and unpinning both post a TaskEvents message that carries the task
 * id. Only pinning goes through the network; unpinning shows its success toast and posts its event
 * directly. The search config call maps the hot-search result to a SearchConfig holding only its
 * search hint.
 */
package com.quavivik.hstask.task

import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsibusiness.task.ITask
import com.quavivik.hsibusiness.task.SearchConfig
import com.quavivik.hsibusiness.task.TaskCallback
import com.quavivik.hsibusiness.task.TaskEvents
import com.quavivik.hsinterface.eventbus.HSEventBusHammer
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hstask.R
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.search.model.SearchHotResult
import com.quavivik.hsutils.showToast

class TaskImpl : ITask {
    /**
     * 任务置顶接口
     */
    override fun doTop(taskId: String) {
        TaskApi.doTop(taskId, object : HSAPICallback<BaseRequestData>() {
            override fun onRequestSuccess(data: BaseRequestData, httpStatus: Int) {
                super.onRequestSuccess(data, httpStatus)
                showToast(R.string.task_do_top_succeed)
                // The event is posted only after the server accepts the request, and the id is
                // stored under TaskEvents.taskIdKey().
                HSEventBusHammer.post(TaskEvents.eventName(), TaskEvents.topAction(), mapOf(Pair(TaskEvents.taskIdKey(), taskId)))
            }

            override fun onRequestFail(data: BaseRequestData, httpStatus: Int): Boolean {
                val cancel = super.onRequestFail(data, httpStatus)
                // The failure toast appears only if the base callback did not already handle the
                // failure, and that same flag is returned.
                if (!cancel) {
                    showToast(R.string.task_do_top_failed)
                }
                return cancel
            }
        })
    }

    /**
     * 任务取消置顶
     */
    override fun doCancelTop(taskId: String) {
        showToast(R.string.task_do_cancel_top_succeed)
        HSEventBusHammer.post(TaskEvents.eventName(), TaskEvents.cancelTopAction(), mapOf(Pair(TaskEvents.taskIdKey(), taskId)))
    }

    /**
     * 获取搜索配置
     */
    override fun getSearchConfig(callback: TaskCallback<SearchConfig>?) {
        TaskApi.getSearchConfig(object : HSAPICallback<SearchHotResult>() {
            // Cached and network results take the same path, and searchHint is the only field
            // carried into SearchConfig.
            override fun onRequestSuccessFromCache(searchHotResult: SearchHotResult, httpStatus: Int, fromCache: Boolean) {
                super.onRequestSuccessFromCache(searchHotResult, httpStatus, fromCache)
                val searchConfig = SearchConfig(searchHotResult.data.searchHint)
                callback?.onSucceed(searchConfig)
            }

            override fun onRequestFail(searchHotResult: SearchHotResult, httpStatus: Int): Boolean {
                // The caller hears of the failure before the base handling runs; if callback is
                // null, only the base handling happens.
                callback?.onFailed(httpStatus, searchHotResult.message)
                return super.onRequestFail(searchHotResult, httpStatus)
            }
        }, "")
    }
}
