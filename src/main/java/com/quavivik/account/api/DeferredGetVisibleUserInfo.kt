/*
 * Holds a user id and an optional callback until run, then forwards them to
 * AccountAPI.getVisibleUserInfo.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：获取可见用户信息
 *
 * @param userId 用户uid
 * @param callback 回调
 */
internal class DeferredGetVisibleUserInfo(
    private val userId: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用getVisibleUserInfo（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // A null callback is passed on unchanged, so null handling is left to getVisibleUserInfo.
        AccountAPI.getVisibleUserInfo(AccountApiClient, maskCode, userId, callback)
    }
}
