package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：通过短信验证码登录
 *
 * @param code 验证码
 * @param countryCode 国际区号
 * @param phone 手机登录账号
 * @param callback 回调
 */
internal class DeferredLoginWithSmsCode(
    private val code: String,
    private val countryCode: String,
    private val phone: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用loginWithSmsCode（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // code, countryCode and phone are all Strings in this order, so a reordering would compile
        // but send the wrong values.
        AccountAPI.loginWithSmsCode(AccountApiClient, maskCode, code, countryCode, phone, callback)
    }
}
