package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class PostWithThreeStringsRunnable(
    private val str1: String,
    private val str2: String,
    private val str3: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    /**
     * maskCode is fetched when run executes, so the current value is sent.
     */
    override fun run() {
        AccountAPI.loginWithSmsCode(AccountAPI.maskCode, str1, str2, str3, callback)
    }
}
