package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithThreeStringsRunnable(
    private val str1: String,
    private val str2: String,
    private val str3: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    /**
     * The current maskCode is read here, not the one at construction.
     */
    override fun run() {
        AccountAPI.updateUserInfo(AccountAPI.maskCode, str1, str2, str3, callback)
    }
}
