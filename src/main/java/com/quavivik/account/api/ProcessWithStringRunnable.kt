/*
 * Defers AccountAPI.getFinanceStatus until run, reading AccountAPI.maskCode at that moment and
 * passing token and the possibly null callback.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class ProcessWithStringRunnable(
    private val token: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        AccountAPI.getFinanceStatus(AccountAPI.maskCode, token, callback)
    }
}
