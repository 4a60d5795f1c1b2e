/*
 * Shows a toast from text or from a string resource, using the context held by AppEnvironment.
 */
@file:JvmName("ShowToastKt")

package com.quavivik.hsutils

import com.quavivik.common.util.ToastUtils
import com.quavivik.framework.app.AppEnvironment

/**
 * toast
 */
fun showToast(text: CharSequence) {
    ToastUtils.show(AppEnvironment.getInstance().context, text.toString())
}

/**
 * toast
 */
fun showToast(resId: Int) {
    ToastUtils.show(AppEnvironment.getInstance().context, resId)
}
