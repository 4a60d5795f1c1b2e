package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：发送短信
 *
 * @param originType 类型
 * @param needSig 签名参数
 * @param phoneNumber 电话号码
 * @param callback 回调
 */
internal class DeferredSendPhoneCode(
    private val originType: Int,
    private val needSig: Int,
    private val phoneNumber: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用sendPhoneCode（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // needSig goes through unchecked, in the slot that DeferredSendDefaultPhoneCode fills with
        // the constant 1.
        AccountAPI.sendPhoneCode(AccountApiClient, maskCode, originType, needSig, phoneNumber, callback)
    }
}
