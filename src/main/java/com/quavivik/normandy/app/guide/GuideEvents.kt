package com.quavivik.normandy.app.guide

/**
 * Event ids the first-run guide reports through StatsManager.
 */
enum class GuideEvents(val id: String) {
    /** The guide's interest page was entered. */
    GUIDE_STARTED_NORMANDY("guide_started_normandy"),
    /** The guide was left from the lesson list ("skip" in the list footer). */
    GUIDE_FIRST_SKIP("guide_first_skip");

    companion object {
        /** A language was chosen; parameter "lang". */
        const val LANG_EVENT = "guide_lang"
        /** The skip button; parameter "position" (language, interest or task). */
        const val SKIP_EVENT = "guide_skip"

        fun firstGuideSkipEvent(): String = GUIDE_FIRST_SKIP.id
    }
}
