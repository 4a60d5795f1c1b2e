/*
 * Image-loading options are assembled with a fluent Builder. Its defaults are zero resource ids,
 * caching on, no displayer and ARGB_8888. build() passes the builder to the constructor, which
 * copies each value once. The companion presets differ only in the drawable used as both
 * placeholder and error image, and all of them enable caching.
 */
package com.quavivik.hsinterface.common.imageloader

import android.graphics.Bitmap
import com.quavivik.hsinterface.R

class HJImageLoaderOption(builder: Builder) {

    /**
     * Each value is read from the builder at construction, so changing the builder afterwards
     * leaves this instance's fields unchanged.
     */
    var defaultImgResId: Int = builder.defaultImgResId
        private set
    var errorImgResId: Int = builder.errorImgResId
        private set
    var isCacheEnable: Boolean = builder.isCacheEnable
        private set
    var mDisplayer: IHJBitmapDisplayer? = builder.mDisplayer
        private set
    var bitmapConfig: Bitmap.Config = builder.bitmapConfig
        private set

    class Builder {
        internal var defaultImgResId: Int = 0
            private set
        internal var errorImgResId: Int = 0
            private set
        internal var isCacheEnable: Boolean = true
            private set

        /**
         * Stays null unless bitmapDisplayer is called, because that setter accepts only a non-null
         * displayer.
         */
        internal var mDisplayer: IHJBitmapDisplayer? = null
            private set
        internal var bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888
            private set

        fun defaultImgResId(value: Int) = apply { this.defaultImgResId = value }

        fun errorImgResId(value: Int) = apply { this.errorImgResId = value }

        fun cacheEnable(value: Boolean) = apply { this.isCacheEnable = value }

        fun bitmapDisplayer(displayer: IHJBitmapDisplayer) = apply {
            this.mDisplayer = displayer
        }

        fun bitmapConfig(bitmapConfig: Bitmap.Config) = apply {
            this.bitmapConfig = bitmapConfig
        }

        fun build() = HJImageLoaderOption(this)
    }

    companion object {
        /**
         * Yields the Builder defaults unchanged: zero placeholder and error ids, with caching on.
         */
        fun createSimple() = Builder().build()

        fun defaultOption() = Builder()
                .cacheEnable(true)
                .defaultImgResId(R.drawable.pic_default_dark_middle)
                .errorImgResId(R.drawable.pic_default_dark_middle)
                .build()

        fun largeOption() = Builder()
                .cacheEnable(true)
                .defaultImgResId(R.drawable.pic_default_large)
                .errorImgResId(R.drawable.pic_default_large)
                .build()

        fun avatarOption() = Builder()
                .cacheEnable(true)
                .defaultImgResId(R.drawable.pic_avatar_default)
                .errorImgResId(R.drawable.pic_avatar_default)
                .build()
    }
}
