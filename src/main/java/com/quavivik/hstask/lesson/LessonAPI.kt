/*
 * Builds and sends the lesson-related HTTP calls: lesson cards, ratings with their tags and
 * replies, the latest subtask, subtask comment summaries and paid-filter group lookups. Each
 * function fills a path template with the given IDs and wraps it in a GET, form POST or JSON
 * entity request. The request is addressed to the "node" API base and carries the account token.
 * It is then handed to HSHttpHammer together with the expected result class and the caller's
 * callback. The only shared state is constant path and parameter names, so the calls need no
 * particular order.
 */
package com.quavivik.hstask.lesson

import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsinterface.common.http.PostRequest
import com.quavivik.hsinterface.common.http.EntityRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpConstants
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hsrating.model.RatingAllTagsResult
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsrating.model.RatingUpdateResult
import com.quavivik.hsrating.model.RatingsResult
import com.quavivik.hstask.api.model.SubTaskSummeryResult
import com.quavivik.hstask.api.model.TaskPaidFilterResult
import com.quavivik.hstask.lesson.card.model.LatestSubtaskResult
import com.quavivik.hstask.lesson.card.model.LessonCardResult
import com.quavivik.hsutils.KHttpEntityUtils

/**
 * Holds no instance state; callers use the companion functions directly, for example
 * LessonAPI.getLessonCard(...), without constructing it.
 */
class LessonAPI {

    /**
     * Every call reads the current user token at call time, so a request follows whoever is signed
     * in when it is built.
     */
    companion object {

        // 获取 LessonCard
        private val lessonCardInSectionUrl = "/api/v1/tasks/%s/sections/%s"

        // 获取 Lesson RatingsV2
        private val lessonRatingsUrlV2 = "/api/v1/tasks/%s/ratingsv2"

        /**
         * Reply endpoint under the same task's ratingsv2 path; createOrUpdateRatingReply posts to
         * it.
         */
        private val lessonRatingsReplyV2 = "/api/v1/tasks/%s/ratingsv2/reply"

        // 获取 Lesson Rating 用户发送
        private val lessonTaskRatingsUrl = "/api/v1/me/tasks/%s/ratings"

        private val lessonSlidePages = "/api/v1/slides/%s/pages"


        /**
         * The task ID goes into the path as given; "ab12" becomes
         * "/api/v1/tasks/ab12/ratingTags".
         */
        private val apiV1RatingTags = "/api/v1/tasks/%s/ratingTags"

        /**
         * Filled with a single comma-joined key rather than two segments; contentID "c1" and
         * creator "u9" give "/api/v1/ratingsv2/c1,u9".
         */
        private val lessonRatingsItemDetailUrl = "/api/v1/ratingsv2/%s"

        /**
         * The comment, star and tags keys below become the JSON body fields in
         * createOrUpdateRating.
         */
        private val paramComment = "comment"

        private val paramStar = "star"

        /**
         * Sent as a query parameter by getTaskRatingTags with the caller's integer value.
         */
        private val paramExpand = "expand"

        private val paramRatingTags = "tags"

        /**
         * The reply and to keys are form parameters of the reply POST, carrying the reply text and
         * its target.
         */
        private val paramReply = "reply"

        private val paramReplyTo = "to"

        // subtask 最新课次相关
        private val apiV1SubtaskLatest = "/api/v1/tasks/%s/subtasks/latest"

        // subtask Comment 统计
        private val apiV1CommentSummary = "/api/v1/tasks/%s/subtasks/%s/comments/summary"

        // task 收费过滤
        private val apiV1FilterTasks = "/api/v1/tasks/%s/groups"

        /**
         * CACHE_AND_NET asks the request layer to serve a cached card as well as fetch from the
         * network.
         */
        fun getLessonCard(taskID : String, sectionID : String, callback: HSAPICallback<LessonCardResult>) {
            val path = String.format(lessonCardInSectionUrl, taskID, sectionID)
            val hammer = HSHttpHammer
            val request = HSAPIGetRequest(getDefaultNodeUrl(), path, AccountManager.getInstance().token).setRequestType(HSAPIGetRequest.RequestType.CACHE_AND_NET)
            hammer.execute<LessonCardResult>(request, LessonCardResult::class.java, callback)
        }

        fun getLessonRatings(taskID: String, offset: Int, pageSize: Int, callback: HSAPICallback<RatingsResult>) {
            val path = String.format(lessonRatingsUrlV2, taskID)
            val hammer = HSHttpHammer
            // Only the first page (offset 0) may use the cache; any later page, such as offset 20,
            // is NET_ONLY.
            val request = HSAPIGetRequest(getDefaultNodeUrl(), path, AccountManager.getInstance().token)
                    .setRequestType(if (offset == 0) HSAPIGetRequest.RequestType.CACHE_AND_NET else HSAPIGetRequest.RequestType.NET_ONLY)
                    .addParam(HSHttpConstants.PARAM_OFFSET, offset)
                    .addParam(HSHttpConstants.PARAM_PAGE_SIZE, pageSize)
            hammer.execute<RatingsResult>(request, RatingsResult::class.java, callback)
        }

        /**
         * The key is built from both arguments joined by a comma, so neither argument should
         * itself contain a comma.
         */
        fun getRatingItemDetail(contentID : String, creator : String, callback: HSAPICallback<RatingUpdateResult>) {
            val path = String.format(lessonRatingsItemDetailUrl ,"${contentID},${creator}")
            val hammer = HSHttpHammer
            val request = HSAPIGetRequest(getDefaultNodeUrl(), path, AccountManager.getInstance().token)
            hammer.execute<RatingUpdateResult>(request, RatingUpdateResult::class.java, callback)
        }

        /**
         * 获取当前用户的评价结果
         */
        fun getLessonRating(taskID : String,callback: HSAPICallback<RatingUpdateResult>) {
            val path = String.format(lessonTaskRatingsUrl, taskID)
            val hammer  = HSHttpHammer
            val request = HSAPIGetRequest(getDefaultNodeUrl(),path,AccountManager.getInstance().token)
            hammer.execute<RatingUpdateResult>(request,RatingUpdateResult::class.java,callback)
        }

        /**
         * The expand value is passed through unchanged as a query parameter.
         */
        fun getTaskRatingTags(taskID : String , expand : Int , callback: HSAPICallback<RatingAllTagsResult>){
            val path = String.format(apiV1RatingTags , taskID)
            val hammer  = HSHttpHammer
            val request = HSAPIGetRequest(getDefaultNodeUrl(),path,AccountManager.getInstance().token).addParam(paramExpand,expand)
            hammer.execute<RatingAllTagsResult>(request,RatingAllTagsResult::class.java,callback)
        }

        /**
         * Any exception while building the body or sending the request is printed and swallowed.
         * On that path, this function does not call the callback itself.
         */
        fun createOrUpdateRating(taskID : String , comment : String, star : Float , tags : List<RatingTag> , callback: HSAPICallback<RatingUpdateResult>){
            try {
                val path = String.format(lessonRatingsUrlV2,taskID )
                val hammer = HSHttpHammer
                val bodyBuilder = KHttpEntityUtils.KHttpEntity().addItem(paramComment, comment).addItem(paramStar, star)
                // Only each tag's id is sent, in list order; an empty tag list still adds "tags"
                // with an empty list.
                val tagIds = ArrayList<Any?>(tags.size)
                tags.forEach {
                    tagIds.add(it.id)
                }
                val entity = bodyBuilder.addItem(paramRatingTags, tagIds).createBody()
                // The body is sent as an entity with content type "application/json", unlike the
                // reply call, which uses form parameters.
                val request = EntityRequest(getDefaultNodeUrl(), path, entity, "application/json", AccountManager.getInstance().token)
                hammer.execute<RatingUpdateResult>(request, RatingUpdateResult::class.java, callback)
            }catch (e : Exception) {
                e.printStackTrace()
            }
        }

        fun createOrUpdateRatingReply(taskID: String , reply : String , to : String , callback: HSAPICallback<RatingUpdateResult>) {
            val path = String.format(lessonRatingsReplyV2, taskID)
            val hammer = HSHttpHammer
            // Both values go out as POST parameters under "reply" and "to".
            val request = PostRequest(getDefaultNodeUrl(), path, AccountManager.getInstance().token).addParam(paramReply,reply).addParam(paramReplyTo,to)
            hammer.execute<RatingUpdateResult>(request,RatingUpdateResult::class.java,callback)
        }

        /**
         * A null taskId is formatted by String.format as the text "null" inside the path.
         */
        fun getLatestLessonCard(taskId: String?, callback: HSAPICallback<LatestSubtaskResult>) {
            val path = String.format(apiV1SubtaskLatest , taskId)
            val hammer = HSHttpHammer
            // NET_ONLY means the latest subtask is never answered from cache.
            val request = HSAPIGetRequest(getDefaultNodeUrl(), path , AccountManager.getInstance().token).setRequestType(HSAPIGetRequest.RequestType.NET_ONLY)
            hammer.execute<LatestSubtaskResult>(request, LatestSubtaskResult::class.java, callback)
        }

        /**
         * Both IDs fill the summary template in order, with the task first and then the subtask.
         */
        fun getSubTaskSummery(taskId: String?, subtaskID: String?, callback: HSAPICallback<SubTaskSummeryResult>) {
            val path = String.format(apiV1CommentSummary , taskId , subtaskID)
            val hammer = HSHttpHammer
            val request = HSAPIGetRequest(getDefaultNodeUrl(), path , AccountManager.getInstance().token)
            hammer.execute<SubTaskSummeryResult>(request, SubTaskSummeryResult::class.java, callback)
        }

        /**
         * The filter and subtaskIds values are sent as query parameters under those exact names,
         * next to the task ID in the path; the request is NET_ONLY.
         */
        fun getPaidFilterTasks(taskId: String?, filter: String?, subtaskIds: String?, callback: HSAPICallback<TaskPaidFilterResult>) {
            val path = String.format(apiV1FilterTasks , taskId)
            val hammer = HSHttpHammer
            val request = HSAPIGetRequest(getDefaultNodeUrl(), path , AccountManager.getInstance().token)
                    .setRequestType(HSAPIGetRequest.RequestType.NET_ONLY).addParam("filter" , filter).addParam("subtaskIds" , subtaskIds)
            hammer.execute<TaskPaidFilterResult>(request, TaskPaidFilterResult::class.java, callback)
        }

        /**
         * Every request in this file takes its base URL from here; it returns an empty string
         * instead of null when no URL is registered under "node".
         */
        fun getDefaultNodeUrl(): String {
            val url = HSHttpHammer.getApiUrl("node")
            return url ?: ""
        }

        /**
         * Looks up the "pay" key with the same empty-string fallback.
         */
        fun getPayURL(): String {
            val url = HSHttpHammer.getApiUrl("pay")
            return url ?: ""
        }

        /**
         * Looks up the "pay_return" key, also returning an empty string when none is set.
         */
        fun getPayReturnURL(): String {
            val url = HSHttpHammer.getApiUrl("pay_return")
            return url ?: ""
        }
    }
}
