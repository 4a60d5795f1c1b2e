/*
 * Declares a deprecated request executor that runs an APIRequest, parses responses into a chosen
 * AbsRequestData type, and cancels requests by tag.
 */
package com.quavivik.hsinterface.http

import com.quavivik.interfaces.http.APIRequest
import com.quavivik.interfaces.http.HttpConnectOptions
import com.quavivik.hsinterface.http.AbsRequestData

/**
 * 将多个 HttpRequest 整合
 */
@Deprecated("包名有问题弃用",replaceWith = ReplaceWith("IHJHttpRequest2","com.quavivik.interfaces.http.hj"))
interface IHJHttpRequest {

    fun cancelRequests(tag: Any?)

    /**
     * Callback and tag may be null; options default to a freshly built HttpConnectOptions.
     */
    fun <D : AbsRequestData> execute(
        apiRequest: APIRequest,
        responseDataType: Class<D>,
        callback: HJAPICallback<D>? = null,
        tag: Any? = null,
        httpConnectOptions: HttpConnectOptions = HttpConnectOptions.Builder().build()
    )
}
