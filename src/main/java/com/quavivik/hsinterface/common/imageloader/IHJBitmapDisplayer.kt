package com.quavivik.hsinterface.common.imageloader

import android.graphics.Bitmap
import android.view.View

/**
 * desc :图片显示器
 * 需要实现显示动效的可以实现此接口，比如：渐变显示、圆角形显示等
 */
interface IHJBitmapDisplayer {
    /**
     * @param bitmap    The bitmap which should be displayed
     * @param view        The view which should display an image
     * @param loadedFrom The source from which image is loaded
     */
    fun display(bitmap: Bitmap, view: View, loadedFrom: HJImageLoadedFrom)
}
