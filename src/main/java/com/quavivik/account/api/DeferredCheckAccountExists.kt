/*
 * Holds an account string and an optional callback until run, then forwards them to
 * AccountAPI.checkAccountExists.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：验证账号是否存在
 *
 * @param account 用户名/邮箱/手机号账号
 * @param callback 回调
 */
internal class DeferredCheckAccountExists(
    private val account: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    /**
     * The mask code is read when run executes, not when the object is built.
     */
    override fun run() {
        // 调用checkAccountExists（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        AccountAPI.checkAccountExists(AccountApiClient, maskCode, account, callback)
    }
}
