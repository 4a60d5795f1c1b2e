package com.quavivik.hsrating.core

import android.content.Context
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsrating.model.RatingAllTagsResult
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsrating.model.RatingUpdateResult
import com.quavivik.hsrating.model.RatingsResult

/**
 * What the rating screens need from the module whose content is rated (the lessons): its
 * requests, its name as a tracking source, and its share page.
 */
interface IRatingProvider {

    fun source(): String

    /**
     * Loads the rated content with its rating tags; the callback gets null when that fails.
     */
    fun getRatingContent(contentID: String, callback: (IRatingContent?) -> Unit)

    fun getRatings(contentID: String, offset: Int, pageSize: Int, callback: HSAPICallback<RatingsResult>)

    fun getMyRating(contentID: String, callback: HSAPICallback<RatingUpdateResult>)

    fun getRatingItemDetail(contentID: String, creatorID: String, callback: HSAPICallback<RatingUpdateResult>)

    fun getRatingTags(contentID: String, callback: HSAPICallback<RatingAllTagsResult>)

    fun submitRating(contentID: String, content: String, star: Float, tags: List<RatingTag>, callback: HSAPICallback<RatingUpdateResult>)

    fun sendReply(contentID: String, reply: String, to: String, callback: HSAPICallback<RatingUpdateResult>)

    fun share(context: Context?, star: Float, contentID: String)
}
