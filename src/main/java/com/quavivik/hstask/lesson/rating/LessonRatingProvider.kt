/*
 * Serves the rating screens for lessons by turning each request into a call on TaskApi or
 * LessonAPI. Most methods pass the given callback straight through. getRatingContent wraps its
 * callback so that the task answer is reduced to one IRatingContent or null. share opens the
 * lesson share screen for the rated content.
 */
package com.quavivik.hstask.lesson.rating

import android.content.Context
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsrating.core.IRatingProvider
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.RatingAllTagsResult
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsrating.model.RatingUpdateResult
import com.quavivik.hsrating.model.RatingsResult
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.TaskResult
import com.quavivik.hstask.lesson.LessonAPI
import com.quavivik.hstask.lesson.share.LessonShareActivity

/**
 * Ratings of lessons (tasks): the rating screens' requests go to the lesson API, and a good
 * rating opens the lesson's share page.
 */
class LessonRatingProvider : IRatingProvider {

    override fun source(): String = "lesson"

    /**
     * The task is asked for with its rating tags; the callback gets the first answer (the cached
     * one when there is one) and null when the request fails before any answer.
     */
    override fun getRatingContent(contentID: String, callback: (IRatingContent?) -> Unit) {
        TaskApi.getTaskWithRating(contentID, object : HSAPICallback<TaskResult>() {
            // Lets the callback fire at most once per request. If a success arrives and then a
            // failure, the caller keeps the success and never hears null, and any later success is
            // dropped.
            private var answered = false

            override fun onRequestSuccess(data: TaskResult, httpStatus: Int) {
                if (!answered) {
                    answered = true
                    // The answer's data may itself be null, and then the callback receives null
                    // just as it would on a failure.
                    callback(data.data)
                }
            }

            override fun onRequestFail(data: TaskResult, httpStatus: Int): Boolean {
                if (!answered) {
                    answered = true
                    callback(null)
                }
                // The base class's result is returned whether or not this failure reached the
                // callback.
                return super.onRequestFail(data, httpStatus)
            }
        })
    }

    override fun getRatings(contentID: String, offset: Int, pageSize: Int, callback: HSAPICallback<RatingsResult>) {
        // The paging arguments pass through unchanged, and the callback receives LessonAPI's
        // answer directly.
        LessonAPI.getLessonRatings(contentID, offset, pageSize, callback)
    }

    override fun getMyRating(contentID: String, callback: HSAPICallback<RatingUpdateResult>) {
        LessonAPI.getLessonRating(contentID, callback)
    }

    override fun getRatingItemDetail(contentID: String, creatorID: String, callback: HSAPICallback<RatingUpdateResult>) {
        LessonAPI.getRatingItemDetail(contentID, creatorID, callback)
    }

    override fun getRatingTags(contentID: String, callback: HSAPICallback<RatingAllTagsResult>) {
        LessonAPI.getTaskRatingTags(contentID, 1, callback)
    }

    override fun submitRating(contentID: String, content: String, star: Float, tags: List<RatingTag>, callback: HSAPICallback<RatingUpdateResult>) {
        LessonAPI.createOrUpdateRating(contentID, content, star, tags, callback)
    }

    override fun sendReply(contentID: String, reply: String, to: String, callback: HSAPICallback<RatingUpdateResult>) {
        LessonAPI.createOrUpdateRatingReply(contentID, reply, to, callback)
    }

    /**
     * The star value is not read here, and with a null context nothing opens.
     */
    override fun share(context: Context?, star: Float, contentID: String) {
        if (context != null) {
            LessonShareActivity.startActivity(context, contentID)
        }
    }
}
