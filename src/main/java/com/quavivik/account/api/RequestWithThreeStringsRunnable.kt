/*
 * Defers AccountAPI.updateUserInfo until run, reading AccountAPI.maskCode at that moment, then
 * passing userName, email, accessToken and callback in that order.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithThreeStringsRunnable(
    private val userName: String,
    private val email: String,
    private val accessToken: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        AccountAPI.updateUserInfo(AccountAPI.maskCode, userName, email, accessToken, callback)
    }
}
