package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithTwoStringsRunnable(
    private val str1: String,
    private val str2: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    /**
     * maskCode is read when run executes, not when this was built.
     */
    override fun run() {
        AccountAPI.loginWithMD5Password(AccountAPI.maskCode, str1, str2, callback)
    }
}
