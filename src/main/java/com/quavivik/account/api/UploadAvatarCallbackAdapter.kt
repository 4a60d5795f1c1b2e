/*
 * Wraps an IAPICallback for the avatar upload.
 */
package com.quavivik.account.api

import com.quavivik.interfaces.http.IAPICallback

class UploadAvatarCallbackAdapter(private val callback: IAPICallback) : IAPICallback {

    /**
     * Start and finish events are not forwarded to the wrapped callback.
     */
    override fun onRequestStart() {}

    override fun onRequestFinish() {}

    override fun onRequestSuccess(httpStatus: Int, result: String?) {
        // The raw result, which may be null, goes to handleAvatarUploadResponse with the wrapped
        // callback.
        AccountAPI.handleAvatarUploadResponse(AccountApiClient, result, callback)
    }

    override fun onRequestFail(httpStatus: Int, s: String?, throwable: Throwable?) {
        // Failures reach the wrapped callback unchanged.
        callback.onRequestFail(httpStatus, s, throwable)
    }

}
