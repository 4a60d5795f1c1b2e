package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class FetchWithTwoStringsRunnable(
    private val str1: String,
    private val str2: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    /**
     * Reads maskCode at run time rather than capturing it at construction.
     */
    override fun run() {
        AccountAPI.bindAccountWithCode(AccountAPI.maskCode, str1, str2, callback)
    }
}
