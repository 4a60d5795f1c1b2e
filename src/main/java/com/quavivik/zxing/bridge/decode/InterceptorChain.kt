package com.quavivik.zxing.bridge.decode

import com.quavivik.hsinterface.qr.Interceptor
import com.quavivik.hsinterface.qr.model.QRResult

/**
 * Runs the interceptors in order from index; past the last one the result is not consumed.
 */
internal class InterceptorChain(private val interceptors: List<Interceptor>,
                                private val index: Int,
                                private val result: QRResult) : Interceptor.Chain {

    override fun result(): QRResult = result

    override fun proceed(result: QRResult): Boolean {
        if (index >= interceptors.size) {
            return false
        }
        return interceptors[index].intercept(InterceptorChain(interceptors, index + 1, result))
    }
}
