/*
 * Chains API callbacks: each link transforms a callback's arguments through its own process step,
 * then passes the result to the link in next, so each request event flows down the list in order.
 * Subclasses only supply the four process methods, and the on* entry points are final so no link
 * can skip forwarding.
 */
package com.quavivik.hsinterface.common.http

import com.quavivik.interfaces.http.IAPICallback
import com.quavivik.hsinterface.common.http.ApiRequest as APIRequest

// Processes each callback step, then forwards the processed result to the next callback in the chain.
abstract class LinkedResultProcessor : IAPICallback {
    var request: APIRequest? = null
    /**
     * When null, the chain ends here and the processed values are dropped.
     */
    var next: IAPICallback? = null
    final override fun onRequestStart() {
        processRequestStart()
        next?.onRequestStart()
    }

    final override fun onRequestSuccess(httpStatus: Int, s: String?) {
        val (httpStatus1, s1) = processRequestSuccess(httpStatus, s)
        next?.onRequestSuccess(httpStatus1, s1)
    }

    final override fun onRequestFail(httpStatus: Int, s: String?, throwable: Throwable?) {
        val (first, second, third) = processRequestFail(httpStatus, s, throwable)
        next?.onRequestFail(first, second, third)
    }

    final override fun onRequestFinish() {
        processRequestFinish()
        next?.onRequestFinish()
    }

    protected abstract fun processRequestStart()
    protected abstract fun processRequestSuccess(httpStatus: Int, s: String?): Pair<Int, String>
    protected abstract fun processRequestFail(httpStatus: Int, s: String?, throwable: Throwable?): Triple<Int, String, Throwable>
    protected abstract fun processRequestFinish()
}
