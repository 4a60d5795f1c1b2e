/*
 * Defers AccountAPI.loginWithSmsCode until run, reading AccountAPI.maskCode at that moment, then
 * passing code, countryCode, phone and callback in that order.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class PostWithThreeStringsRunnable(
    private val code: String,
    private val countryCode: String,
    private val phone: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        AccountAPI.loginWithSmsCode(AccountAPI.maskCode, code, countryCode, phone, callback)
    }
}
