/*
 * Holds a third-party authorize token and an optional callback until run, then forwards them to
 * AccountAPI.getThirdPartUserInfoList.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：获取第三方授权用户信息列表
 *
 * @param authorizeToken 第三方授权后的token
 * @param callback 回调
 */
internal class DeferredGetThirdPartUserInfoList(
    private val authorizeToken: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    /**
     * Each run reads a new mask code, so the same instance can be run more than once.
     */
    override fun run() {
        // 调用getThirdPartUserInfoList（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        AccountAPI.getThirdPartUserInfoList(AccountApiClient, maskCode, authorizeToken, callback)
    }
}
