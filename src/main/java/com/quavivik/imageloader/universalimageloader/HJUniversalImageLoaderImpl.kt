/*
 * Implements IHJImageLoader on top of the process-wide Universal Image Loader singleton, which
 * every method reaches through getLoader. Building an instance configures that singleton from the
 * global config. Calls made afterwards delegate to it. displayImage first tags the view with its
 * URI and then starts an asynchronous load, while loadImage loads without a view. Both adapt the
 * library's callbacks into HJImageLoaderListener calls. Because the singleton is shared,
 * constructing a second instance destroys and replaces the configuration used by the first.
 */
package com.quavivik.imageloader.universalimageloader

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderListener
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption
import com.quavivik.hsinterface.common.imageloader.IHJImageLoader
import com.quavivik.hsinterface.common.imageloader.IHJImageLoaderGlobalConfig
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import java.io.File

/**
 * 基于Universal Image Loader的IHJImageLoader实现。
 */

internal class HJUniversalImageLoaderImpl(context: Context, config: IHJImageLoaderGlobalConfig) : IHJImageLoader {

    init {
        // ImageLoader.init keeps the first configuration it receives and ignores later ones, so an
        // already-initialised loader is destroyed first to let the new configuration take effect.
        if (this.getLoader().isInited) {
            this.getLoader().destroy()
        }

        // The configuration uses three worker threads with FIFO task order and a disk cache capped
        // at 300 files named by MD5. It keeps only one decoded size per URI in the memory cache.
        // It also limits images written to disk to the screen's width and height, with no extra
        // processor.
        val builder = ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(config.memoryCacheSize.toInt())
                .diskCacheFileNameGenerator(com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .diskCacheSize(config.diskCacheSize.toInt())
                .diskCacheFileCount(300)
                .diskCacheExtraOptions(ScreenHelper.getScreenSize(context).x, ScreenHelper.getScreenSize(context).y, null)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .imageDownloader(HJImageDownloader(context, 5 * 1000, 20 * 1000))
                .defaultDisplayImageOptions(ImageOptionConverter.getDefaultOption())

        // No condition guards this line, so the library's debug logging is on in every build.
        builder.writeDebugLogs()

        this.getLoader().init(builder.build())
    }

    private fun getLoader(): ImageLoader {
        return ImageLoader.getInstance()
    }

    /**@see IHJImageLoader#displayImage
     *
     */
    override fun displayImage(uri: String?, imageView: ImageView?, option: HJImageLoaderOption?, loaderListener: HJImageLoaderListener?) {

        // A null URI or view returns silently, and the listener is never called.
        if (uri == null || imageView == null)
            return

        // The tag must be written before the load starts, because isSameImage compares against it
        // when the result arrives.
        ImageLoaderHelper.attachImage(uri, imageView)

        if (loaderListener == null) {
            this.getLoader().displayImage(uri, imageView, ImageOptionConverter.toUniversalOptions(uri, option))
        } else {
            // The wrapper holds the listener only weakly. If the caller keeps no other reference
            // to it, the listener can be collected and its callbacks are then skipped.
            this.getLoader().displayImage(uri, imageView, ImageOptionConverter.toUniversalOptions(uri, option), ImageLoaderHelper.MyStaticHSImageLoaderListener(loaderListener))
        }
    }

    /**@see IHJImageLoader#loadImage
     *
     */
    override fun loadImage(context: Context, uri: String?, option: HJImageLoaderOption?, loaderListener: HJImageLoaderListener) {

        if (uri == null) {
            return
        }
        // Unlike displayImage, this path keeps a strong reference to the listener through
        // LoadImageListener. A null URI returns without ever calling it.
        this.getLoader().loadImage(uri, ImageOptionConverter.toUniversalOptions(uri, option), LoadImageListener(loaderListener))
    }

    /**@see IHJImageLoader#loadImageSync
     *
     */
    override fun loadImageSync(context: Context, uri: String?): Bitmap? {
        // A null URI returns null without touching the loader; otherwise the call blocks until the
        // bitmap is decoded or the load fails.
        return if (uri != null) this.getLoader().loadImageSync(uri) else null

    }

    override fun removeAllCache(context: Context) {
        // Both caches are cleared here, whereas removeDiskCache leaves decoded bitmaps in memory.
        this.getLoader().diskCache.clear()
        this.getLoader().memoryCache.clear()
    }

    override fun pauseLoader(context: Context) {
        this.getLoader().pause()
    }

    override fun removeDiskCache(context: Context) {
        this.getLoader().diskCache.clear()
    }

    override fun resumeLoader(context: Context) {
        this.getLoader().resume()
    }

    override fun getDirectory(context: Context): File? {
        return this.getLoader().diskCache.directory
    }

    /**
     * Adapts library callbacks into strong calls on the given listener; start and cancel fall
     * through to the base class's empty handlers, and the source is always reported as UNKNOWN.
     */
    private class LoadImageListener(private val listener: HJImageLoaderListener) : SimpleImageLoadingListener() {
        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
            listener.onLoadingComplete(imageUri, view, loadedImage, HJImageLoadedFrom.UNKNOWN)
        }

        override fun onLoadingFailed(imageUri: String, view: View?, failReason: FailReason) {
            listener.onLoadingFailed(imageUri, view, HJImageLoaderError(failReason.toString()))
        }
    }
}
