/*
 * Shows a toast from text or a string resource ID through ToastUtils, using the context held by
 * AppEnvironment.
 */
@file:JvmName("ToastKt")

package com.quavivik.hjaudioplayer.util

import com.quavivik.common.util.ToastUtils
import com.quavivik.framework.app.AppEnvironment

fun showToast(text: CharSequence) {
    ToastUtils.show(AppEnvironment.getInstance().context, text.toString())
}

fun showToast(resId: Int) {
    ToastUtils.show(AppEnvironment.getInstance().context, resId)
}
