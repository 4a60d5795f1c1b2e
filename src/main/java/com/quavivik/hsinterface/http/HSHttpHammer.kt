/*
 * Sends API requests through a shared request engine and turns each raw response into a typed
 * result for the caller's callback. The engine, status monitor, cache and URL source are supplied
 * once through inject, and inject must run before any execute, since the monitor is a lateinit
 * field read on every execute given a non-null callback. Execute adds headers and may answer a GET
 * request from the cache first. It then sends the request, and the proxy passes the raw result
 * through the shared success and failure handlers. The object also exposes the cache and URL
 * sources it holds, forwarding each call and falling back to null, nothing or zero when none was
 * injected.
 */
package com.quavivik.hsinterface.http

import android.text.TextUtils
import android.util.Log
import com.quavivik.common.util.Logger
import com.quavivik.common.util.NetworkUtils
import com.quavivik.common.util.DeviceIdGenerator
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsinterface.common.http.GetRequest as APIGetRequest
import com.quavivik.hsinterface.common.http.ApiRequest as APIRequest
import com.quavivik.hsinterface.common.http.ApiRequestHammer
import com.quavivik.interfaces.http.HttpConnectOptions
import com.quavivik.interfaces.http.IAPICallback
import com.quavivik.hsinterface.common.http.IHttpRequest
import com.quavivik.hsinterface.json.JSONHammer

object HSHttpHammer : IHSHttpRequest, IApiCache, IApiUrl {

    /**
     * Handed to every non-null callback in execute, so all requests report to the same monitor.
     */
    private lateinit var mAPIStatusMonitor: IAPIStatusMonitor<in AbsRequestData>

    /**
     * Optional; when null, no cache is read or written and the cache methods below return null or
     * zero.
     */
    private var mApiCache: IApiCache? = null

    private var mApiUrl: IApiUrl? = null

    private const val TAG = "HSHttpHammer"

    /** The name Java and Kotlin callers reach this object by. */
    @JvmField
    val instance: HSHttpHammer = this

    /**
     * Replaces the delegate on the shared ApiRequestHammer, so a later call overrides the engine
     * and the three stored fields for every following request.
     */
    @JvmOverloads
    fun inject(httpRequest: IHttpRequest, apiStatusMonitor: IAPIStatusMonitor<in AbsRequestData>,
               apiCache: IApiCache? = null, apiUrl: IApiUrl? = null) {
        ApiRequestHammer.getInstance().setDelegate(httpRequest)
        this.mAPIStatusMonitor = apiStatusMonitor
        mApiCache = apiCache
        mApiUrl = apiUrl
    }

    @Deprecated("兼容老写法,已经弃用", ReplaceWith("execute(apiRequest, responseDataType, callback, tag, httpConnectOptions)", "com.quavivik.hsinterface.http.HSHttpHammer.execute"))
    fun <D : AbsRequestData> executeWithTag(tag: Any, httpConnectOptions: HttpConnectOptions,
                                            apiRequest: APIRequest, responseDataType: Class<D>,
                                            callback: HSAPICallback<D>) {
        execute(apiRequest, responseDataType, callback, tag, httpConnectOptions)
    }

    fun <D : AbsRequestData> execute(apiRequest: APIRequest, responseDataType: Class<D>,
                                     callback: HSAPICallback<D>?) {
        execute(apiRequest, responseDataType, callback, null, null)
    }

    /** execute with the caller's cancel tag and no connect options. */
    fun <D : AbsRequestData> execute(apiRequest: APIRequest, responseDataType: Class<D>,
                                     callback: HSAPICallback<D>?, tag: Any?) {
        execute(apiRequest, responseDataType, callback, tag, null)
    }

    /**
     * Which steps run depends on the request type. A non-GET request goes only to the network, and
     * a GET marked NET_ONLY does the same. A GET marked CACHE_ONLY reads only the cache, so an
     * empty cache means the callback hears nothing. Any other GET does both steps, so the callback
     * may get two successes, first from the cache and then from the network.
     */
    override fun <D : AbsRequestData> execute(apiRequest: APIRequest,
                                              responseDataType: Class<D>,
                                              callback: HSAPICallback<D>?,
                                              tag: Any?,
                                              httpConnectOptions: HttpConnectOptions?) {
        callback?.let { it.apiStatusMonitor = mAPIStatusMonitor }

        val userAgent = AppEnvironment.getInstance().userAgent
        Logger.debug(TAG, "userAgent = $userAgent")

        // The tag field of the request holds the user agent; the tag parameter is passed
        // separately to the engine as the cancel key.
        apiRequest.tag = userAgent

        apiRequest.addHeader(PARAM_UUID, DeviceIdGenerator.getDeviceId(AppEnvironment.getInstance().context))
        // The token header is only added when host is non-empty.
        if (!TextUtils.isEmpty(apiRequest.host)) {
            apiRequest.addHeader(PARAM_TOKEN, apiRequest.host)
        }

        if (apiRequest is HSAPIGetRequest && HSAPIGetRequest.RequestType.NET_ONLY != apiRequest.requestType) {
            val json = mApiCache?.getApiCache(apiRequest)
            if (!TextUtils.isEmpty(json)) {
                // Cached content is shown as HTTP 200 with fromCache set, so it goes through the
                // same parsing and code checks as a network response and is never written back.
                processRequestSuccessEvent(apiRequest, 200, json!!, responseDataType, callback, true)
            }
        }

        if (apiRequest !is HSAPIGetRequest || HSAPIGetRequest.RequestType.CACHE_ONLY != apiRequest.requestType) {
            executeNetRequest(apiRequest, responseDataType, callback, tag, httpConnectOptions)
        }
    }

    private fun <D : AbsRequestData> executeNetRequest(apiRequest: APIRequest,
                                                       responseDataType: Class<D>,
                                                       callback: HSAPICallback<D>?,
                                                       tag: Any?,
                                                       httpConnectOptions: HttpConnectOptions?) {
        val proxy = ExecuteCallbackProxy(callback, apiRequest, responseDataType)
        // With no network the callback gets start, failure and finish straight away on the calling
        // thread. The code and status are both -3, and the engine is never called.
        if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().context)) {
            callback?.onRequestStart()

            val dataResult = createNullResult(responseDataType)
            dataResult.code = -3
            callback?.onRequestFail(dataResult, -3)

            callback?.onRequestFinish()
        } else {
            ApiRequestHammer.getInstance().send(apiRequest, proxy, tag, httpConnectOptions)
        }
    }

    override fun cancelRequests(tag: Any?) {
        ApiRequestHammer.getInstance().cancel(tag)
    }

    /**
     * 请求回调代理
     */
    private class ExecuteCallbackProxy<D : AbsRequestData>(private val callback: HSAPICallback<D>?,
                                                           private val apiRequest: APIRequest,
                                                           private val responseDataType: Class<D>) : IAPICallback {
        override fun onRequestStart() {
            callback?.onRequestStart()
        }

        override fun onRequestFinish() {
            callback?.onRequestFinish()
        }

        override fun onRequestSuccess(httpStatus: Int, content: String?) {
            // Only the first 5000 characters of the body are logged; a 12000-character body logs
            // characters 0 to 4999.
            log("url = " + apiRequest.url + " ,params = " + apiRequest.requestParams
                    + " \n" + " onRequestSuccess response = "
                    + if (content != null) content.subSequence(0, Math.min(5000, content.length)) else null)
            processRequestSuccessEvent(apiRequest, httpStatus, content, responseDataType, callback)
        }

        override fun onRequestFail(httpStatus: Int, content: String?, throwable: Throwable?) {
            log("url = " + apiRequest.url + " ,params = " + apiRequest.requestParams
                    + " \n" + " onFailure response = " + content)
            processRequestFailEvent(httpStatus, content, throwable, responseDataType, callback)
        }
    }

    /**
     * A success can still reach onRequestFail in three cases: the body is empty, the body doesn't
     * parse into D, or the parsed code is non-zero. Only a parsed body with code 0 reaches
     * onRequestSuccessFromCache.
     */
    private fun <D : AbsRequestData> processRequestSuccessEvent(apiRequest: APIRequest,
                                                                httpStatus: Int, content: String?,
                                                                responseDataType: Class<D>,
                                                                callback: HSAPICallback<D>?,
                                                                fromCache: Boolean = false) {
        if (content == null || content.isEmpty()) {
            Log.e(TAG, "返回内容为空")
            val dataResult = createNullResult(responseDataType)
            callback?.onRequestFail(dataResult, httpStatus)
        } else {
            val data = JSONHammer.fromJsonString(content, responseDataType)
            if (data == null) {
                Log.e(TAG, "数据解析出错")
                val dataResult = createNullResult(responseDataType)
                callback?.onRequestFail(dataResult, httpStatus)
            } else {
                if (data is AbsRequestData && data.code != 0) {
                    // The parsed object is passed on so the caller can read the server's error
                    // code and fields.
                    callback?.onRequestFail(data, httpStatus)
                } else {
                    callback?.onRequestSuccessFromCache(data, httpStatus, fromCache)
                    if (fromCache) {
                        log("from api cache ... ")
                    }
                    // Only fresh network results from HSAPIGetRequest are cached, and the write
                    // runs on a new thread so the callback path is not blocked.
                    if (!fromCache && apiRequest is HSAPIGetRequest) {
                        Thread(CacheWriteTask(apiRequest, content)).start()  //保存缓存
                    }
                }
            }
        }
    }

    /**
     * Builds an empty D through its no-arg constructor by reflection, so the caller gets an object
     * whose fields are at their defaults.
     */
    private fun <D : AbsRequestData> createNullResult(responseDataType: Class<D>): D {
        var data: D? = null
        try {
            data = responseDataType.newInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return data as D
    }

    private fun <D : AbsRequestData> processRequestFailEvent(httpStatus: Int, content: String?,
                                                             throwable: Throwable?,
                                                             responseDataType: Class<D>,
                                                             callback: HSAPICallback<D>?) {
        var status = httpStatus
        val dataResult = createNullResult(responseDataType)
        // Status 0 from the engine is mapped to the monitor's no-network code before the failure
        // is reported.
        if (status == 0) { //无网络
            status = IAPIStatusMonitor.NO_CONNECTED_NET
        }

        callback?.onRequestFail(dataResult, status)
    }

    /**
     * 异步保存api cache
     */
    private class CacheWriteTask(private val apiRequest: APIRequest, private val content: String) : Runnable {

        override fun run() {
            mApiCache?.saveApiCache(apiRequest as APIGetRequest, content)
        }
    }

    private fun log(msg: String) {
        Logger.debug(TAG, msg)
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
        // Reports zero bytes when no cache was injected.
        return mApiCache?.getCacheSize() ?: 0L
    }

    override fun getApiUrl(type: String): String? {
        return mApiUrl?.getApiUrl(type)
    }

    /**
     * Header names set in execute: the uuid header carries the device id, and the token header
     * carries the request host.
     */
    private const val PARAM_UUID = "pragma-uuid"
    private const val PARAM_TOKEN = "pragma-token"
}
