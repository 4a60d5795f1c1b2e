/*
 * Sends an error event to EventTracker, labeled with the class name of the top activity, or
 * "null_context" when no activity is on top.
 */
package com.quavivik.normandy.di

import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsibusiness.mmp.IMMPErrorSubmit
import com.quavivik.hsinterface.tracking.EventTracker

class MMPErrorSubmitImpl : IMMPErrorSubmit {
    override fun submitError(module: String?, errorCode: String, errorInfo: String) {
        var className = "null_context"
        val activity = HSBaseApplication.getInstance().topActivity
        activity?.let {
            className = activity.componentName.className
        }
        EventTracker.INSTANCE.onEvent(className, module, errorCode, errorInfo)
    }
}
