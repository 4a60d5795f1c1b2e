/*
 * Holds only an optional callback until run, then requests user security info with a new mask
 * code.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：获取用户安全信息
 *
 * @param callback 回调
 */
internal class DeferredRequestUserSecurityInfo(
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用requestUserSecurityInfo（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // This call goes to AccountApiClient directly, unlike the sibling runnables, which call
        // AccountAPI.
        AccountApiClient.requestUserSecurityInfo(maskCode, callback)
    }
}
