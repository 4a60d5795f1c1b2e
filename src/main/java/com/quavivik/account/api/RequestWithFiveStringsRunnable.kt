package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithFiveStringsRunnable(
    private val str1: String,
    private val str2: String,
    private val str3: String,
    private val str4: String,
    private val str5: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    /**
     * Reads maskCode at run time. The five strings keep their construction order.
     */
    override fun run() {
        AccountAPI.registerAccount(AccountAPI.maskCode, str1, str2, str3, str4, str5, callback)
    }
}
