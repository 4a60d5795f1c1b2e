/*
 * A process-wide singleton that fronts the HTTP layer: inject stores the implementations and
 * passes the plain request implementation on to HttpHammer, then every interface method here
 * forwards to the matching stored delegate. Execution and cancellation go to the required request
 * delegate, while the pre-request hook, cache and URL lookup go to optional delegates and are
 * skipped when those are absent. inject must run before execute or cancelRequests, because the
 * request delegate is lateinit and reading it earlier throws UninitializedPropertyAccessException.
 */
package com.quavivik.interfaces.http.hj

import com.quavivik.hsinterface.http.AbsRequestData

import com.quavivik.hsinterface.http.HJAPICallback
import com.quavivik.interfaces.http.APIGetRequest
import com.quavivik.interfaces.http.APIRequest
import com.quavivik.interfaces.http.HttpConnectOptions
import com.quavivik.interfaces.http.HttpHammer
import com.quavivik.interfaces.http.IHttpRequest

object HJHttpHammer : IApiCache, IHJApiUrl, IHJHttpRequest2, IHttpLifeProcessor {
    private lateinit var mHJHttpRequest: IHJHttpRequest2
    private var mApiCache: IApiCache? = null
    private var mLifeProcessor: IHttpLifeProcessor? = null
    private var mApiUrl: IHJApiUrl? = null

    /**
     * JvmOverloads lets Java callers leave off the trailing optional delegates. Calling inject
     * again replaces every delegate, so any that are omitted are reset to null.
     */
    @JvmOverloads
    fun inject(httpRequest: IHttpRequest, hjHttpRequest: IHJHttpRequest2, lifeProcessor: IHttpLifeProcessor? = null, apiCache: IApiCache? = null, apiUrl: IHJApiUrl? = null) {
        HttpHammer.inject(httpRequest)
        mHJHttpRequest = hjHttpRequest
        mApiCache = apiCache
        mLifeProcessor = lifeProcessor
        mApiUrl = apiUrl
    }

    override fun <D : AbsRequestData> execute(apiRequest: APIRequest,
                                              responseDataType: Class<D>,
                                              callback: HJAPICallback<D>?,
                                              tag: Any?,
                                              httpConnectOptions: HttpConnectOptions) = mHJHttpRequest.execute(apiRequest, responseDataType, callback, tag, httpConnectOptions)

    override fun cancelRequests(tag: Any?) {
        mHJHttpRequest.cancelRequests(tag)
    }

    override fun beforeRequest(apiRequest: APIRequest) {
        mLifeProcessor?.beforeRequest(apiRequest)
    }

    override fun clearApiCache() {
        mApiCache?.clearApiCache()
    }

    override fun saveApiCache(getRequest: APIGetRequest?, contentString: String?) {
        mApiCache?.saveApiCache(getRequest, contentString)
    }

    override fun getApiCache(getRequest: APIGetRequest?): String? {
        return mApiCache?.getApiCache(getRequest)
    }

    override fun getCachePath(): String? {
        return mApiCache?.getCachePath()
    }

    override fun getCacheSize(): Long {
        // With no cache delegate the size reads as 0 rather than null.
        return mApiCache?.getCacheSize() ?: 0
    }

    override fun getApiUrl(type: String): String? {
        return mApiUrl?.getApiUrl(type)
    }
}
