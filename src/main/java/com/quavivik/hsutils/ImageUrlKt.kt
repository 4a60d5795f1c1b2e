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
