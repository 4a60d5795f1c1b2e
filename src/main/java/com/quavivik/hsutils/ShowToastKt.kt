package com.quavivik.hsutils

import com.quavivik.common.util.ToastUtils
import com.quavivik.framework.app.RunTimeManager

/**
 * toast
 */
fun showToast(text: CharSequence) {
    // Shows through the application context, so it works without an Activity.
    ToastUtils.show(RunTimeManager.instance().applicationContext, text)
}

/**
 * toast
 */
fun showToast(resId: Int) {
    // resId names a string resource.
    ToastUtils.show(RunTimeManager.instance().applicationContext, resId)
}
