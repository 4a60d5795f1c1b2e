/*
 * Defers AccountAPI.refreshToken until run, reading AccountAPI.maskCode at that moment and passing
 * the stored refresh token and callback.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithStringRunnable(
    private val refreshToken: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        AccountAPI.refreshToken(AccountAPI.maskCode, refreshToken, callback)
    }
}
