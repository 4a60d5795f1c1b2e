package com.quavivik.interfaces.http.hj

import com.quavivik.interfaces.http.APIGetRequest

/**
 * A GET that HJHttpHammer may answer from the api cache: CACHE_AND_NET (the default) reports the
 * cached body first and then goes to the network, NET_ONLY skips the cache, CACHE_ONLY never sends.
 */
open class HJAPIGetRequest @JvmOverloads constructor(url: String, path: String? = null) : APIGetRequest(url, path) {

    enum class RequestType {
        CACHE_AND_NET, NET_ONLY, CACHE_ONLY
    }

    var requestType: RequestType = RequestType.CACHE_AND_NET
        private set

    fun setRequestType(requestType: RequestType): HJAPIGetRequest {
        this.requestType = requestType
        return this
    }
}
