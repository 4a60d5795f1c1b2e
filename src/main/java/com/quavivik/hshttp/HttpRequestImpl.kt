/*
 * Sends HTTP requests through an AsyncHttpClient and delivers each response event either straight
 * to the caller's callback or through a chain of linked result processors. execute builds a client
 * for each call, picks the verb from the request's subtype, and records the returned handle under
 * the caller's tag; cancelRequests later cancels and drops every handle stored under that tag.
 * Before each event enters the chain, every processor is given the current request and the last
 * one is pointed at the callback, so results flow on to the caller. One instance's chain and tag
 * map are shared by all requests made through it.
 */
package com.quavivik.hshttp

import android.os.Looper
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsinterface.common.http.LinkedResultProcessor as ABLinkedResultProcessor
import com.quavivik.hsinterface.common.http.ApiRequest as APIRequest
import com.quavivik.hsinterface.common.http.DeleteRequest
import com.quavivik.hsinterface.common.http.EntityRequest
import com.quavivik.hsinterface.common.http.GetRequest
import com.quavivik.hsinterface.common.http.HeadRequest
import com.quavivik.interfaces.http.HttpConnectOptions
import com.quavivik.interfaces.http.IAPICallback
import com.quavivik.hsinterface.common.http.IHttpRequest
import com.quavivik.hsinterface.common.http.PatchRequest
import com.quavivik.hsinterface.common.http.PostRequest
import com.quavivik.hsinterface.common.http.PutRequest
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestHandle
import com.loopj.android.http.RequestParams
import com.loopj.android.http.TextHttpResponseHandler
import org.apache.http.Header
import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap

class HttpRequestImpl : IHttpRequest {
  /**
   * Head of a singly linked chain joined through next; a next that is not a processor ends the
   * chain. While this is null, events go directly to the callback.
   */
  private var mResultProcessor: ABLinkedResultProcessor? = null
  /**
   * Maps a caller tag to its live handles, guarded by synchronizing on the map itself; a tag's
   * entry is removed once its list is emptied by cancel or finish.
   */
  private var requestMap: MutableMap<Any, MutableList<RequestHandle>> = LinkedHashMap()
  private val UNSUPPORTED_STRING = "目前的实现只支持 ABLinkedResultProcessor，如需支持更多的 Processor 请完善该实现库或者使用其他实现库"

  override fun cancelRequests(tag: Any?) {
    // This size check reads the map outside the lock, so it is only a fast exit; the real lookup
    // happens under the lock below.
    if (tag == null || requestMap.size == 0) {
      return
    }
    val runnable =
      Runnable {
        synchronized(requestMap) {
          val requestsForTag = requestMap[tag]
          if (requestsForTag != null && requestsForTag.size != 0) {
            for (requestHandle in requestsForTag) {
              requestHandle.cancel(true)
            }
            requestMap.remove(tag)
          }
        }
      }
    // On the main thread, cancelling and waiting for the lock run on a new thread so the UI thread
    // is not held; on any other thread they run inline and finish before this returns.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      Thread(runnable).start()
    } else {
      runnable.run()
    }
  }

  override fun execute(
    apiRequest: APIRequest,
    callback: IAPICallback?,
    tag: Any?,
    httpConnectOptions: HttpConnectOptions?
  ) {
    // Filled in only after the client call returns, so a finish that fires earlier sees null here.
    var requestHandle: RequestHandle? = null
    val handler = object:TextHttpResponseHandler() {

      override fun onStart() {
        super.onStart()
        if (mResultProcessor == null) {
          callback?.onRequestStart()
        } else {
          // The processors are shared by every request, so each event rewrites their request and
          // re-links the callback before the chain runs.
          setInfoForResultProcessors(apiRequest, callback)
          mResultProcessor!!.onRequestStart()
        }
      }

      override fun onFinish() {
        super.onFinish()
        if (tag != null) {
          synchronized(requestMap) {
            val requestsForTag = requestMap[tag]
            // Besides this call's handle, any finished handle is dropped, which also clears a
            // handle missed while requestHandle was still null; for example, a list of two
            // finished handles becomes empty and the tag entry is removed.
            requestsForTag?.removeAll { it == requestHandle || it.isFinished }
            if (requestsForTag != null && requestsForTag.isEmpty()) {
              requestMap.remove(tag)
            }
          }
        }
        if (mResultProcessor == null) {
          callback?.onRequestFinish()
        } else {
          setInfoForResultProcessors(apiRequest, callback)
          mResultProcessor!!.onRequestFinish()
        }
      }

      override fun onSuccess(
        statusCode: Int,
        headers: Array<out Header>?,
        responseString: String?
      ) {
        setInfoForResultProcessors(apiRequest, callback)
        if (mResultProcessor == null) {
          callback?.onRequestSuccess(statusCode, responseString)
        } else {
          setInfoForResultProcessors(apiRequest, callback)
          mResultProcessor!!.onRequestSuccess(statusCode, responseString)
        }
      }

      override fun onFailure(
        statusCode: Int,
        headers: Array<out Header>?,
        responseString: String?,
        throwable: Throwable?
      ) {
        setInfoForResultProcessors(apiRequest, callback)
        if (mResultProcessor == null) {
          callback?.onRequestFail(statusCode, responseString, throwable)
        } else {
          setInfoForResultProcessors(apiRequest, callback)
          mResultProcessor!!.onRequestFail(statusCode, responseString, throwable)
        }
      }
    }

    // A new client is built for every call, using ports 80 and 443; connection options apply only
    // to this one request.
    val client = AsyncHttpClient(false, 80, 443)
    httpConnectOptions?.apply {
      client.apply {
        setConnectTimeout(httpConnectOptions.connectTimeout)
        setResponseTimeout(httpConnectOptions.readTimeout)
        setMaxRetriesAndTimeout(httpConnectOptions.retryCount, httpConnectOptions.retryDelay)
      }
    }
    // The user agent comes from the request object's own tag, not the tag parameter used for
    // cancellation.
    client.setUserAgent(apiRequest.tag)
    for ((key, value) in apiRequest.headers) {
      client.addHeader(key, value)
    }

    val params = convertRequestParams(apiRequest.params)
    // DELETE carries its params in the URL query string; EntityRequest posts its raw entity with
    // its content type. An unmatched subtype yields null, so nothing is sent and addOperation
    // stores nothing.
    val asyncMethod: RequestHandle? = when (apiRequest) {
      is GetRequest     -> client.get(apiRequest.url, params, handler)
      is PostRequest    -> client.post(apiRequest.url, params, handler)
      is EntityRequest  ->
        client.post(AppEnvironment.getInstance().context ,apiRequest.url, apiRequest.getEntity(), apiRequest.contentType, handler)
      is PutRequest     -> client.put(apiRequest.url, params, handler)
      is DeleteRequest  -> client.delete(AsyncHttpClient.getUrlWithQueryString(true, apiRequest.url, params), handler)
      is HeadRequest    -> client.head(apiRequest.url, params, handler)
      is PatchRequest   -> client.patch(apiRequest.url, params, handler)
      else              -> null
    }
    requestHandle = asyncMethod
    addOperation(tag, asyncMethod)
  }

  private fun setInfoForResultProcessors(apiRequest: APIRequest,callback: IAPICallback?) {
    //为整个ResultProcessor添加请求
    setInfoForResultProcessor(mResultProcessor, apiRequest, callback)
  }

  private fun setInfoForResultProcessor(processor: ABLinkedResultProcessor?, apiRequest: APIRequest,callback: IAPICallback?) {
    processor?.apply {
      this.request = apiRequest
      // Recurses to the last processor and attaches the callback there; with a null callback the
      // chain ends in null.
      if (next !is ABLinkedResultProcessor) {
        // 找到最后的 Processor, 将回调接在其后
        next = callback
      } else {
        // 递归,找到最后的 Processor
        setInfoForResultProcessor(next as ABLinkedResultProcessor?, apiRequest, callback)
      }
    }
  }

  override fun addProcessor(processor: IAPICallback) {
    if (processor !is ABLinkedResultProcessor) {
      // Only linked processors can join the chain; any other callback type is rejected by
      // throwing.
      throw UnsupportedClassVersionError(UNSUPPORTED_STRING)
    } else {
      if (mResultProcessor == null) {
        mResultProcessor = processor
      } else {
        // 为了防止添加重复的 Processor
        if (!findProcessor(mResultProcessor!!, processor)) {
          // The appended processor keeps its own next, so anything already linked behind it joins
          // the chain as well.
          getLastProcessor(mResultProcessor!!).next = processor
        }
      }
    }
  }

  //查找相应的 Processor,类似递归查找链表
  private fun findProcessor(headProcessor: ABLinkedResultProcessor, targetProcessor: ABLinkedResultProcessor): Boolean {
    // Walks the chain from headProcessor, stopping at the first non-processor next.
    return if (headProcessor == targetProcessor) {
      true
    } else {
      if (headProcessor.next !is ABLinkedResultProcessor) {
        false
      } else {
        findProcessor(headProcessor.next as ABLinkedResultProcessor, targetProcessor)
      }
    }
  }

  /**
   * Returns the node whose next is not a processor, which is where new processors or the callback
   * get attached.
   */
  private fun getLastProcessor(resultProcessor: ABLinkedResultProcessor): ABLinkedResultProcessor {
    return if (resultProcessor.next !is ABLinkedResultProcessor) {
      resultProcessor
    } else {
      getLastProcessor(resultProcessor.next as ABLinkedResultProcessor)
    }
  }

  override fun removeProcessor(processor: IAPICallback) {
    if (processor !is ABLinkedResultProcessor) {
      throw UnsupportedClassVersionError(UNSUPPORTED_STRING)
    } else {
      if (mResultProcessor == null) {
        return
      } else {
        if (mResultProcessor == processor) {
          // Removing the head promotes its next; if that next is a plain callback, the chain
          // becomes empty.
          mResultProcessor = processor.next as? ABLinkedResultProcessor
        } else {
          removeProcessor(mResultProcessor!!, processor)
        }
      }
    }
  }

  /**
   * Unlinks only the first match after the head; if the target is not in the chain, nothing
   * changes.
   */
  private fun removeProcessor(headProcessor: ABLinkedResultProcessor, targetProcessor: ABLinkedResultProcessor) {
    val nextProcessor = headProcessor.next
    if (nextProcessor is ABLinkedResultProcessor) {
      if (nextProcessor == targetProcessor) {
        headProcessor.next = nextProcessor.next
      } else {
        removeProcessor(nextProcessor, targetProcessor)
      }
    }
  }

  private fun addOperation(tag: Any?, requestHandle: RequestHandle?) {
    if (tag == null || requestHandle == null) {
      return
    }
    var requestList: MutableList<RequestHandle>?
    synchronized(requestMap) {
      requestList = requestMap[tag]
      if (requestList == null) {
        // Each list is also synchronized on its own, because removeAll in onFinish and iteration
        // in cancel reach it through the map.
        requestList = Collections.synchronizedList(ArrayList<RequestHandle>())
        requestMap[tag] = requestList as MutableList<RequestHandle>
      }
      // Adding under the map lock keeps the add from racing a cancel that walks or drops the list.
      requestList?.add(requestHandle)
    }
  }

  /**
   * Null params give an empty RequestParams. A File that cannot be opened is logged and left out,
   * while the other entries are still sent.
   */
  private fun convertRequestParams(params: Map<String, Any>?): RequestParams {
    val convertedParams = RequestParams()
    params?.apply {
      for ((key, value) in params) {
        if (value is File) {
          try {
            convertedParams.put(key, value)
          } catch (e: FileNotFoundException) {
            e.printStackTrace()
          }
        } else {
          convertedParams.put(key, value)
        }
      }
    }
    return convertedParams
  }

}
