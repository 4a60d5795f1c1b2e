package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：修改密码
 *
 * @param originPassword 原密码
 * @param newPassword 新密码
 * @param verifyCode 验证码
 * @param callback 回调
 */
internal class DeferredChangePassword(
    private val originPassword: String,
    private val newPassword: String,
    private val verifyCode: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用changePassword（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // There are three String arguments in a row, so originPassword must precede newPassword
        // and the compiler cannot detect a swap.
        AccountAPI.changePassword(AccountApiClient, maskCode, originPassword, newPassword, verifyCode, callback)
    }
}
