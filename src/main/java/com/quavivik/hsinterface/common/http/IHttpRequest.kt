package com.quavivik.hsinterface.common.http

import com.quavivik.interfaces.http.HttpConnectOptions
import com.quavivik.interfaces.http.IAPICallback

/**
 * Sends the HS requests (ApiRequest and its Get/Post/Put/... subclasses). Implemented by the
 * network layer and set into ApiRequestHammer.
 */
interface IHttpRequest {

    fun execute(apiRequest: ApiRequest, callback: IAPICallback?, tag: Any?, httpConnectOptions: HttpConnectOptions?)

    fun addProcessor(processor: IAPICallback)

    fun removeProcessor(processor: IAPICallback)

    fun cancelRequests(tag: Any?)
}
