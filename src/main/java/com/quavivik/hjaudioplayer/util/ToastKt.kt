package com.quavivik.hjaudioplayer.util

import com.quavivik.common.util.ToastUtils
import com.quavivik.framework.app.RunTimeManager

/**
 * Uses the application context, so toasts need no Activity.
 */
fun showToast(text: CharSequence) {
    ToastUtils.show(RunTimeManager.instance().applicationContext, text)
}

fun showToast(resId: Int) {
    ToastUtils.show(RunTimeManager.instance().applicationContext, resId)
}
