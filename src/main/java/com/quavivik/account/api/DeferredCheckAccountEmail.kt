package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：验证账号邮箱
 *
 * @param email Email账号
 * @param accountId 账号ID
 * @param callback 回调
 */
internal class DeferredCheckAccountEmail(
    private val email: String,
    private val accountId: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用checkEmailToken（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // Same AccountAPI call as DeferredCheckEmailToken, with accountId in the position that
        // class fills with siteId.
        AccountAPI.checkEmailToken(AccountApiClient, maskCode, email, accountId, callback)
    }
}
