package com.quavivik.zxing.bridge

import android.app.Activity
import android.content.Intent
import com.quavivik.hsinterface.qr.IQREngine
import com.quavivik.hsinterface.qr.Interceptor
import com.quavivik.zxing.bridge.decode.DecodeHandler

/**
 * The QR engine behind QREngineHammer: opens the scan screen, whose decoded codes go through
 * DecodeHandler (the given interceptor, or the default that posts to the event bus).
 */
class ZxingEngineImpl : IQREngine {

    override fun startQRView(activity: Activity, interceptor: Interceptor?) {
        DecodeHandler.setupInterceptor(interceptor)
        activity.startActivity(Intent(activity, QRScanActivity::class.java))
    }

    override fun stopQRView(activity: Activity) {
        QRActivityStackManager.closeAllActivity()
        DecodeHandler.removeAllInterceptors()
    }
}
