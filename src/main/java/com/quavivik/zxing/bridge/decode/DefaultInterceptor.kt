package com.quavivik.zxing.bridge.decode

import com.quavivik.hsinterface.qr.Interceptor

/**
 * Posts the decoded text on the event bus as a "qr_type" success message and consumes it.
 */
internal class DefaultInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Boolean {
        MessagePoster.postSuccessMessage(chain.result().text ?: "")
        return true
    }
}
