package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：修改用户密码
 *
 * @param originPassword 密码
 * @param verifyCode 验证码
 * @param countryCode 国际区号
 * @param phoneNumber 手机号
 * @param callback 回调
 */
internal class DeferredModifyPassword(
    private val originPassword: String,
    private val verifyCode: String,
    private val countryCode: String,
    private val phoneNumber: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用modifyPassword（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // originPassword, verifyCode, countryCode and phoneNumber are all Strings, so the compiler
        // cannot catch them being passed in the wrong order.
        AccountAPI.modifyPassword(AccountApiClient, maskCode, originPassword, verifyCode, countryCode, phoneNumber, callback)
    }
}
