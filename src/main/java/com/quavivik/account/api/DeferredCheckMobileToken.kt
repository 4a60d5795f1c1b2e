package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：核验绑定手机
 *
 * @param userName 用户名
 * @param bizType 业务类型
 * @param callback 回调
 */
internal class DeferredCheckMobileToken(
    private val userName: String,
    private val bizType: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用checkMobileToken（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // bizType is a String here and is passed straight through after userName, and the mask
        // code is resolved on each run.
        AccountAPI.checkMobileToken(AccountApiClient, maskCode, userName, bizType, callback)
    }
}
