package com.quavivik.hsinterface.common.imageloader

/**
 * Where a loaded image came from.
 */
enum class HJImageLoadedFrom {
    DISC_CACHE, MEMORY_CACHE, NETWORK, UNKNOWN
}
