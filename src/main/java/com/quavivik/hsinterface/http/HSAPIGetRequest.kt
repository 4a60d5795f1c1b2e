package com.quavivik.hsinterface.http

import com.quavivik.hsinterface.common.http.GetRequest

/**
 * A GET that HSHttpHammer may answer from the api cache: CACHE_AND_NET reports the cached body
 * first and then goes to the network, NET_ONLY skips the cache, CACHE_ONLY never sends.
 */
open class HSAPIGetRequest(url: String, path: String?, host: String?) : GetRequest(url, path, host) {

    enum class RequestType {
        CACHE_AND_NET, NET_ONLY, CACHE_ONLY
    }

    var requestType: RequestType = RequestType.CACHE_AND_NET
        private set

    fun setRequestType(requestType: RequestType): HSAPIGetRequest {
        this.requestType = requestType
        return this
    }

    override fun addParam(key: String, value: Any?): HSAPIGetRequest {
        super.addParam(key, value)
        return this
    }

    /** A GET's params are its query params: the name most callers use for addParam. */
    fun addQueryParam(key: String, value: Any?): HSAPIGetRequest = addParam(key, value)
}
