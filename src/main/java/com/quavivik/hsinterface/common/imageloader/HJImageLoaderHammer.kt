/*
 * Holds one image loader implementation and forwards every call to it, so callers use this object
 * while the real loader is supplied through inject. Until inject runs, each call does nothing, and
 * the methods that return values give null. The extra displayImage, display and loadImage forms
 * fill in a default option or a null listener, then route through the full overrides.
 */
package com.quavivik.hsinterface.common.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import java.io.File

object HJImageLoaderHammer :IHJImageLoader{
    private var imageLoaderImpl: IHJImageLoader? = null

    /** The name Java callers reach this object by. */
    @JvmField
    val instance: HJImageLoaderHammer = this

    /**
     * Replaces any earlier implementation, and later calls go to the new one.
     */
    fun inject(loaderImpl: IHJImageLoader) {
        imageLoaderImpl = loaderImpl
    }

    override fun displayImage(uri: String?, imageView: ImageView?, option: HJImageLoaderOption?,loaderListener: HJImageLoaderListener?) {
        imageLoaderImpl?.displayImage(uri, imageView,option,loaderListener)
    }

    /** The interface's shorter forms, for Java callers (which do not see Kotlin's default arguments). */
    fun displayImage(uri: String?, imageView: ImageView?) {
        // Only this two-argument form supplies the default option; the other short forms pass on
        // the given option, which may be null.
        displayImage(uri, imageView, HJImageLoaderOption.defaultOption(), null)
    }

    fun displayImage(uri: String?, imageView: ImageView?, option: HJImageLoaderOption?) {
        displayImage(uri, imageView, option, null)
    }

    /** displayImage under the shorter name some callers use. */
    fun display(uri: String?, imageView: ImageView?, option: HJImageLoaderOption?) {
        displayImage(uri, imageView, option, null)
    }

    fun loadImage(context: Context, uri: String?, loaderListener: HJImageLoaderListener) {
        loadImage(context, uri, null, loaderListener)
    }

    override fun loadImage(context: Context, uri: String?, option: HJImageLoaderOption?,loaderListener: HJImageLoaderListener) {
        imageLoaderImpl?.loadImage(context, uri, option, loaderListener)
    }

    /**
     * Null both when no implementation is injected and when the implementation returns no bitmap.
     */
    override fun loadImageSync(context: Context, uri: String?): Bitmap?  = imageLoaderImpl?.loadImageSync(context, uri)

    override fun removeAllCache(context: Context) {
        imageLoaderImpl?.removeAllCache(context)
    }

    override fun pauseLoader(context: Context) {
        imageLoaderImpl?.pauseLoader(context)
    }

    override fun removeDiskCache(context: Context) {
        imageLoaderImpl?.removeDiskCache(context)
    }

    override fun resumeLoader(context: Context) {
        imageLoaderImpl?.resumeLoader(context)
    }

    override fun getDirectory(mContext: Context):File? = imageLoaderImpl?.getDirectory(mContext)
}
