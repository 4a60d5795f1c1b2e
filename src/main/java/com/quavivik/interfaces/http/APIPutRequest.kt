package com.quavivik.interfaces.http

/**
 * A PUT.
 */
open class APIPutRequest @JvmOverloads constructor(url: String, path: String? = null) : APIRequest(url, path)
