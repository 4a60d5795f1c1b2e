/*
 * Holds a third-party platform id and an optional callback until run, then forwards them to
 * AccountAPI.unbindThirdPartAccount.
 */
package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

/**
 * Runnable转接：解除三方绑定
 *
 * @param thirdPartyId 第三方平台ID
 * @param callback 回调
 */
internal class DeferredUnbindThirdPartAccount(
    private val thirdPartyId: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        // 调用unbindThirdPartAccount（需要额外的maskCode参数）
        val maskCode = AccountAPI.getMaskCode(AccountApiClient)
        // A null callback is passed on unchanged, so null handling is left to
        // unbindThirdPartAccount.
        AccountAPI.unbindThirdPartAccount(AccountApiClient, maskCode, thirdPartyId, callback)
    }
}
