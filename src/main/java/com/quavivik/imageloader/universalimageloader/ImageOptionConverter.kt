/*
 * Converts an optional HJImageLoaderOption into Universal Image Loader DisplayImageOptions for a
 * given image URI. Every result starts from one shared builder that enables memory and disk
 * caching, resets the view before loading and decodes as RGB_565. A null option gets fixed
 * placeholder drawables. A non-null option overrides the caching, placeholders and bitmap config.
 * When the option carries its own displayer, it is wrapped in an adapter that translates the
 * load-source enum.
 */
package com.quavivik.imageloader.universalimageloader

import android.graphics.Bitmap
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.LoadedFrom
import com.nostra13.universalimageloader.core.display.BitmapDisplayer
import com.nostra13.universalimageloader.core.imageaware.ImageAware

internal object ImageOptionConverter {

    /**
     * isCacheEnable switches memory and disk caching together, and errorImgResId serves both an
     * empty URI and a failed load.
     */
    fun toUniversalOptions(imageUri: String, option: HJImageLoaderOption?): DisplayImageOptions {
        return if (option == null) {
            getDefaultOption()
        } else getCacheDefaultOptionBuilder()
                .cacheInMemory(option.isCacheEnable)
                .cacheOnDisk(option.isCacheEnable)
                .showImageForEmptyUri(option.errorImgResId)
                .showImageOnFail(option.errorImgResId)
                .bitmapConfig(option.bitmapConfig)
                .displayer(createDisplayer(imageUri, option))
                .showImageOnLoading(option.defaultImgResId)
                .build()
    }

    fun getDefaultOption(): DisplayImageOptions {
        return getCacheDefaultOptionBuilder()
                .showImageForEmptyUri(R.drawable.pic_default_dark_middle)
                .showImageOnFail(R.drawable.pic_default_dark_middle)
                .showImageOnLoading(R.drawable.pic_default_dark_middle)
                .build()
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, and it has no alpha channel;
     * toUniversalOptions replaces this when an option is given.
     */
    private fun getCacheDefaultOptionBuilder(): DisplayImageOptions.Builder {
        return DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
    }

    private fun createDisplayer(imageUri: String, option: HJImageLoaderOption?): BitmapDisplayer {
        // A null option or a null mDisplayer both take the first branch.
        return if (option?.mDisplayer == null) HJSimpleBitmapDisplayer(imageUri) else DisplayAdapter(option)
    }

    private class DisplayAdapter(private val option: HJImageLoaderOption?) : BitmapDisplayer {
        override fun display(bitmap: Bitmap, imageAware: ImageAware, loadedFrom: LoadedFrom?) {
            val displayer = option?.mDisplayer
            if (displayer != null) {
                val view = imageAware.wrappedView
                // Any source other than the three matched values, including null, is reported as
                // NETWORK.
                val from: HJImageLoadedFrom = if (loadedFrom == LoadedFrom.NETWORK) {
                    HJImageLoadedFrom.NETWORK
                } else if (loadedFrom == LoadedFrom.MEMORY_CACHE) {
                    HJImageLoadedFrom.MEMORY_CACHE
                } else if (loadedFrom == LoadedFrom.DISC_CACHE) {
                    HJImageLoadedFrom.DISC_CACHE
                } else {
                    HJImageLoadedFrom.NETWORK
                }
                displayer.display(bitmap, view, from)
            }
        }
    }
}
