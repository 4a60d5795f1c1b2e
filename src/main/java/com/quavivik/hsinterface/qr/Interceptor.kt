package com.quavivik.hsinterface.qr

import com.quavivik.hsinterface.qr.model.QRResult

/**
 * One step that handles a decoded code. It may consume the result (return true, which closes the
 * scan screen) or pass it on with chain.proceed.
 */
interface Interceptor {

    fun intercept(chain: Chain): Boolean

    interface Chain {
        fun result(): QRResult

        fun proceed(result: QRResult): Boolean
    }
}
