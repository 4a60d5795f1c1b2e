package com.quavivik.hsinterface.common.imageloader

/**
 * Loader-wide settings given to the image loader when it is built: cache sizes in bytes.
 */
interface IHJImageLoaderGlobalConfig {
    val memoryCacheSize: Long

    val diskCacheSize: Long
}
