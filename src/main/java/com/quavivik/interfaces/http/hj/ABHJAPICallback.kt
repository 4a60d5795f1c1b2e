package com.quavivik.interfaces.http.hj

import com.quavivik.hsinterface.http.AbsRequestData

abstract class ABHJAPICallback<Data : AbsRequestData> {
    var apiStatusMonitor: IAPIStatusMonitor<Data>? = null

    open fun onRequestStart() {

    }

    open fun onRequestFinish() {

    }

    open fun onRequestSuccess(data: Data, httpStatus: Int, fromCache: Boolean) {
        // By default the cache flag is dropped here.
        onRequestSuccess(data, httpStatus)
    }

    open fun onRequestSuccess(data: Data, httpStatus: Int) {

    }

    /**
     * Whether a failed answer means the caller's token is no longer accepted; by default an HTTP
     * 401. Callbacks whose server reports it in the body override this.
     */
    protected open fun isUnauthorized(data: Data, httpStatus: Int): Boolean {
        return httpStatus == 401
    }

    open fun onRequestFail(data: Data, httpStatus: Int): Boolean {
        // Returns false when no monitor is set, meaning the failure was not handled globally.
        return (apiStatusMonitor?.takeIf { data is AbsRequestData }?.onStatusChanged(data, httpStatus)) ?: false
    }
}
