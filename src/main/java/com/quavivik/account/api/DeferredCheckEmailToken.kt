package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：验证邮箱账号
 *
 * @param email Email账号
 * @param siteId 站点ID
 * @param callback 回调
 */
internal class DeferredCheckEmailToken(
    private val email: String,
    private val siteId: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用checkEmailToken（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // email comes first, then siteId, and the mask code is read from AccountApiClient each
        // time run is called.
        AccountAPI.checkEmailToken(AccountApiClient, maskCode, email, siteId, callback)
    }
}
