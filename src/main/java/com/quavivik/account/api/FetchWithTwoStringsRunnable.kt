/*
 * Defers AccountAPI.bindAccountWithCode until run, reading AccountAPI.maskCode at that moment and
 * passing account, then code, then the possibly null callback.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class FetchWithTwoStringsRunnable(
    private val account: String,
    private val code: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        AccountAPI.bindAccountWithCode(AccountAPI.maskCode, account, code, callback)
    }
}
