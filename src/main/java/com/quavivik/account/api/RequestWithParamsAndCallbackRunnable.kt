package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runs thirdPartLogin later on whatever thread executes it. Every argument except maskCode is
 * fixed when this is built.
 */
internal class RequestWithParamsAndCallbackRunnable(
    private val str1: String,
    private val str2: String,
    private val str3: String,
    private val int1: Int,
    private val int2: Int,
    private val int3: Int,
    private val str4: String,
    private val int4: Int,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // maskCode is read here at run time, so a later update is used.
        AccountAPI.thirdPartLogin(
            AccountAPI.maskCode,
            str1,
            str2,
            str3,
            int1,
            int2,
            int3,
            str4,
            int4,
            callback
        )
    }
}
