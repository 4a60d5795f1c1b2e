package com.quavivik.interfaces.http

import java.util.HashMap

/**
 * A request for HttpHammer: the url (base joined with path), query or form params, headers, the
 * user agent, and the response once the transport has one.
 */
open class APIRequest @JvmOverloads constructor(url: String, path: String? = null) {

    private val mUrl: String = if (path.isNullOrEmpty()) url
            else url.trimEnd('/') + PATH_SEPARATOR + path.trimStart('/')
    private val mParams = HashMap<String, Any>()
    private val mHeaders = HashMap<String, String>()
    private var mResponse: APIResponse<*>? = null

    var userAgent: String? = null

    var tag: Any? = null

    open fun getUrl(): String = mUrl

    open fun getParams(): HashMap<String, Any> = mParams

    open fun getHeaders(): HashMap<String, String> = mHeaders

    /**
     * The request as an error report records it: its url, params and headers.
     */
    open fun getLogInfo(): HashMap<String, String> {
        val info = HashMap<String, String>()
        info["url"] = mUrl
        info["params"] = mParams.toString()
        info["headers"] = mHeaders.toString()
        return info
    }

    open fun addParam(key: String, value: Any?): APIRequest {
        if (value != null) {
            mParams[key] = value
        }
        return this
    }

    open fun addHeader(key: String, value: String?): APIRequest {
        if (value != null) {
            mHeaders[key] = value
        }
        return this
    }

    fun setResponse(response: APIResponse<*>?) {
        mResponse = response
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getResponse(): APIResponse<T>? = mResponse as APIResponse<T>?

    companion object {
        const val PATH_SEPARATOR = "/"
    }
}
