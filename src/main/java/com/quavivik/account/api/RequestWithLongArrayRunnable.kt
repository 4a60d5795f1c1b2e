package com.quavivik.account.api

import com.quavivik.hsinterface.http.HJAPICallback

internal class RequestWithLongArrayRunnable(private val longs: LongArray?, private val callback: HJAPICallback<*>?) : Runnable {
    /**
     * longs is held by reference, so caller edits before run are seen.
     */
    override fun run() {
        AccountAPI.getMultiUserInfo(AccountAPI.maskCode, longs, callback)
    }
}
