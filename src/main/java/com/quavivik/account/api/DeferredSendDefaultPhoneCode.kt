/*
 * Holds a type, phone number and optional callback until run, then calls AccountAPI.sendPhoneCode
 * with a constant second integer.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：发送短信，第二个整型参数固定为1
 *
 * @param originType 类型
 * @param phoneNumber 手机号
 * @param callback 回调
 */
internal class DeferredSendDefaultPhoneCode(
    private val originType: Int,
    private val phoneNumber: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用sendPhoneCode（需要额外的maskCode参数，第二个整型参数传1）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // The constant 1 goes in the slot that DeferredSendPhoneCode fills from its needSig field.
        AccountAPI.sendPhoneCode(AccountApiClient, maskCode, originType, 1, phoneNumber, callback)
    }
}
