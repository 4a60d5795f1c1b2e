/*
 * Wraps the task and subtask HTTP endpoints: each function builds a request from a path template
 * and hands it to HSHttpHammer.execute, along with the expected result class and the caller's
 * callback. State-changing calls (complete, favorite, unfavorite, mark) are PatchRequests, and
 * lookups are HSAPIGetRequests. The companion shares only constant path strings.
 */
package com.quavivik.hssubtask

import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsbase.api.apimodel.BooleanRequestData
import com.quavivik.hsinterface.common.http.PatchRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpConstants
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hssubtask.listening.model.ListeningPlayListResult
import com.quavivik.hssubtask.model.FavSubTaskList
import com.quavivik.hssubtask.news.model.NewsSubTaskDetailResult
import com.quavivik.hstask.api.model.TaskResult

/**
 * Has no instance state; every function lives in the companion and is called on the class itself.
 */
class SubtaskApi {

    /**
     * Every call targets ServiceHosts.getNodeHost() with ServiceHosts.getAppId(); the path templates take
     * the task id first and the second id after it, in that %s order.
     */
    companion object {
        //获取计划列表
        private val taskSectionPlayList: String = "/api/v1/tasks/%s/sections/%s/playlist"

        //获取计划列表V2
        private val taskSectionPlayListV2: String = "/api/v1/tasks/%s/sections/%s/playlistv2"

        //收藏列表
        private val favoritePlayList: String = "/api/v1/me/playlist"

        //收藏列表V2
        private val favoritePlayListV2: String = "/api/v1/me/playlistv2"

        //任务完成
        private val completeSubTaskV2: String = "/api/v1/tasks/%s/subtasks/%s/completev2"

        //获取Subtask详情
        private val subTaskDetail: String = "/api/v1/tasks/%s/subtasks/%s"

        //阅读标记
        private val subTaskMark: String = "/api/v1/tasks/%s/subtasks/%s/mark"

        //收藏
        private val subTaskFavorite: String = "/api/v1/tasks/%s/subtasks/%s/favorite"

        //取消收藏
        private val subTaskUnfavorite: String = "/api/v1/tasks/%s/subtasks/%s/unfavorite"

        //获取收藏列表
        private val favorites: String = "/api/v1/me/favorites"

        /**
         * 完成小任务
         */
        fun completeSubTask(taskId: String?, subTaskId: String?, callback: HSAPICallback<TaskResult>) {
            // Sends a PATCH to the completev2 path; String.format writes a null id as the literal
            // text null, so taskId null and subTaskId "s1" give
            // /api/v1/tasks/null/subtasks/s1/completev2.
            HSHttpHammer.execute(PatchRequest(ServiceHosts.getNodeHost(), String.format(completeSubTaskV2, taskId, subTaskId), ServiceHosts.getAppId()), TaskResult::class.java, callback)
        }

        /**
         * 获取文章类小任务详情
         */
        fun getNewsSubTask(taskId: String?, subTaskId: String?, callback: HSAPICallback<NewsSubTaskDetailResult>) {
            // Only this request sets RequestType.CACHE_AND_NET; the other GETs here keep whatever
            // type HSAPIGetRequest starts with.
            val request = HSAPIGetRequest(ServiceHosts.getNodeHost(), String.format(subTaskDetail, taskId, subTaskId), ServiceHosts.getAppId()).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
            HSHttpHammer.execute(request, NewsSubTaskDetailResult::class.java, callback)
        }

        /**
         * 收藏某个小任务
         */
        fun favSubTask(taskId: String?, subTaskId: String?, callback: HSAPICallback<BooleanRequestData>) {
            // Favorite and unfavorite differ only in their path template; both parse the reply as
            // BooleanRequestData.
            HSHttpHammer.execute(PatchRequest(ServiceHosts.getNodeHost(), String.format(subTaskFavorite, taskId, subTaskId), ServiceHosts.getAppId()), BooleanRequestData::class.java, callback)
        }

        /**
         * 取消收藏某个小任务
         */
        fun unfavSubTask(taskId: String?, subTaskId: String?, callback: HSAPICallback<BooleanRequestData>) {
            HSHttpHammer.execute(PatchRequest(ServiceHosts.getNodeHost(), String.format(subTaskUnfavorite, taskId, subTaskId), ServiceHosts.getAppId()), BooleanRequestData::class.java, callback)
        }

        fun getFavSubTasks(offset: Int, pageSize: Int, callback: HSAPICallback<FavSubTaskList>) {
            // The favorites path has no placeholders, so it is used unformatted; offset and
            // pageSize travel as request parameters under HSHttpConstants keys, so offset 0 and
            // pageSize 20 send both numbers as given.
            HSHttpHammer.execute(HSAPIGetRequest(ServiceHosts.getNodeHost(), favorites, ServiceHosts.getAppId()).addParam(HSHttpConstants.PARAM_OFFSET, offset).addParam(HSHttpConstants.PARAM_PAGE_SIZE, pageSize), FavSubTaskList::class.java, callback)
        }

        fun readingSubtask(taskID: String?, subtaskID: String?, callback: HSAPICallback<BaseRequestData>) {
            // Marks the subtask with a PATCH to the mark path and parses the reply as
            // BaseRequestData.
            HSHttpHammer.execute(PatchRequest(ServiceHosts.getNodeHost(), String.format(subTaskMark, taskID, subtaskID), ServiceHosts.getAppId()), BaseRequestData::class.java, callback)
        }

        fun getPlayList(taskId: String, sectionId: String, callback: HSAPICallback<ListeningPlayListResult>) {
            // The second id fills the sections slot, not a subtask slot; both ids are non-null
            // here, so the text null cannot reach this path.
            HSHttpHammer.execute(HSAPIGetRequest(ServiceHosts.getNodeHost(), String.format(taskSectionPlayListV2, taskId, sectionId), ServiceHosts.getAppId()), ListeningPlayListResult::class.java, callback)
        }

        fun getFavoritePlayList(callback: HSAPICallback<ListeningPlayListResult>) {
            // Shares ListeningPlayListResult with getPlayList, so both playlists parse into the
            // same model.
            HSHttpHammer.execute(HSAPIGetRequest(ServiceHosts.getNodeHost(), favoritePlayListV2, ServiceHosts.getAppId()), ListeningPlayListResult::class.java, callback)
        }

    }
}
