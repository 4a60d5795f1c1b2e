package com.quavivik.hjaudioplayer.util

import com.quavivik.framework.app.RunTimeManager

/**
 * Same lookup as getResString(res), with no format arguments.
 */
fun getString(resId: Int): String {
    return RunTimeManager.instance().applicationContext.getString(resId)
}
