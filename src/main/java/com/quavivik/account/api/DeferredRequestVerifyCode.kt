package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：请求验证码
 *
 * @param originType 类型
 * @param originUserId 用户标识
 * @param callback 回调
 */
internal class DeferredRequestVerifyCode(
    private val originType: Int,
    private val originUserId: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用requestVerifyCode（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // originType and originUserId are captured at construction, and the mask code is fetched
        // fresh on each run call.
        AccountAPI.requestVerifyCode(AccountApiClient, maskCode, originType, originUserId, callback)
    }
}
