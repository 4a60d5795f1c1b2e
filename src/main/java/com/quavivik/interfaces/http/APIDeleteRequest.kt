package com.quavivik.interfaces.http

/**
 * A DELETE, with a body when one is given.
 */
open class APIDeleteRequest @JvmOverloads constructor(url: String, path: String? = null, private var body: Any? = null) : APIRequest(url, path) {

    fun getBody(): Any? = body
}
