package com.quavivik.account.api

import com.quavivik.account.api.model.Gender
import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithGenderRunnable(
    private val str1: String,
    private val str2: String,
    private val str3: String,
    private val gender: Gender,
    private val str4: String,
    private val callback: HJAPICallback<*>?
) : Runnable {
    /**
     * maskCode is read at run time. The other arguments keep their construction order.
     */
    override fun run() {
        AccountAPI.modifyExtraUserInfo(AccountAPI.maskCode, str1, str2, str3, gender, str4, callback)
    }
}
