/*
 * Builds authenticated HTTP requests for the task, teacher, tag and search endpoints and hands
 * each one to HSHttpHammer.execute together with the result class and the caller's callback. Every
 * request starts from the same node base URL and reads the current account token from
 * AccountManager at call time, so nothing is cached in this class between calls. Read methods use
 * HSAPIGetRequest, where some paging methods pick cache-and-network for the first page and
 * network-only for later pages. Subscribe, unsubscribe, complete and top use PatchRequest with the
 * task id formatted into the path, while batch subscribe posts a JSON body through EntityRequest.
 * The two task-detail reads wrap the callback in TaskInfoAPICallback together with the task id.
 */
package com.quavivik.hstask.api

import com.quavivik.common.util.Logger
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsbase.api.apimodel.BooleanRequestData
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsinterface.common.http.EntityRequest
import com.quavivik.hsinterface.common.http.PatchRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpConstants
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hstask.api.model.TaskCreatorResult
import com.quavivik.hstask.api.model.TaskListResult
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.api.model.TaskSectionsResult
import com.quavivik.hstask.search.model.SearchHotResult
import com.quavivik.hstask.search.model.SearchTeachersResult
import com.quavivik.hstask.store.model.FilterResult
import com.quavivik.hsutils.select
import org.apache.http.entity.ByteArrayEntity

/**
 * Used only by getMyTasks, which pages through it by offset and page size.
 */
private val meTasksPath = "/api/v1/me/tasks"

/**
 * The %s is filled with the task id through String.format; both getTask and getTaskWithRating use
 * this path and differ only in the expand parameter.
 */
private val taskPath = "/api/v1/tasks/%s"

private val tasksPath = "/api/v1/tasks"

/**
 * Holds the same value as tasksPath, so keyword search and filtered listing reach one endpoint and
 * differ only in their query parameters.
 */
private val tasksSearchPath = "/api/v1/tasks"

private val searchConfigPath = "/api/v1/configs/search"

private val teachersPath = "/api/v1/teachers"

private val classicTasksPath = "/api/v1/tasks/classic"

private val tagsPath = "/api/v1/tags"

/**
 * Filled with the task id by getTaskSections, whose result type is TaskSectionsResult rather than
 * TaskResult.
 */
private val subtasksPath = "/api/v1/tasks/%s/subtasks"

private val subscribePath = "/api/v1/tasks/%s/subscribe"

/**
 * Has no id placeholder; the ids travel in the JSON body built by subscribeBatchTask.
 */
private val batchSubscribePath = "/api/v1/tasks/batchsubscribev2"

private val unsubscribePath = "/api/v1/tasks/%s/unsubscribev2"

private val completePath = "/api/v1/tasks/%s/complete"

//可选参数
private val taskIdsParam = "taskIds"
/**
 * The expand value is either one of the names below or a comma-joined pair of them, as assembled
 * in getTask and getTaskWithRating.
 */
private val expandParam = "expand"
private val sectionsParam = "sections"
private val subtasksParam = "subtasks"
private val ratingTagsParam = "ratingTags"


/**
 * The %s is filled with the teacher id by getTeacherInfo.
 */
private val teacherInfoPath = "/api/v1/teachers/%s"

/**
 * The %s is filled with the teacher id by getTeacherTasks; the path is kept with its trailing
 * slash.
 */
private val teacherTasksPath = "/api/v1/teachers/%s/tasks/"

private val planPath = "/api/v1/tasks/%s/plan"
private val dailyCountParam = "daily_count"

private val topPath = "/api/v1/tasks/%s/top"


class TaskApi {
    /**
     * Members live in the companion object, so callers use them as TaskApi.getMyTasks(...) without
     * an instance, and no state is shared between calls.
     */
    companion object {
        /**
         * Falls back to an empty base when getApiUrl yields null, so this never returns null;
         * every request in this class is built on it.
         */
        fun getDefaultNodeUrl(): String {
            return HSHttpHammer.getApiUrl("node") ?: ""
        }

        fun getFilterLabels(lang: String, callback: HSAPICallback<FilterResult>) {

            // Tags are requested as cache-and-network with only the lang query parameter.
            HSHttpHammer.execute<FilterResult>(
                HSAPIGetRequest(
                    getDefaultNodeUrl(),
                    tagsPath,
                    AccountManager.getInstance().token
                ).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
                    .addQueryParam("lang", lang),
                FilterResult::class.java,
                callback
            )
        }

        fun getMyTasks(
            offset: Int,
            pageSize: Int,
            lang: String,
            callback: HSAPICallback<TaskListResult>
        ) {
            // Offset 0 picks CACHE_AND_NET and any other offset picks NET_ONLY; for example offset
            // 0 may be answered from the cache first, while offset 20 always goes to the network.
            HSHttpHammer.execute<TaskListResult>(
                HSAPIGetRequest(
                    getDefaultNodeUrl(),
                    meTasksPath,
                    AccountManager.getInstance().token
                ).setRequestType(if (offset == 0)
                    HSAPIGetRequest.RequestType.CACHE_AND_NET
                else
                    HSAPIGetRequest.RequestType.NET_ONLY)
                    .addQueryParam(HSHttpConstants.PARAM_OFFSET, offset)
                    .addQueryParam(HSHttpConstants.PARAM_PAGE_SIZE, pageSize)
                    .addQueryParam("lang", lang),
                TaskListResult::class.java,
                callback
            )
        }

        /**
         * The select call picks NET_ONLY when offset is above 0 and CACHE_AND_NET otherwise, which
         * gives the same rule as getMyTasks.
         */
        fun getFilteredTasks(
            offset: Int,
            pageSize: Int,
            lang: String,
            filterMap: Map<String, String>,
            callback: HSAPICallback<TaskListResult>
        ) {
            //第一页用缓存，其它的用NET_ONLY
            val requestType = select(offset > 0,
                HSAPIGetRequest.RequestType.NET_ONLY,
                HSAPIGetRequest.RequestType.CACHE_AND_NET)
            // The request is kept in a local here because the filter loop below must add to it
            // before execute.
            val request = HSAPIGetRequest(
                getDefaultNodeUrl(),
                tasksPath,
                AccountManager.getInstance().token
            ).setRequestType(requestType)
            // Offset, page size and lang are added first; the filter entries follow them.
            request.addQueryParam(HSHttpConstants.PARAM_OFFSET, offset)
                .addQueryParam(HSHttpConstants.PARAM_PAGE_SIZE, pageSize)
                .addQueryParam("lang", lang)

            // Each map entry becomes its own query parameter under its key as given; an empty map
            // sends only offset, page size and lang.
            for ((paramName, paramValue) in filterMap) {
                request.addQueryParam(paramName, paramValue)
            }

            HSHttpHammer.execute<TaskListResult>(
                request,
                TaskListResult::class.java,
                callback
            )
        }

        ///////////////////任务详情////////////////////////////

        fun getTask(taskId: String?, callback: HSAPICallback<TaskResult>) {
            //不请求子任务
            getTask(taskId, false, false, callback)
        }

        //获取任务详情
        //拉取完整任务数据，section和subtasks
        fun getTask(taskId: String?,
                    isWithSection: Boolean?,
                    isWithSubtask: Boolean?,
                    callback: HSAPICallback<TaskResult>) {
            // String.format writes a null taskId as the text null into the path.
            val request = HSAPIGetRequest(getDefaultNodeUrl(),
                String.format(taskPath, taskId),
                AccountManager.getInstance().token)

            // The flags decide expand: (true, true) sends sections,subtasks, (true, false) sends
            // sections, and false for isWithSection sends no expand at all; the !! throws
            // NullPointerException when either flag it reaches is null.
            if (isWithSection!!) {
                //添加子任务参数
                if (isWithSubtask!!) {
                    request.addQueryParam(expandParam, "$sectionsParam,$subtasksParam")//需要子任务，那么还需要sections
                } else {
                    request.addQueryParam(expandParam, sectionsParam)
                }
            }
            // Detail requests are always cache-and-network, whichever expand value was chosen.
            request.setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)

            // The caller's callback is not passed directly but wrapped with taskId in
            // TaskInfoAPICallback.
            HSHttpHammer.execute<TaskResult>(request,
                TaskResult::class.java,
                TaskInfoAPICallback(taskId, callback))
        }

        //获取有效评价列表
        fun getTaskWithRating(taskId: String?,
                              callback: HSAPICallback<TaskResult>) {
            // Uses the same path as getTask but asks only for rating tags, so no sections or
            // subtasks are expanded.
            val request = HSAPIGetRequest(getDefaultNodeUrl(),
                String.format(taskPath, taskId),
                AccountManager.getInstance().token)


            //为了获取评价列表，返回的数据结构多了个rating tags
            request.addQueryParam(expandParam, ratingTagsParam)
            request.setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
            // Shares the wrapped-callback path with getTask.
            HSHttpHammer.execute<TaskResult>(request,
                TaskResult::class.java,
                TaskInfoAPICallback(taskId, callback))
        }

        //获取任务数据，只提供section，subtask
        fun getTaskSections(taskId: String, //task_1538897306_89708
                            callback: HSAPICallback<TaskSectionsResult>,
                            requestType: HSAPIGetRequest.RequestType =
                                HSAPIGetRequest.RequestType.CACHE_AND_NET) {
            // Request type defaults to CACHE_AND_NET, and a caller may pass another type such as
            // NET_ONLY; the callback is passed through unwrapped.
            val request = HSAPIGetRequest(getDefaultNodeUrl(),
                String.format(subtasksPath, taskId),
                AccountManager.getInstance().token)
                .setRequestType(requestType)
            HSHttpHammer.execute<TaskSectionsResult>(
                request,
                TaskSectionsResult::class.java,
                callback
            )
        }


        /////////////////添加任务 用户操作相关////////////////////////////////

        fun subscribeTask(taskId: String?, callback: HSAPICallback<TaskResult>) {
            // No request type is set on this PatchRequest, and the parsed TaskResult goes straight
            // to the callback.
            HSHttpHammer.execute<TaskResult>(PatchRequest(
                getDefaultNodeUrl(),
                String.format(subscribePath, taskId),
                AccountManager.getInstance().token
            ), TaskResult::class.java, callback
            )
        }

        //批量添加任务
        fun subscribeBatchTask(taskIds: List<String>,
                               callback: HSAPICallback<BooleanRequestData>) {
            val taskIdsStr = taskIds.joinToString(separator = ",") { "\"" + it + "\"" }
            // Each id is wrapped in double quotes with no escaping. For example, [a, b] gives
            // {"taskIds":["a","b"]}, and an empty list gives {"taskIds":[]}.
            val body = "{\"" + taskIdsParam + "\":[" + taskIdsStr + "]}"
            // Any exception thrown while encoding, building or executing is caught and only
            // printed, and the callback is not invoked from this method in that case.
            try {
                // Kotlin's toByteArray without arguments encodes the body as UTF-8.
                val bArray = body.toByteArray()
                val entity = ByteArrayEntity(bArray)
                // The full body, with every id, is written to the log before sending.
                Logger.log(" subscribeBatchTask = $body")
                // The entity is sent with content type application/json, and the response is
                // parsed as BooleanRequestData.
                HSHttpHammer.execute<BooleanRequestData>(EntityRequest(
                    getDefaultNodeUrl(),
                    batchSubscribePath,
                    entity,
                    "application/json",
                    AccountManager.getInstance().token
                ),
                    BooleanRequestData::class.java,
                    callback
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        //取消订阅任务
        fun unsubscribeTask(taskId: String?, callback: HSAPICallback<TaskResult>) {
            // Uses the unsubscribev2 path with the task id formatted in, and returns a TaskResult
            // like subscribeTask.
            HSHttpHammer.execute<TaskResult>(PatchRequest(
                getDefaultNodeUrl(),
                String.format(unsubscribePath, taskId),
                AccountManager.getInstance().token
            ), TaskResult::class.java, callback
            )
        }


        //完成任务
        fun completeTask(taskId: String?, callback: HSAPICallback<TaskResult>) {
            // Marks the task complete through a PatchRequest; the result is parsed as TaskResult.
            HSHttpHammer.execute<TaskResult>(PatchRequest(
                getDefaultNodeUrl(),
                String.format(completePath, taskId),
                AccountManager.getInstance().token
            ), TaskResult::class.java, callback
            )
        }


        /**
         * Unlike getMyTasks, every page here uses CACHE_AND_NET, whatever the offset.
         */
        fun getFilteredClassicTasks(
            offset: Int,
            pageSize: Int,
            lang: String,
            callback: HSAPICallback<TaskListResult>
        ) {

            // Offset, page size and lang are added in separate calls after the request type is
            // set.
            val request = HSAPIGetRequest(getDefaultNodeUrl(),
                classicTasksPath,
                AccountManager.getInstance().token)
                .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
            request.addQueryParam(HSHttpConstants.PARAM_OFFSET, offset)
                .addQueryParam(HSHttpConstants.PARAM_PAGE_SIZE, pageSize)
                .addQueryParam("lang", lang)

            HSHttpHammer.execute<TaskListResult>(request,
                TaskListResult::class.java,
                callback)
        }


        ///////////////////teacher相关/////////////////////////

        fun getTeacherInfo(teacherId: String?, callback: HSAPICallback<TaskCreatorResult>) {
            // No request type is set, so this read uses whatever HSAPIGetRequest applies by
            // default.
            HSHttpHammer.execute<TaskCreatorResult>(
                HSAPIGetRequest(
                    getDefaultNodeUrl(),
                    String.format(teacherInfoPath, teacherId),
                    AccountManager.getInstance().token
                ),
                TaskCreatorResult::class.java,
                callback
            )
        }

        /**
         * Follows the same first-page rule as getMyTasks but sends no lang parameter.
         */
        fun getTeacherTasks(teacherId: String?,
                            offset: Int,
                            pageSize: Int,
                            callback: HSAPICallback<TaskListResult>) {
            HSHttpHammer.execute<TaskListResult>(
                HSAPIGetRequest(getDefaultNodeUrl(),
                    String.format(teacherTasksPath, teacherId),
                    AccountManager.getInstance().token)
                    .setRequestType(if (offset == 0)
                        HSAPIGetRequest.RequestType.CACHE_AND_NET
                    else
                        HSAPIGetRequest.RequestType.NET_ONLY)
                    .addQueryParam(HSHttpConstants.PARAM_OFFSET, offset)
                    .addQueryParam(HSHttpConstants.PARAM_PAGE_SIZE, pageSize),
                TaskListResult::class.java,
                callback
            )
        }


        /** 置顶订阅 */
        fun doTop(taskId: String?, callback: HSAPICallback<BaseRequestData>) {

            // Pins the subscribed task through a PatchRequest, and the response is parsed only as
            // BaseRequestData.
            HSHttpHammer.execute<BaseRequestData>(PatchRequest(
                getDefaultNodeUrl(),
                String.format(topPath, taskId),
                AccountManager.getInstance().token
            ), BaseRequestData::class.java, callback
            )
        }

        /**
         * 搜索默认模块（热搜）
         */
        fun getSearchConfig(callback: HSAPICallback<SearchHotResult>, tag: String? = null) {
            // Uses the execute overload that also takes the tag argument passed in by the caller.
            HSHttpHammer.execute<SearchHotResult>(
                HSAPIGetRequest(getDefaultNodeUrl(),
                    searchConfigPath, AccountManager.getInstance().token)
                    .setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET),
                SearchHotResult::class.java, callback, tag
            )
        }

        /**
         * 搜索教授列表接口
         */
        fun searchTeachersByKeyword(keyword: String?, offset: Int, pageSize: Int,
                                    callback: HSAPICallback<SearchTeachersResult>,
                                    requestType: HSAPIGetRequest.RequestType,
                                    tag: String) {
            // The caller chooses the request type and passes a tag through to execute; a fixed
            // type value of 1 is sent on every call.
            HSHttpHammer.execute<SearchTeachersResult>(
                HSAPIGetRequest(getDefaultNodeUrl(),
                    teachersPath, AccountManager.getInstance().token
                ).setRequestType(requestType)
                    .addQueryParam("keyword", keyword)
                    .addQueryParam(HSHttpConstants.PARAM_OFFSET, offset)
                    .addQueryParam("type", 1)
                    .addQueryParam(HSHttpConstants.PARAM_PAGE_SIZE, pageSize),
                SearchTeachersResult::class.java, callback, tag
            )
        }

        /**
         * Sends keyword, offset and page size but no lang, and uses the caller's request type
         * instead of the first-page rule.
         */
        fun searchTaskByKeyword(keyword: String?,
                                offset: Int,
                                pageSize: Int,
                                callback: HSAPICallback<TaskListResult>,
                                requestType: HSAPIGetRequest.RequestType,
                                tag: String) {
            // The tag is passed through to the same four-argument execute overload used by the
            // other search methods.
            HSHttpHammer.execute<TaskListResult>(HSAPIGetRequest(
                getDefaultNodeUrl(),
                tasksSearchPath,
                AccountManager.getInstance().token
            ).setRequestType(requestType)
                .addQueryParam("keyword", keyword).addQueryParam(HSHttpConstants.PARAM_OFFSET, offset)
                .addQueryParam(HSHttpConstants.PARAM_PAGE_SIZE, pageSize),
                TaskListResult::class.java, callback, tag
            )
        }


    }
}
