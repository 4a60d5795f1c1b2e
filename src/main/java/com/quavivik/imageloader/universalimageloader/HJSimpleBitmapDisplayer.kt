/*
 * Shows a finished bitmap only if the view's URI tag, set by ImageLoaderHelper.attachImage, still
 * equals this displayer's URI, so a view that has since been rebound to another URI keeps its
 * newer image.
 */
package com.quavivik.imageloader.universalimageloader

import android.graphics.Bitmap
import com.nostra13.universalimageloader.core.assist.LoadedFrom
import com.nostra13.universalimageloader.core.display.BitmapDisplayer
import com.nostra13.universalimageloader.core.imageaware.ImageAware

/**
 * ImageLoader中BitmapDisplayer的实现类。
 * <p/>
 * 使用ImageLoaderHelper中的Tag来判断ImageAware当前绑定的是否是同一个图片地址，只有是同一个图片时才显示。
 */
internal class HJSimpleBitmapDisplayer(private val imageUrl: String) : BitmapDisplayer {
    override fun display(bitmap: Bitmap, imageAware: ImageAware, loadedFrom: LoadedFrom) {
        // A null wrapped view, or a tag that is missing, empty or different, fails the check and
        // the bitmap is dropped.
        if (ImageLoaderHelper.isSameImage(imageUrl, imageAware.wrappedView)) {
            imageAware.setImageBitmap(bitmap)
        }
    }
}
