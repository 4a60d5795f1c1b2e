/*
 * Holds a new password and an optional callback until run, then forwards them to
 * AccountAPI.modifyPasswordWithToken.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：使用token修改密码
 *
 * @param newPassword 新密码
 * @param callback 回调
 */
internal class DeferredModifyPasswordWithToken(
    private val newPassword: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用modifyPasswordWithToken（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // No token field is held here; only the mask code, password and callback are passed.
        AccountAPI.modifyPasswordWithToken(AccountApiClient, maskCode, newPassword, callback)
    }
}
