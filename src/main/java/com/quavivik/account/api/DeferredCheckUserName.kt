/*
 * Holds a user name and an optional callback until run, then forwards them to
 * AccountAPI.checkUserName.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：检查用户名是否存在
 *
 * @param userName 用户名
 * @param callback 回调（HJAPICallback）
 */
internal class DeferredCheckUserName(
    private val userName: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用checkUserName（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // A null callback is passed on unchanged, so null handling is left to checkUserName.
        AccountAPI.checkUserName(AccountApiClient, maskCode, userName, callback)
    }
}
