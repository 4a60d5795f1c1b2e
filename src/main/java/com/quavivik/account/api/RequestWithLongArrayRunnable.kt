package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithLongArrayRunnable(private val userIds: LongArray?, private val callback: HJAPICallback<*>?) : Runnable {
    /**
     * userIds is held by reference, so caller edits before run are seen.
     */
    override fun run() {
        AccountAPI.getMultiUserInfo(AccountAPI.maskCode, userIds, callback)
    }
}
