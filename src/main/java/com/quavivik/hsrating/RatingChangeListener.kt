package com.quavivik.hsrating

import com.quavivik.hsrating.model.Rating

/**
 * Both callbacks are dispatched by RatingChangeManager through notifyAction.
 */
interface RatingChangeListener {
    /**
     * @param taskId 任务Id
     * @param changeRating 星级差值
     */
    fun onRatingChanged(taskId: String, changeRating: Float, add: Boolean)

    /**
     * @param contentID 内容Id
     * @param rating 评分
     */
    fun onCreateRating(contentID: String, rating: Rating?)
}
