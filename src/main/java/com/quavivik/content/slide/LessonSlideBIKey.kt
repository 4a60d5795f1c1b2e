/*
 * Tracking key constants for the lesson slide screen.
 */
package com.quavivik.content.slide

import com.quavivik.hsutils.getResString
import com.quavivik.hsview.textview.wordselect.constants.TrackingKeys

class LessonSlideBIKey : TrackingKeys() {
    companion object {
        /**
         * Resolved from string resources once, when the companion object is first loaded.
         */
        val SHARE_CATEGORY_SLIDE_BOTTOM = getResString(R.string.lesson_slide_share_category_bottom)
        val SHARE_CATEGORY_SLIDE_COMPLETE = getResString(R.string.lesson_slide_share_category_complete)
        val SLIDE_ZOOM_PICTURE = "ppt_picture_click"
        val SLIDE_VIDEO = "ppt_video"
        val SLIDE_UPDATE = "ppt_update"
    }
}
