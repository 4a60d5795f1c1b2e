/*
 * Singleton IHttpRequest that forwards every call to the implementation passed to inject, giving
 * callers one global entry point while the transport behind it can be swapped.
 */
package com.quavivik.interfaces.http

import java.net.CookieManager

object HttpHammer : IHttpRequest {

    /**
     * inject must run before any other call, or this lateinit field throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHttpRequest: IHttpRequest

    fun inject(httpRequest: IHttpRequest) {
        mHttpRequest = httpRequest
    }


    override fun execute(apiRequest: APIRequest, callback: IAPICallback, tag: Any?, httpConnectOptions: HttpConnectOptions) {
        mHttpRequest.execute(apiRequest, callback, tag, httpConnectOptions)
    }

    override fun cancelRequests(tag: Any?) {
        mHttpRequest.cancelRequests(tag)
    }

    override fun getCookieManager(): CookieManager? {
        return mHttpRequest.getCookieManager()
    }

    override fun addProcessor(processor: IAPICallback) {
        mHttpRequest.addProcessor(processor)
    }

    override fun removeProcessor(processor: IAPICallback) {
        mHttpRequest.removeProcessor(processor)
    }
}
