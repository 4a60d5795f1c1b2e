package com.quavivik.interfaces.http

/**
 * A POST. With no body the params are sent as the form body; with one, the body is sent.
 */
open class APIPostRequest @JvmOverloads constructor(url: String, path: String? = null, private var body: Any? = null) : APIRequest(url, path) {

    fun getBody(): Any? = body

    fun setBody(body: Any?): APIPostRequest {
        this.body = body
        return this
    }
}
