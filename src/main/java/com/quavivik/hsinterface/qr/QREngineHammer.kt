/*
 * Forwards both QR view calls to the IQREngine implementation most recently passed to inject.
 */
package com.quavivik.hsinterface.qr

import android.app.Activity

object QREngineHammer : IQREngine {

    /**
     * inject must run before startQRView or stopQRView, because reading this lateinit property
     * before it is set throws.
     */
    private lateinit var mIQREngineImpl: IQREngine

    fun inject(iQREngineImpl: IQREngine) {
        mIQREngineImpl = iQREngineImpl
    }

    override fun startQRView(activity: Activity, interceptor: Interceptor?) {
        mIQREngineImpl.startQRView(activity, interceptor)
    }

    override fun stopQRView(activity: Activity) {
        mIQREngineImpl.stopQRView(activity)
    }
}
