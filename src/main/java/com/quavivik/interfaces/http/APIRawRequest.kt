package com.quavivik.interfaces.http

/**
 * A GET whose reply body is handed over as sent, never parsed.
 */
open class APIRawRequest @JvmOverloads constructor(url: String, path: String? = null) : APIRequest(url, path)
