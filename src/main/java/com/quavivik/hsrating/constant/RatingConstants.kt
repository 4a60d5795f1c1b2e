package com.quavivik.hsrating.constant

/**
 * Intent keys and codes of the rating screens.
 */
object RatingConstants {

    fun taskIdKey(): String = "rating_task_id"

    fun creatorIdKey(): String = "rating_creator_id"
}

/** The extra under which a written rating goes back as the activity result. */
fun extraRatingKey(): String = "extra_rating"

/** The result code set after a rating was written. */
fun ratingResultCode(): Int = 0x52
