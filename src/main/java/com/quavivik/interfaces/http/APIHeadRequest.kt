package com.quavivik.interfaces.http

/**
 * A HEAD.
 */
open class APIHeadRequest @JvmOverloads constructor(url: String, path: String? = null) : APIRequest(url, path)
