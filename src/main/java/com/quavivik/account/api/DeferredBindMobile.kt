package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：绑定手机
 *
 * @param phoneNumber 手机号码
 * @param smsCode 短信验证码
 * @param token 绑定手机token码
 * @param callback 回调
 */
internal class DeferredBindMobile(
    private val phoneNumber: String,
    private val smsCode: String,
    private val token: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用bindMobile（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // phoneNumber, smsCode and token are forwarded in that order after the mask code, which is
        // fetched per run.
        AccountAPI.bindMobile(AccountApiClient, maskCode, phoneNumber, smsCode, token, callback)
    }
}
