/*
 * Base request callback with empty default hooks; a failure is first offered to the optional
 * status monitor, whose answer decides whether shared handling continues.
 */
package com.quavivik.hsinterface.http

abstract class HSAPICallback<Data : AbsRequestData> {
    /**
     * 请求任务开始
     */
    open fun onRequestStart() {}

    /**
     * 请求任务结束
     */
    open fun onRequestFinish() {}

    /**
     * 请求执行成功的回调
     */
    open fun onRequestSuccess(data: Data, httpStatus: Int) {}

    /**
     * 请求执行成功的回调
     */
    open fun onRequestSuccessFromCache(data: Data, httpStatus: Int, fromCache: Boolean) {
        // By default fromCache is ignored, and cached results reach the plain success hook.
        onRequestSuccess(data, httpStatus)
    }

    /**
     * 请求执行失败的回调
     *
     * @return true 则不会继续走后面的统一处理流程
     */
    open fun onRequestFail(data: Data, httpStatus: Int): Boolean {
        // Without a monitor it returns false, so the shared failure handling still runs.
        return if (apiStatusMonitor != null && data is AbsRequestData) {
            apiStatusMonitor!!.onStatusChanged(data, httpStatus)
        } else {
            false
        }
    }

    var apiStatusMonitor: IAPIStatusMonitor<Data>? = null
}
