/*
 * Defers AccountAPI.loginWithMD5Password until run, reading AccountAPI.maskCode at that moment and
 * passing userName and passwordMd5 exactly as given, without hashing.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithTwoStringsRunnable(
    private val userName: String,
    private val passwordMd5: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        AccountAPI.loginWithMD5Password(AccountAPI.maskCode, userName, passwordMd5, callback)
    }
}
