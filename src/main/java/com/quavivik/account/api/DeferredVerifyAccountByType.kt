package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：按类型验证账号
 *
 * @param originType 类型
 * @param verifyCode 验证码
 * @param countryCode 国际区号
 * @param phoneNumber 手机号
 * @param callback 回调
 */
internal class DeferredVerifyAccountByType(
    private val originType: Int,
    private val verifyCode: String,
    private val countryCode: String,
    private val phoneNumber: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用verifyAccountByType（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // Argument order matters here because these Strings share a type, so swapping verifyCode,
        // countryCode or phoneNumber would still compile.
        AccountAPI.verifyAccountByType(AccountApiClient, maskCode, originType, verifyCode, countryCode, phoneNumber, callback)
    }
}
