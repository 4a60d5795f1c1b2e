package com.quavivik.interfaces.http

/**
 * A POST that sends its body (a String, bytes, JSON, an HttpEntity, or any object written as JSON);
 * a null body is sent as an empty one, never as the params.
 */
open class APIBodyRequest @JvmOverloads constructor(url: String, path: String? = null, private var body: Any? = null) : APIRequest(url, path) {

    fun getBody(): Any? = body
}
