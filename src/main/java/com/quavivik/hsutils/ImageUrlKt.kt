@file:JvmName("ImageUrlKt")

package com.quavivik.hsutils

/**
 * An image address the loaders can fetch: a scheme-less one ("//host/a.png") gets "http:".
 * Null stays null.
 */
fun String?.asImageUrl(): String? {
    if (this == null) {
        return null
    }
    return if (startsWith("//")) "http:$this" else this
}

/**
 * The image server's thumbnail-and-blur query added to the address: the copy is scaled to
 * [width] and blurred with [radius] and [sigma], e.g. "…/a.png?imageMogr2/thumbnail/200x/blur/20x30".
 * An address with a query of its own stays as it is.
 */
fun String.addQuaviVikCloudOssProcessTail(width: Int, radius: Int, sigma: Int, webp: Boolean): String {
    val url = asImageUrl() ?: return this
    if (url.contains("?")) {
        return url
    }
    return url + "?imageMogr2/thumbnail/" + width + "x/blur/" + radius + "x" + sigma + (if (webp) "/format/webp" else "")
}
