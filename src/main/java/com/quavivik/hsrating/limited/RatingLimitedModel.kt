/*
 * Holds a content's ratings, its rated content, mutable header data and whether rating is allowed.
 */
package com.quavivik.hsrating.limited

import com.quavivik.hsrating.RatingHeaderView
import com.quavivik.hsrating.model.IRatingContent
import com.quavivik.hsrating.model.Rating

data class RatingLimitedModel(
        val ratings: List<Rating>,
        val ratingContent: IRatingContent,
        var ratingHeaderData: RatingHeaderView.RatingHeaderData,
        var isCanRating: Boolean
)
