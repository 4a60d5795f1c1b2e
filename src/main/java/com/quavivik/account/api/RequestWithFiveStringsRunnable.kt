/*
 * Defers AccountAPI.registerAccount until run, reading AccountAPI.maskCode at that moment, then
 * passing userName, password, email, mobile and code in constructor order, followed by callback.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithFiveStringsRunnable(
    private val userName: String,
    private val password: String,
    private val email: String,
    private val mobile: String,
    private val code: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        AccountAPI.registerAccount(AccountAPI.maskCode, userName, password, email, mobile, code, callback)
    }
}
