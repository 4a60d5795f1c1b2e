/*
 * Returns a string resource through the context held by AppEnvironment.
 */
@file:JvmName("StringResKt")

package com.quavivik.hjaudioplayer.util

import com.quavivik.framework.app.AppEnvironment

fun getString(resId: Int): String {
    return AppEnvironment.getInstance().context.getString(resId)
}
