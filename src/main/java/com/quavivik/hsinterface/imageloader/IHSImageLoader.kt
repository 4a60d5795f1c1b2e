/*
 * Declares an image-loading contract: asynchronous loading to a listener or into an ImageView,
 * synchronous Bitmap loading, pausing and resuming, and cache removal. Converter and option
 * parameters default to a new DefaultImageUriConvert and HJImageLoaderOption.defaultOption().
 */
package com.quavivik.hsinterface.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderListener
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption

interface IHSImageLoader {
    /**
     * Delivers the result through loaderListener rather than returning it.
     */
    fun loadImage(
        context: Context,
        uri: String?,
        loaderListener: HJImageLoaderListener,
        convert: IHSImageUriConvert? = DefaultImageUriConvert(),
        option: HJImageLoaderOption? = HJImageLoaderOption.defaultOption()
    )

    /**
     * 自动设置ImageView的scaleType
     * 根据ImageView的 scaleType自动注字图片大小,节约内存
     */
    fun displayImage(
        uri: String?,
        imageView: ImageView?,
        convert: IHSImageUriConvert? = DefaultImageUriConvert(),
        option: HJImageLoaderOption? = HJImageLoaderOption.defaultOption(),
        loaderListener: HJImageLoaderListener?
    )

    /**
     * Returns the Bitmap directly, or null.
     */
    fun loadImageSync(context: Context, uri: String?): Bitmap?

    fun pauseLoader(context: Context)

    fun resumeLoader(context: Context)

    /**
     * 清空缓存方法
     */
    fun removeAllCache(context: Context)

    /**
     * 删除磁盘缓存
     */
    fun removeDiskCache(context: Context)
}
