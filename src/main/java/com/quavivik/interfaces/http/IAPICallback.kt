package com.quavivik.interfaces.http

/**
 * Raw events of one HTTP request: start, the status with the body on success or failure, finish.
 */
interface IAPICallback {
    fun onRequestStart()

    fun onRequestSuccess(httpStatus: Int, s: String?)

    fun onRequestFail(httpStatus: Int, s: String?, throwable: Throwable?)

    fun onRequestFinish()
}
