/*
 * Forwards each rating request to whatever provider RatingHammer holds at call time, reading it
 * afresh on every call so a provider set or replaced later takes effect. With no provider most
 * calls are dropped and their callback never runs; only getRatingContent still answers, with null.
 */
package com.quavivik.hsrating.api

import android.content.Context
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsrating.core.RatingHammer
import com.quavivik.hsrating.model.RatingAllTagsResult
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.RatingTag
import com.quavivik.hsrating.model.RatingUpdateResult
import com.quavivik.hsrating.model.RatingsResult

/**
 * The rating requests, sent through the provider set in RatingHammer. Without a provider nothing
 * is sent and the source is empty.
 */
object RatingApi {

    /**
     * Used as the tracking source; with no provider it is the empty string.
     */
    fun source(): String = RatingHammer.provider?.source() ?: ""

    /**
     * Copies the provider into a local so the null check and the call use the same instance; the
     * null answer lets a caller such as RatingPresenter show its error state instead of waiting.
     */
    fun getRatingContent(contentID: String, callback: (IRatingContent?) -> Unit) {
        val provider = RatingHammer.provider
        if (provider == null) callback(null) else provider.getRatingContent(contentID, callback)
    }

    /**
     * offset counts the rows already loaded, e.g. 40 after two pages of 20.
     */
    fun getRatings(contentID: String, offset: Int, pageSize: Int, callback: HSAPICallback<RatingsResult>) {
        RatingHammer.provider?.getRatings(contentID, offset, pageSize, callback)
    }

    fun getMyRating(contentID: String, callback: HSAPICallback<RatingUpdateResult>) {
        RatingHammer.provider?.getMyRating(contentID, callback)
    }

    fun getRatingItemDetail(contentID: String, creatorID: String, callback: HSAPICallback<RatingUpdateResult>) {
        RatingHammer.provider?.getRatingItemDetail(contentID, creatorID, callback)
    }

    fun getRatingTags(contentID: String, callback: HSAPICallback<RatingAllTagsResult>) {
        RatingHammer.provider?.getRatingTags(contentID, callback)
    }

    fun submitRating(contentID: String, content: String, star: Float, tags: List<RatingTag>, callback: HSAPICallback<RatingUpdateResult>) {
        RatingHammer.provider?.submitRating(contentID, content, star, tags, callback)
    }

    fun sendReply(contentID: String, reply: String, to: String, callback: HSAPICallback<RatingUpdateResult>) {
        RatingHammer.provider?.sendReply(contentID, reply, to, callback)
    }

    fun share(context: Context?, star: Float, contentID: String) {
        RatingHammer.provider?.share(context, star, contentID)
    }
}
