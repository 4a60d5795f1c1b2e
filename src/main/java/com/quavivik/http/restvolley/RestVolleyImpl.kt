/*
 * Adapts the app's HTTP request descriptions to a Volley-based client. execute picks a concrete
 * request class from the runtime type of the APIRequest, copies URL, tag, timeouts, retry policy,
 * headers and params onto it, and runs it with a callback. That callback stores an APIResponse on
 * the APIRequest and forwards start, success, fail and finish events. Events go straight to the
 * caller's IAPICallback, or, once processors have been added, to the head of a singly linked
 * ABLinkedResultProcessor chain. That chain is kept in one field and is shared by every execute
 * call on this instance.
 */
package com.quavivik.http.restvolley

import com.android.volley.DefaultRetryPolicy
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.interfaces.http.ABLinkedResultProcessor
import com.quavivik.interfaces.http.APIBodyRequest
import com.quavivik.interfaces.http.APIDeleteRequest
import com.quavivik.interfaces.http.APIFileRequest
import com.quavivik.interfaces.http.APIGetRequest
import com.quavivik.interfaces.http.APIHttpEntityRequest
import com.quavivik.interfaces.http.APIJsonRequest
import com.quavivik.interfaces.http.APIPostRequest
import com.quavivik.interfaces.http.APIRawRequest
import com.quavivik.interfaces.http.APIRawPostRequest
import com.quavivik.interfaces.http.APIRequest
import com.quavivik.interfaces.http.APIResponse
import com.quavivik.interfaces.http.APIUploadRequest
import com.quavivik.interfaces.http.HttpConnectOptions
import com.quavivik.interfaces.http.IAPICallback
import com.quavivik.interfaces.http.IHttpRequest
import com.quavivik.restvolley.RestVolley
import com.quavivik.restvolley.webapi.RestVolleyCallback
import com.quavivik.restvolley.webapi.request.GetRequest
import com.quavivik.restvolley.webapi.request.PostRequest
import com.quavivik.restvolley.webapi.request.RestVolleyDeleteRequest
import com.quavivik.restvolley.webapi.request.RestVolleyDownloadRequest
import com.quavivik.restvolley.webapi.request.RestVolleyFileRequest
import com.quavivik.restvolley.webapi.request.RestVolleyParamsRequest
import com.quavivik.restvolley.webapi.request.RestVolleyRawRequest
import com.quavivik.restvolley.webapi.request.RestVolleyRequest
import com.quavivik.restvolley.webapi.request.UploadRequest

import java.io.File
import java.io.InputStream
import java.net.CookieManager

class RestVolleyImpl : IHttpRequest {
    /**
     * 请求结果处理器
     */
    private var resultProcessor: ABLinkedResultProcessor? = null

    /**
     * Message for the error thrown by addProcessor and removeProcessor when the argument is not an
     * ABLinkedResultProcessor.
     */
    private val UNSUPPORTED_STRING = "目前的实现只支持 ABLinkedResultProcessor，如需支持更多的 Processor 请完善该实现库或者使用其他实现库"

    /**
     * Returns after starting the request; results arrive later through the callback object v built
     * below.
     */
    override fun execute(apiRequest: APIRequest, callback: IAPICallback, tag: Any?, httpConnectOptions: HttpConnectOptions) {
        // Each override picks its target the same way: the caller's callback when no processor
        // chain exists, otherwise the chain head after setInfoForResultProcessor has refreshed the
        // chain.
        val v = object : RestVolleyCallback<String>() {

            // super.onFinished runs before the event is forwarded, so the base class finishes its
            // own handling first.
            override fun onFinished(request: RestVolleyRequest<out Any?>?) {
                super.onFinished(request)
                if (resultProcessor == null) {
                    if (callback != null) {
                        callback!!.onRequestFinish()
                    }
                } else {
                    setInfoForResultProcessor(apiRequest, callback)
                    resultProcessor!!.onRequestFinish()
                }
            }

            override fun onSuccess(statusCode: Int, data: String?, headers: MutableMap<String, String>?, notModified: Boolean, networkTimeMs: Long, message: String?) {
                // The response is stored on apiRequest before any listener runs, so a processor
                // reading its request field already sees the status, headers and body.
                apiRequest.setResponse(APIResponse(statusCode, headers, data, notModified, networkTimeMs, message))
                setInfoForResultProcessor(apiRequest, callback)
                if (resultProcessor == null) {
                    if (callback != null) {
                        callback!!.onRequestSuccess(statusCode, data)
                    }
                } else {
                    setInfoForResultProcessor(apiRequest, callback)
                    resultProcessor!!.onRequestSuccess(statusCode, data)
                }
            }

            override fun onFail(statusCode: Int, data: String?, headers: MutableMap<String, String>?, notModified: Boolean, networkTimeMs: Long, message: String?) {
                // On failure the response is recorded the same way, and the error argument passed
                // on is always null.
                apiRequest.setResponse(APIResponse(statusCode, headers, data, notModified, networkTimeMs, message))
                setInfoForResultProcessor(apiRequest, callback)
                if (resultProcessor == null) {
                    if (callback != null) {
                        callback!!.onRequestFail(statusCode, data, null)
                    }
                } else {
                    setInfoForResultProcessor(apiRequest, callback)
                    resultProcessor!!.onRequestFail(statusCode, data, null)
                }
            }

            // super.onStart runs before the start event is forwarded to the callback or chain
            // head.
            override fun onStart(request: RestVolleyRequest<out Any?>?) {
                super.onStart(request)
                if (resultProcessor == null) {
                    if (callback != null) {
                        callback!!.onRequestStart()
                    }
                } else {
                    setInfoForResultProcessor(apiRequest, callback)
                    resultProcessor!!.onRequestStart()
                }
            }
        }

        // All request objects and the queue used by cancelRequests take this application-wide
        // context.
        val mContext = AppEnvironment.getInstance().context
        var request: RestVolleyRequest<out Any?>? = null
        // The checks run top to bottom and the first match wins. An APIRequest implementing
        // several of these interfaces gets the request class of the earliest matching branch.
        if (apiRequest is APIGetRequest) {
            request = GetRequest(mContext)
        } else if (apiRequest is APIPostRequest) {
            request = PostRequest(mContext,true).body(apiRequest.getBody())
        } else if (apiRequest is APIFileRequest) {
            request = RestVolleyFileRequest(mContext).file(apiRequest.getFile())
        } else if (apiRequest is APIRawPostRequest) {
            request = RestVolleyRawRequest(mContext)
        } else if (apiRequest is APIDeleteRequest) {
            request = RestVolleyDeleteRequest(mContext).body(apiRequest.getBody())
        } else if (apiRequest is APIJsonRequest) {
            request = PostRequest(mContext).body(apiRequest.getJson())
        } else if (apiRequest is APIBodyRequest) {
            request = PostRequest(mContext).body(apiRequest.getBody())
        } else if (apiRequest is APIHttpEntityRequest) {
            request = PostRequest(mContext).body(apiRequest.getHttpEntity())
        } else if (apiRequest is APIUploadRequest) {
            request = UploadRequest(mContext)
        } else if (apiRequest is APIRawRequest) {
            request = RestVolleyDownloadRequest(mContext)
        } else { //默认Get
            request = GetRequest(mContext)
        }
        // DefaultRetryPolicy takes the initial timeout in ms, the maximum retries and a backoff
        // multiplier. For example, connectTimeout 10000 and retryCount 2 give a first attempt of
        // 10000 ms and at most two retries, each with a longer timeout. contentType is null unless
        // the request is an APIHttpEntityRequest.
        request!!
                .url(apiRequest.getUrl())
                .tag(tag)
                .connectTimeout(httpConnectOptions.connectTimeout.toLong())
                .readTimeout(httpConnectOptions.readTimeout.toLong())
                .writeTimeout(httpConnectOptions.readTimeout.toLong())
                .retryPolicy(DefaultRetryPolicy(httpConnectOptions.connectTimeout, httpConnectOptions.retryCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
                .contentType((apiRequest as? APIHttpEntityRequest)?.getContentType())
                .headers(apiRequest.getHeaders())

        // Params are added after the builder chain, so they go onto the fully configured request.
        addParams(request, apiRequest.getParams())

        // An APIBodyRequest with a null body is switched to an empty body. The cast expects the
        // request built above to be a PostRequest.
        if (apiRequest is APIBodyRequest) {
            if (apiRequest.getBody() == null)
                (request as PostRequest).useEmptyBody()
        }

        request!!.execute(v)
    }

    /**
     * A null map adds nothing. Each value is smart-cast by its runtime type, so the matching
     * addParam overload is chosen at compile time. Int, Long, String, File and InputStream each
     * get their own branch, and any other value goes to the generic overload.
     */
    private fun addParams(request: RestVolleyRequest<out Any?>, requestParams: HashMap<String, Any>?) {
        if (requestParams == null) return
        for (entry in requestParams.entries) {
            val key = entry.key
            val value = entry.value
            if (value is Int) {
                request.addParam(key, value.toInt())
            } else if (value is Long) {
                request.addParam(key, value.toLong())
            } else if (value is String) {
                request.addParam(key, value)
            } else if (value is File) {
                if (request is RestVolleyParamsRequest) {
                    request.addParam(key, value)
                } else {
                    request.addParam(key, value)
                }
            } else if (value is InputStream) {
                if (request is RestVolleyParamsRequest) {
                    request.addParam(key, value)
                } else {
                    request.addParam(key, value)
                }
            } else {
                request.addParam(key, value)
            }
        }
    }

    /**
     * A null tag does nothing, so this can never cancel untagged requests.
     */
    override fun cancelRequests(tag: Any?) {
        if (tag != null) {
            val requestQueue = RestVolley.getRequestQueue(AppEnvironment.getInstance().context)
            RestVolley.cancelRequests(requestQueue, tag)
        }
    }

    /**
     * Reads the cookie handler of the engine registered under "webapi". Returns null when that
     * handler is missing or is not a java.net.CookieManager.
     */
    override fun getCookieManager(): CookieManager? {
        val appContext = AppEnvironment.getInstance().context
        val manager = RestVolley.getEngine(appContext, "webapi")
        val cookieHandler = manager.httpClient.getCookieHandler()
        return if (cookieHandler !is CookieManager) {
            null
        } else cookieHandler
    }

    /**
     * 将请求参数传递给在 Processor 链表中的结果处理器
     * @param apiRequest 请求参数
     * @param callback 回调
     */
    private fun setInfoForResultProcessor(apiRequest: APIRequest, callback: IAPICallback?) {
        setInfoForProcessor(resultProcessor, apiRequest, callback)
    }

    /**
     * 在结果处理器的链表中遍历请求参数
     * @param processor 目标结果处理器
     * @param apiRequest 请求参数
     * @param callback 回调
     */
    private fun setInfoForProcessor(processor: ABLinkedResultProcessor?, apiRequest: APIRequest, callback: IAPICallback?) {
        // Walks the chain recursively, setting request on every processor node.
        if (processor != null) {
            processor.request = apiRequest
            // The tail is the first node whose next is not a processor, either null or a plain
            // callback. Its next is overwritten with the current caller's callback. For example,
            // with chain A→B, both get request set and B.next becomes callback, so B can hand
            // results on to the caller.
            if (processor.next !is ABLinkedResultProcessor) {
                processor.next = callback
            } else {
                setInfoForProcessor(processor.next as ABLinkedResultProcessor, apiRequest, callback)
            }
        }
    }

    /**
     * 添加结果处理器
     * @param processor 结果处理器
     */
    override fun addProcessor(processor: IAPICallback) {
        // The first processor becomes the head. A processor already in the chain (compared with
        // ==) is ignored, and any other is linked after the current tail, replacing whatever plain
        // callback the tail pointed to.
        if (processor !is ABLinkedResultProcessor) throw UnsupportedClassVersionError(UNSUPPORTED_STRING)
        if (resultProcessor == null) {
            resultProcessor = processor as ABLinkedResultProcessor?
        } else if (!findProcessor(resultProcessor as ABLinkedResultProcessor, processor as ABLinkedResultProcessor?)) {
            getLastProcessor(resultProcessor as ABLinkedResultProcessor).next = processor
        }
    }

    /**
     * 查询链表中是否存在某一结果处理器，匹配方式是 ==
     * @param headProcessor 结果处理器链表头
     * @param targetProcessor 目标结果处理器
     * @return 是否在链表中存在
     */
    private fun findProcessor(headProcessor: ABLinkedResultProcessor, targetProcessor: ABLinkedResultProcessor?): Boolean {
        // Stops with false at the first node whose next is not an ABLinkedResultProcessor, so a
        // trailing plain callback is never compared.
        return if (headProcessor == targetProcessor) true else if (headProcessor.next !is ABLinkedResultProcessor) false else findProcessor(headProcessor.next as ABLinkedResultProcessor, targetProcessor)
    }

    /**
     * 寻找列表的最后一个结果处理器
     * @param headProcessor 结果处理器链表头
     * @return 链表最后一个项
     */
    private fun getLastProcessor(headProcessor: ABLinkedResultProcessor): ABLinkedResultProcessor {
        // Follows next only while it is a processor, so the result is the last processor node and
        // never a plain callback.
        return if (headProcessor.next is ABLinkedResultProcessor) getLastProcessor(headProcessor.next as ABLinkedResultProcessor) else headProcessor
    }

    /**
     * Removing the head promotes its next processor, or clears the chain when next is only a plain
     * callback. Any other processor is unlinked further down, and one not found leaves the chain
     * unchanged.
     */
    override fun removeProcessor(processor: IAPICallback) {
        if (processor !is ABLinkedResultProcessor) throw UnsupportedClassVersionError(UNSUPPORTED_STRING)
        if (resultProcessor != null) {
            if (resultProcessor == processor) {
                resultProcessor = processor.next as? ABLinkedResultProcessor
            } else {
                removeFromChain(resultProcessor as ABLinkedResultProcessor, processor as ABLinkedResultProcessor?)
            }
        }
    }

    /**
     * 从 Processor 链表中将指定的 Processor 移除
     * @param current 当前项
     * @param processor 目标项
     */
    private fun removeFromChain(current: ABLinkedResultProcessor, processor: ABLinkedResultProcessor?) {
        // Nothing lies beyond a node whose next is not a processor, so the search ends there
        // without changes.
        val next = current.next
        if (next !is ABLinkedResultProcessor) {
            return
        }
        if (next == processor) {
            // The node after the removed one, which may be a plain callback, becomes current's
            // next. That link lasts until the next setInfoForProcessor pass rewrites the tail.
            current.next = next.next
        } else {
            removeFromChain(next as ABLinkedResultProcessor, processor)
        }
    }
}
