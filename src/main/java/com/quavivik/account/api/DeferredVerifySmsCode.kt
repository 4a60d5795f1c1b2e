package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：验证短信验证码
 *
 * @param phoneNumber 手机号码
 * @param smsCode 短信验证码
 * @param callback 回调
 */
internal class DeferredVerifySmsCode(
    private val phoneNumber: String,
    private val smsCode: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用verifySmsCode（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // Fetched per run, so running this Runnable again asks the client for the mask code again.
        AccountAPI.verifySmsCode(AccountApiClient, maskCode, phoneNumber, smsCode, callback)
    }
}
