package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：重置密码
 *
 * @param phoneNumber 手机号码
 * @param token 重置密码的token码
 * @param callback 回调
 */
internal class DeferredResetPassword(
    private val phoneNumber: String,
    private val token: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用resetPassword（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // phoneNumber and token are fixed at construction, and only the mask code is looked up
        // when run executes.
        AccountAPI.resetPassword(AccountApiClient, maskCode, phoneNumber, token, callback)
    }
}
