package com.quavivik.imageloader.universalimageloader

import android.content.Context
import android.graphics.Point

/**
 * The screen size in pixels, used as the largest size kept in the disk cache.
 */
internal object ScreenHelper {
    fun getScreenSize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
