package com.quavivik.interfaces.http

/**
 * A POST whose params are sent as the form body.
 */
open class APIRawPostRequest @JvmOverloads constructor(url: String, path: String? = null) : APIRequest(url, path)
