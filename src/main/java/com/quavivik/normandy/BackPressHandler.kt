package com.quavivik.normandy

import android.app.Activity
import com.quavivik.common.util.ToastUtils

/**
 * Back on an entry screen: the first press only warns ("Press back again to exit"); a second
 * press within 2000 ms closes the screen, and with it the app.
 */
object BackPressHandler {

    private const val EXIT_INTERVAL = 2000L

    private var lastPressTime = 0L

    fun handle(activity: Activity) {
        val now = System.currentTimeMillis()
        if (now - lastPressTime > EXIT_INTERVAL) {
            ToastUtils.show(activity, R.string.double_click_exit_app)
            lastPressTime = now
        } else {
            lastPressTime = 0L
            activity.finish()
        }
    }
}
