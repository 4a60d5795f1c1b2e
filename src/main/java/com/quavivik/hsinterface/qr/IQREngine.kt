/*
 * Declares the contract for starting and stopping a QR view on an Activity.
 */
package com.quavivik.hsinterface.qr

import android.app.Activity

interface IQREngine {

    fun startQRView(activity: Activity, interceptor: Interceptor? = null)

    fun stopQRView(activity: Activity)
}
