/*
 * Defers AccountAPI.modifyExtraUserInfo until run, reading AccountAPI.maskCode at that moment,
 * then passing token, nickName, birthday, the Gender value, signature and callback in constructor
 * order.
 */
package com.quavivik.account.api

import com.quavivik.account.api.model.Gender
import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithGenderRunnable(
    private val token: String,
    private val nickName: String,
    private val birthday: String,
    private val gender: Gender,
    private val signature: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    override fun run() {
        AccountAPI.modifyExtraUserInfo(AccountAPI.maskCode, token, nickName, birthday, gender, signature, callback)
    }
}
