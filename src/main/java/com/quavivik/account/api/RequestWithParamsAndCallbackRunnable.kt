/*
 * Holds the eight third-party login arguments and the callback from construction, and defers
 * AccountAPI.thirdPartLogin until run, when AccountAPI.maskCode is read.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithParamsAndCallbackRunnable(
    private val openId: String,
    private val accessToken: String,
    private val appId: String,
    private val platform: Int,
    private val autoRegister: Int,
    private val expiresIn: Int,
    private val refreshToken: String,
    private val source: Int,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // The argument order must match thirdPartLogin's parameters. Because platform,
        // autoRegister, expiresIn and source are all Int, swapping two of them would still
        // compile.
        AccountAPI.thirdPartLogin(
            AccountAPI.maskCode,
            openId,
            accessToken,
            appId,
            platform,
            autoRegister,
            expiresIn,
            refreshToken,
            source,
            callback
        )
    }
}
