package com.quavivik.hjaudioplayer.util

import com.quavivik.framework.app.RunTimeManager

/**
 * Uses the application context, so no Activity is needed.
 */
fun getResString(res: Int): String {
    return RunTimeManager.instance().applicationContext.getString(res)
}

/**
 * params are spread into the resource's format placeholders.
 */
fun getResString(res: Int, vararg params: Any): String {
    return RunTimeManager.instance().applicationContext.getString(res, *params)
}
