/*
 * Builds and sends the HTTP requests for comments on a task's subtask: listing them, posting a
 * top-level or reply comment, reading one comment, listing its replies, deleting it and rating it.
 * Each public method fills a path template with the ids, reads the token from AccountManager,
 * wraps both in a GET, POST or DELETE request against the "node" base url, and passes it to
 * HSHttpHammer with the result class and the caller's callback. No state is kept between calls.
 * Before posting, the two publish paths flatten audio and image attachments into comma-separated
 * strings.
 */
package com.quavivik.hstaskcomment.api

import android.text.TextUtils
import com.quavivik.common.util.StringUtils
import com.quavivik.hsbase.api.apimodel.BooleanRequestData
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsinterface.common.http.PostRequest
import com.quavivik.hsinterface.common.http.DeleteRequest
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpConstants
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hstaskcomment.api.model.CommentInfoResult
import com.quavivik.hstaskcomment.api.model.CommentListResult
import com.quavivik.hstaskcomment.api.model.TaskCommentListResult
import com.quavivik.hstaskcomment.api.model.TaskCommentResult

class TaskCommentApi {

    /**
     * All members live in the companion object, so callers invoke them as TaskCommentApi.method
     * with no instance.
     */
    companion object {

        /**
         * One separator serves two formats: the list of image urls, and the audio url followed by
         * its duration.
         */
        private val STRING_COMMA = ","

        /**
         * Sent under the key "gradeLimit". getSubTaskComments forwards the caller's value, while
         * getCommentDetail always sends 10.
         */
        private val PARAM_SECONDARY_COMMENT = "gradeLimit"

        /**
         * Only the level-1 publish path sends this key and PARAM_COMMENT_ID. Both publish paths
         * send PARAM_CONTENT.
         */
        private val PARAM_PARENT_ID = "parentid"
        private val PARAM_COMMENT_ID = "commentId"
        private val PARAM_CONTENT = "contents"


        private val PARAM_AUDIO_URL = "audioUrl"
        private val PARAM_IMAGE_URL = "imageUrl"

        private val PARAM_VISIBILITY = "visibility"

        /**
         * This path is identical to API_V1_COMMENT_ADD, so only the HTTP method separates a list
         * request (GET) from a post (POST).
         */
        private val API_V1_SUBTASK_COMMENT = "/api/v1/tasks/%s/subtasks/%s/comments"

        private val API_V1_COMMENT_ADD = "/api/v1/tasks/%s/subtasks/%s/comments"

        /**
         * The same path as API_V1_COMMENT_REMOVE, so GET reads the comment and DELETE removes it.
         */
        private val API_V1_COMMENT_DETAIL = "/api/v1/tasks/%s/subtasks/%s/comments/%s"

        private val API_V1_COMMENT_REMOVE = "/api/v1/tasks/%s/subtasks/%s/comments/%s"

        private val API_V1_COMMENT_RATE = "/api/v1/tasks/%s/subtasks/%s/comments/%s/rate"

        private val API_V1_COMMENT_CHILDREN = "/api/v1/tasks/%s/subtasks/%s/comments/%s/children"


        /**
         * Both ids go into the path through %s. A Java format of a null argument would give the
         * text "null", but these parameters are non-null. offset and pageSize page the list,
         * orderType is sent as the order parameter, and requestType is handed to the request
         * unchanged.
         */
        fun getSubTaskComments(taskID: String, subtaskID: String, offset: Int, pageSize: Int, gradeLimit: Int, orderType: Int, requestType: HSAPIGetRequest.RequestType, callback: HSAPICallback<TaskCommentListResult>) {
            val hammer = HSHttpHammer
            val url = String.format(API_V1_SUBTASK_COMMENT, taskID, subtaskID)
            val TOKEN = AccountManager.getInstance().getToken()
            hammer.execute<TaskCommentListResult>(
                    HSAPIGetRequest(getApiUrl(), url, TOKEN).
                            setRequestType(requestType)
                            .addParam(HSHttpConstants.PARAM_OFFSET, offset)
                            .addParam(HSHttpConstants.PARAM_PAGE_SIZE, pageSize).
                            addParam(PARAM_SECONDARY_COMMENT, gradeLimit)
                            .addParam(HSHttpConstants.PARAM_ORDER, orderType),
                    TaskCommentListResult::class.java,
                    callback)
        }

        /**
         * Reorders the arguments for publishReallyLevel2Comment. Unlike the level-1 path, it sends
         * no parent id or comment id, and content may be null.
         */
        fun publishLevel2Comment(taskID: String?, subtaskID: String?, content: String?, audioUrl: String?, audioTime: Int, imageUrls: ArrayList<String>?,isCanSeeBySelf: Boolean,  callback: HSAPICallback<CommentInfoResult>) {
            return publishReallyLevel2Comment(audioTime, audioUrl, callback, content, imageUrls,isCanSeeBySelf,subtaskID, taskID)
        }

        private fun publishReallyLevel2Comment(audioTime: Int, audioUrl: String?, callback: HSAPICallback<CommentInfoResult>, content: String?, imageUrls: ArrayList<String>?,isCanSeeBySelf: Boolean, subtaskID: String?, taskID: String?) {
            // For example, audioUrl "voice.amr" with audioTime 15 becomes "voice.amr,15", and a
            // null url becomes "".
            val audioContent = joinAudioContent(audioUrl, audioTime)
            val imageContent = joinImageContent(imageUrls)
            val hammer = HSHttpHammer
            val url = String.format(API_V1_COMMENT_ADD, taskID, subtaskID)
            val TOKEN = AccountManager.getInstance().getToken()
            // isCanSeeBySelf is sent as a boolean under "visibility". The attachments go out as
            // the joined strings, never as lists.
            hammer.execute<CommentInfoResult>(
                    PostRequest(getApiUrl(), url, TOKEN).
                            addParam(PARAM_CONTENT, content)
                            .addParam(PARAM_AUDIO_URL, audioContent)
                            .addParam(PARAM_VISIBILITY, isCanSeeBySelf)
                            .addParam(PARAM_IMAGE_URL, imageContent)
                    ,
                    CommentInfoResult::class.java,
                    callback)
        }

        /**
         * Takes a non-null content, unlike publishLevel2Comment, and also takes commentId and
         * parentId before delegating with the arguments reordered.
         */
        fun publishLevel1Comment(taskID: String?, subtaskID: String?, commentId: String?, parentId: String?, content: String, audioUrl: String?, audioTime: Int, imageUrls: ArrayList<String>?,isCanSeeBySelf: Boolean,  callback: HSAPICallback<CommentInfoResult>) {
            return publishReallyLevel1Comment(audioTime, audioUrl, callback, commentId, content, imageUrls,isCanSeeBySelf, parentId, subtaskID, taskID)

        }

        private fun publishReallyLevel1Comment(audioTime: Int, audioUrl: String?, callback: HSAPICallback<CommentInfoResult>, commentId: String?, content: String, imageUrls: ArrayList<String>?,isCanSeeBySelf: Boolean, parentId: String?, subtaskID: String?, taskID: String?) {
            val audioContent = joinAudioContent(audioUrl, audioTime)
            val imageContent = joinImageContent(imageUrls)
            val hammer = HSHttpHammer
            val url = String.format(API_V1_COMMENT_ADD, taskID, subtaskID)
            val TOKEN = AccountManager.getInstance().getToken()
            // Posts to the same endpoint as the level-2 path. The parentid and commentId
            // parameters are the only difference between the two requests.
            hammer.execute<CommentInfoResult>(PostRequest(getApiUrl(), url, TOKEN).addParam(PARAM_PARENT_ID, parentId)
                    .addParam(PARAM_COMMENT_ID, commentId)
                    .addParam(PARAM_CONTENT, content)
                    .addParam(PARAM_AUDIO_URL, audioContent)
                    .addParam(PARAM_VISIBILITY, isCanSeeBySelf)
                    .addParam(PARAM_IMAGE_URL, imageContent),
                    CommentInfoResult::class.java,
                    callback)
        }


        /**
         * A null list and an empty list both give "". Otherwise the urls are joined with
         * STRING_COMMA by StringUtils.join, so a url containing a comma could not be told apart
         * from two urls.
         */
        private fun joinImageContent(imageUrls: ArrayList<String>?): String {
            var imageContent: String
            if (imageUrls == null) {
                imageContent = ""
            } else if (imageUrls.size == 0) {
                imageContent = ""
            } else {

                imageContent = StringUtils.join(imageUrls, STRING_COMMA)

            }
            return imageContent
        }

        // Formats the audio as "url,seconds"; empty when no url is given.
        private fun joinAudioContent(audioUrl: String?, audioTime: Int): String {
            val audioContent: String
            // TextUtils.isEmpty treats null and "" the same, and in either case audioTime is
            // dropped entirely.
            if (TextUtils.isEmpty(audioUrl)) {
                audioContent = ""
            } else {
                audioContent = audioUrl + STRING_COMMA + Integer.toString(audioTime)
            }
            return audioContent
        }

        /**
         * Sends a DELETE to the comment's own path with no parameters. If any id is null,
         * String.format writes the literal text "null" into the path.
         */
        fun removeComment(taskID: String?, subtaskID: String?, commentId: String?, callback: HSAPICallback<BooleanRequestData>) {
            val hammer = HSHttpHammer
            val url = String.format(API_V1_COMMENT_REMOVE, taskID, subtaskID, commentId)
            val TOKEN = AccountManager.getInstance().getToken()
            hammer.execute<BooleanRequestData>(
                    DeleteRequest(getApiUrl(), url, TOKEN),
                    BooleanRequestData::class.java,
                    callback)
        }


        /**
         * Fetches one comment, always with gradeLimit 10 and without offset or page size.
         */
        fun getCommentDetail(taskID: String?, subtaskID: String?, commentId: String?, callback: HSAPICallback<TaskCommentResult>) {
            val hammer = HSHttpHammer
            val url = String.format(API_V1_COMMENT_DETAIL, taskID, subtaskID, commentId)
            val TOKEN = AccountManager.getInstance().getToken()
            hammer.execute<TaskCommentResult>(
                    HSAPIGetRequest(getApiUrl(), url, TOKEN)
                            .addParam(PARAM_SECONDARY_COMMENT, 10),
                    TaskCommentResult::class.java,
                    callback)
        }


        /**
         * Pages through the replies of one comment with offset and pageSize. This request sends no
         * gradeLimit or order.
         */
        fun getCommentChildren(taskID: String, subtaskID: String, commentId: String, offset: Int, pageSize: Int, callback: HSAPICallback<CommentListResult>) {
            val hammer = HSHttpHammer
            val url = String.format(API_V1_COMMENT_CHILDREN, taskID, subtaskID, commentId)
            val TOKEN = AccountManager.getInstance().getToken()
            hammer.execute<CommentListResult>(
                    HSAPIGetRequest(getApiUrl(), url, TOKEN)
                            .addParam(HSHttpConstants.PARAM_OFFSET, offset)
                            .addParam(HSHttpConstants.PARAM_PAGE_SIZE, pageSize),
                    CommentListResult::class.java,
                    callback)
        }

        /**
         * Sends a POST with no body parameters, so the three ids in the path are all the server
         * receives about the rating.
         */
        fun rateComment(taskID: String?, subtaskID: String?, commentId: String?, callback: HSAPICallback<BooleanRequestData>) {
            val hammer = HSHttpHammer
            val url = String.format(API_V1_COMMENT_RATE, taskID, subtaskID, commentId)
            val TOKEN = AccountManager.getInstance().getToken()
            hammer.execute<BooleanRequestData>(
                    PostRequest(getApiUrl(), url, TOKEN),
                    BooleanRequestData::class.java,
                    callback)
        }


        // Base url of the "node" service, empty when none is configured.
        private fun getApiUrl(): String {
            // The elvis operator turns a missing url into "", and each request then carries an
            // empty base url instead of failing here.
            return HSHttpHammer.getApiUrl("node") ?: ""
        }


    }
}
