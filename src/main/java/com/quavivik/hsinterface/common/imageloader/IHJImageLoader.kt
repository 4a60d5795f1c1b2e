package com.quavivik.hsinterface.common.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import java.io.File

/**
 * desc :底层的ImageLoader的接口类，如果需要扩展功能，则需要在implement中完成扩展
 */
interface IHJImageLoader {

    /**
     * 暂停载入
     */
    fun pauseLoader(context: Context)

    /**
     * 在暂停载入后，重新开始
     */
    fun resumeLoader(context: Context)

    /**
     * 展示Uri图片，默认配置
     */
    fun displayImage(
            uri: String?,
            imageView: ImageView?,
            option: HJImageLoaderOption? = HJImageLoaderOption.defaultOption(),
            loaderListener: HJImageLoaderListener? = null
    )

    /**
     * 根据Uri加载一张图片
     */
    fun loadImage(
            context: Context,
            uri: String?,
            option: HJImageLoaderOption? = HJImageLoaderOption.defaultOption(),
            loaderListener: HJImageLoaderListener
    )

    /**
     * 根据Uri同步加载一张图片，不进行回调
     */
    fun loadImageSync(
            context: Context,
            uri: String?
    ): Bitmap?

    /**
     * 清空磁盘缓存
     */
    fun removeDiskCache(
            context: Context
    )

    /**
     * 清空所有缓存
     */
    fun removeAllCache(
            context: Context
    )

    /**
     * 获取缓存目录
     */
    fun getDirectory(context: Context): File?
}
