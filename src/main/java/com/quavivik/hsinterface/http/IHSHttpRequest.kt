package com.quavivik.hsinterface.http

import com.quavivik.hsinterface.common.http.ApiRequest as APIRequest
import com.quavivik.interfaces.http.HttpConnectOptions

/**
 * 将多个 HttpRequest 整合
 */
interface IHSHttpRequest {


    /**
     * 同一tag 相同地址的请求会被取消掉，之前的回调将无法接收到请求
     */
    fun cancelRequests(tag: Any?)

    /**
     * 执行请求
     */
    fun <D : AbsRequestData> execute(
        apiRequest: APIRequest,
        responseDataType: Class<D>,
        callback: HSAPICallback<D>? = null,
        tag: Any? = null,
        httpConnectOptions: HttpConnectOptions? = HttpConnectOptions.Builder().build()
    )
}
