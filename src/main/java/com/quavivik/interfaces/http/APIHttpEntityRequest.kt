/*
 * Extends APIRequest with an optional Apache HttpEntity body and a content type that defaults to
 * JSON; both can be changed after construction.
 */
package com.quavivik.interfaces.http

import org.apache.http.HttpEntity

open class APIHttpEntityRequest(url: String, path: String, httpEntity: HttpEntity? = null, contentType: String = CONTENT_TYPE_JSON):
        APIRequest(url, path) {

    private var _contentType: String = ""
    private var _httpEntity: HttpEntity? = null

    init {
        _httpEntity = httpEntity
        _contentType = contentType
    }

    /**
     * 返回自身以便链式调用
     */
    fun setHttpEntity(httpEntity: HttpEntity?): APIHttpEntityRequest {
        _httpEntity = httpEntity
        return this
    }

    fun getHttpEntity(): HttpEntity? {
        return _httpEntity
    }

    fun setContentType(contentType: String) {
        _contentType = contentType
    }

    fun getContentType(): String {
        return _contentType
    }

    companion object {

        @JvmField
        val CONTENT_TYPE_MULTIPART = "multipart/form-data"
        /**
         * A var, so assigning it changes the default content type of requests built afterwards,
         * since the constructor default is read at each call.
         */
        @JvmField
        var CONTENT_TYPE_JSON = "application/json"
    }
}
