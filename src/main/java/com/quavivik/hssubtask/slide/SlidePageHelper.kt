package com.quavivik.hssubtask.slide

import android.app.Activity
import com.quavivik.hsibusiness.app.AppHarmmer

/**
 * App praise (好评) on the slide lesson: once slide pages are shown, the app is asked to request
 * praise. When the pages appear while the screen is not in front, the request waits for the next
 * resume.
 */
object SlidePageHelper {

    private var praisePending = false

    fun doAPOnPageShown(activity: Activity) {
        praisePending = true
        if (!activity.isFinishing && activity.hasWindowFocus()) {
            requestPraise()
        }
    }

    fun doAPOnPageResume() {
        if (praisePending) {
            requestPraise()
        }
    }

    private fun requestPraise() {
        praisePending = false
        AppHarmmer.requestPraiseForApp()
    }
}
