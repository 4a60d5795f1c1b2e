/*
 * Runs API requests for callers. GET requests can be served from the local API cache, the network,
 * or both, depending on their request type, and parsed results go to a typed callback. execute
 * first runs HJHttpHammer's pre-request step and may deliver a cached body through
 * processRequestSuccessEvent with fromCache true. Unless the request is cache-only, it then hands
 * the request to HttpHammer through an IAPICallback adapter. A body that fails to parse, or parses
 * with a nonzero code, becomes onRequestFail. A good network GET body is written to the cache on a
 * new thread, and failures with no parsed body get an empty instance built by reflection.
 */
package com.quavivik.http.commonimpl

import android.text.TextUtils
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.quavivik.common.util.JsonParser
import com.quavivik.common.util.Logger
import com.quavivik.common.util.NetworkUtils
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsinterface.http.HJAPICallback
import com.quavivik.interfaces.http.APIGetRequest
import com.quavivik.interfaces.http.APIRequest
import com.quavivik.interfaces.http.HttpConnectOptions
import com.quavivik.interfaces.http.HttpHammer
import com.quavivik.interfaces.http.IAPICallback
import com.quavivik.hsinterface.http.AbsRequestData
import com.quavivik.interfaces.http.hj.HJAPIGetRequest
import com.quavivik.interfaces.http.hj.HJHttpHammer
import com.quavivik.interfaces.http.hj.IAPIStatusMonitor
import com.quavivik.interfaces.http.hj.IHJHttpRequest2

class HJHttpRequestImpl : IHJHttpRequest2 {

    override fun <D : AbsRequestData> execute(apiRequest: APIRequest, responseDataType: Class<D>, callback: HJAPICallback<D>?, tag: Any?, httpConnectOptions: HttpConnectOptions) {
        HJHttpHammer.beforeRequest(apiRequest)
        // A GET request whose type is neither NET_ONLY nor CACHE_ONLY passes both checks. A cached
        // hit therefore reaches the callback first, and the network result follows it.
        if (apiRequest is HJAPIGetRequest && apiRequest.requestType != HJAPIGetRequest.RequestType.NET_ONLY) {
            // 如果有缓存，则优先返回
            val cache = HJHttpHammer.getApiCache(apiRequest)
            if (!TextUtils.isEmpty(cache)) {
                // Status 200 is fixed for cached data because no HTTP exchange took place.
                processRequestSuccessEvent(apiRequest, 200, cache!!, responseDataType, callback, true)
            }
        }

        // 如果不是只读取缓存，则执行网络请求
        if (apiRequest !is HJAPIGetRequest || apiRequest.requestType != HJAPIGetRequest.RequestType.CACHE_ONLY) {
            executeNetRequest(apiRequest, responseDataType, callback, tag, httpConnectOptions)
        }
    }

    override fun cancelRequests(tag: Any?) {
        HttpHammer.cancelRequests(tag)
    }

    private fun <D : AbsRequestData> executeNetRequest(apiRequest: APIRequest, responseDataType: Class<D>, callback: HJAPICallback<D>?, tag: Any?, httpConnectOptions: HttpConnectOptions?) {
        // Adapts the nullable typed callback to HttpHammer's untyped interface. Each method only
        // logs or forwards, so a null callback makes the request silent apart from logging and
        // caching.
        val apiCallback = object : IAPICallback {

            override fun onRequestStart() {
                if (callback != null) {
                    callback.onRequestStart()
                }
            }

            override fun onRequestFinish() {
                if (callback != null) {
                    callback.onRequestFinish()
                }
            }

            override fun onRequestSuccess(httpStatus: Int, response: String?) {
                // Only the first 5000 characters of the body are logged; a null body logs as
                // "null".
                log(("url = " + apiRequest.getUrl() + " ,params = " + apiRequest.getParams() + " , headers = "
                        + apiRequest.getHeaders() + " " + "\n" + " onRequestSuccess response = " + response?.subSequence(0, Math.min(5000, response.length))))

                processRequestSuccessEvent<D>(apiRequest, httpStatus, response, responseDataType, callback, false)
            }

            override fun onRequestFail(httpStatus: Int, response: String?, e: Throwable?) {
                log(("url = " + apiRequest.getUrl() + " ,params = " + apiRequest.getParams() + " , headers = "
                        + apiRequest.getHeaders() + " \n onFailure response = " + response))
                callbackErrorData<D>(httpStatus, response, e, responseDataType, callback)
            }
        }

        val context = AppEnvironment.getInstance().context
        // Offline, the caller still sees start, then failure, then finish, with code -3 set on an
        // empty result and passed as the status. HttpHammer is not called.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onRequestStart()
            }
            val result = createNullResult<D>(responseDataType)
            result.code = -3
            if (callback != null) {
                callback.onRequestFail(result, -3)
            }
            if (callback != null) {
                callback.onRequestFinish()
            }
        } else {
            var options = httpConnectOptions
            if (options == null) {
                options = HttpConnectOptions.createSimple()
            }
            HttpHammer.execute(apiRequest, apiCallback, tag, options)
        }
    }


    /**
     * Checks run in order: empty body, parse exception, null parse result, nonzero code. Only code
     * 0 reaches onRequestSuccess. Example: a body that parses to an object with code 5 is passed,
     * as parsed, to onRequestFail with the given httpStatus.
     */
    private fun <D : AbsRequestData> processRequestSuccessEvent(apiRequest: APIRequest, httpStatus: Int, response: String?, responseDataType: Class<D>, callback: HJAPICallback<D>?, fromCache: Boolean = false) {
        if (response == null || response.isEmpty()) {
            Log.e(TAG, "返回内容为空")
            failWithNullResult<D>(null, responseDataType, callback, httpStatus)
            return
        }
        var response_json: D? = null
        try {
            response_json = JsonParser.parseJson(response, responseDataType)
        } catch (e: JsonSyntaxException) {
            // A syntax error is reported with a fresh empty instance, since no parsed object
            // exists.
            failWithNullResult<D>(response_json, responseDataType, callback, httpStatus)
            return
        }

        if (response_json == null) {
            Log.e(TAG, "数据解析出错")
            failWithNullResult<D>(response_json, responseDataType, callback, httpStatus)
            return
        } else if (response_json is AbsRequestData && response_json.code != 0) {
            // 其他错误
            if (callback != null) {
                callback.onRequestFail(response_json, httpStatus)
            }
            return
        }

        if (callback != null) {
            callback.onRequestSuccess(response_json, httpStatus, fromCache)
        }

        if (fromCache) {
            log("from api cache ... ")
        }

        // Only network responses to GET requests are saved, so a cached body is never written back
        // to the cache. The save starts after the callback has returned.
        if (!fromCache && apiRequest is HJAPIGetRequest) {
            // 如果是可以缓存的请求，则写入本地缓存
            Thread(CacheWriteTask(apiRequest, response)).start()
        }
    }

    /**
     * Carries the request and raw body so that saving to the cache runs off the calling thread.
     */
    private class CacheWriteTask(internal val apiRequest: APIGetRequest, internal val response: String) : Runnable {

        override fun run() {
            HJHttpHammer.saveApiCache(apiRequest, response)
        }
    }

    private fun <D : AbsRequestData> failWithNullResult(response_json: D?, responseDataType: Class<D>, callback: HJAPICallback<D>?, httpStatus: Int) {
        val nullResult = createNullResult<D>(responseDataType)
        if (callback != null) {
            callback.onRequestFail(nullResult, httpStatus)
        }
    }

    private fun <D : AbsRequestData> callbackErrorData(httpStatus: Int, response: String?, e: Throwable?, responseDataType: Class<D>, callback: HJAPICallback<D>?) {
        val result = createNullResult<D>(responseDataType)
        if (callback != null) {
            // Status 0 means no HTTP status was received and is reported as NO_CONNECTED_NET.
            // Other statuses pass through, while the body and throwable are not forwarded.
            callback.onRequestFail(result, if (httpStatus == 0) IAPIStatusMonitor.NO_CONNECTED_NET else httpStatus)
        }
    }

    /**
     * Builds the empty result through the response type's no-argument constructor; an exception
     * there is only printed.
     */
    private fun <D : AbsRequestData> createNullResult(responseDataType: Class<D>): D {
        var result: D? = null

        try {
            result = responseDataType.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result as D
    }

    val TAG = "HJHttpRequestImpl"

    private fun log(msg: String) {
        Logger.d(TAG, msg)
    }


}
