package com.quavivik.hsinterface.common.imageloader

import android.graphics.Bitmap
import android.view.View

/**
 * Told when an image load ends: the bitmap and where it came from, or the error.
 */
interface HJImageLoaderListener {
    fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?, loadedFrom: HJImageLoadedFrom?)

    fun onLoadingFailed(imageUri: String?, view: View?, error: HJImageLoaderError?)
}
