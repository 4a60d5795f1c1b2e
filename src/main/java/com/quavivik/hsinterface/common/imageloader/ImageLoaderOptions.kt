package com.quavivik.hsinterface.common.imageloader

/**
 * The image loader's global settings as the app starts it: a memory cache of an eighth of the
 * heap and a 200 MB disk cache.
 */
class ImageLoaderOptions : IHJImageLoaderGlobalConfig {
    override val memoryCacheSize: Long
        get() = Runtime.getRuntime().maxMemory() / 8

    override val diskCacheSize: Long
        get() = 200L * 1024 * 1024
}
