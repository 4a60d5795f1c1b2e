package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：绑定账号
 *
 * @param originType 类型
 * @param userName 用户名
 * @param merchID merchID
 * @param token token
 * @param bindUserName 绑定的用户名
 * @param callback HJAPICallback回调接口
 */
internal class DeferredBindAccount(
    private val originType: Int,
    private val userName: String,
    private val merchID: String,
    private val token: String,
    private val bindUserName: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    /**
     * maskCode is read inside run rather than stored at construction, so each execution uses the
     * value current when it runs. The nullable callback passes through unchanged.
     */
    override fun run() {
        // 调用bindAccount（需要额外的maskCode参数）
        AccountAPI.bindAccount(
            AccountApiClient,
            AccountAPI.getMaskCode(AccountApiClient),
            originType,
            userName,
            merchID,
            token,
            bindUserName,
            callback
        )
    }
}
