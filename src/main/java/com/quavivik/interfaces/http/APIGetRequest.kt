package com.quavivik.interfaces.http

/**
 * A GET request.
 */
open class APIGetRequest @JvmOverloads constructor(url: String, path: String? = null) : APIRequest(url, path)
