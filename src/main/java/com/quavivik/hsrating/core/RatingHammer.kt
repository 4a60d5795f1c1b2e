package com.quavivik.hsrating.core

/**
 * Holds the rating provider the app sets at start (QuavivikApplication: LessonRatingProvider).
 */
object RatingHammer {

    private var ratingProvider: IRatingProvider? = null

    val provider: IRatingProvider?
        get() = ratingProvider

    fun setProvider(provider: IRatingProvider?) {
        ratingProvider = provider
    }
}
