package com.quavivik.hsrating

/**
 * Tracking event names of the rating screens.
 */
object RatingEvents {

    /** The link in the low-star tip of the rating dialog was tapped. */
    val tipsClickEvent = "rating_tips_click"
}
