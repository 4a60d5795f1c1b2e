package com.quavivik.hsinterface.http

import com.quavivik.hsinterface.common.http.GetRequest

/**
 * Stores the bodies of GET requests, keyed by the request.
 */
interface IApiCache {
    fun getApiCache(getRequest: GetRequest?): String?

    fun saveApiCache(getRequest: GetRequest?, contentString: String?)

    fun clearApiCache()

    fun getCachePath(): String?

    fun getCacheSize(): Long
}
