/*
 * Defers AccountAPI.requestMaskCode until run, passing the AccountAPI.maskCode current at that
 * moment and the callback.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithCallbackRunnable(private val callback: HJAPICallback<*>?) : Runnable {
    override fun run() {
        AccountAPI.requestMaskCode(AccountAPI.maskCode, callback)
    }
}
