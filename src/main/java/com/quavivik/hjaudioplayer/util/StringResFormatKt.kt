/*
 * Looks up string resources through the context held by AppEnvironment, optionally formatting them
 * with arguments.
 */
@file:JvmName("StringResFormatKt")

package com.quavivik.hjaudioplayer.util

import com.quavivik.framework.app.AppEnvironment

fun getResString(res: Int): String {
    return AppEnvironment.getInstance().context.getString(res)
}

fun getResString(res: Int, vararg params: Any): String {
    return AppEnvironment.getInstance().context.getString(res, *params)
}
