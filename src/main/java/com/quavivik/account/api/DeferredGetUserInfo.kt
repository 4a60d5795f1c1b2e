/*
 * Holds a user id and an optional APICallbackWithRequest until run, then forwards them to
 * AccountAPI.getUserInfo.
 */
package com.quavivik.account.api

import com.quavivik.account.api.model.APICallbackWithRequest

/**
 * Runnable转接：获取用户信息
 *
 * @param userId 用户uid
 * @param callback 回调
 */
internal class DeferredGetUserInfo(
    private val userId: String,
    private val callback: APICallbackWithRequest<*>?
) : Runnable {

    override fun run() {
        // 调用getUserInfo（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // The callback type differs from the HJAPICallback used by the sibling runnables.
        AccountAPI.getUserInfo(AccountApiClient, maskCode, userId, callback)
    }
}
