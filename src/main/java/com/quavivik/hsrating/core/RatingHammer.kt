package com.quavivik.hsrating.core

/**
 * Holds the rating provider the app sets at start (QuavivikApplication: LessonRatingProvider).
 */
object RatingHammer {

    var provider: IRatingProvider? = null
        private set

    fun setProvider(provider: IRatingProvider?) {
        this.provider = provider
    }
}
