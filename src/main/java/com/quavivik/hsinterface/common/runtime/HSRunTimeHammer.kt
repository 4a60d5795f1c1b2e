/*
 * Copies the runtime's application, API version and channel name into the app environment and the
 * context holder.
 */
package com.quavivik.hsinterface.common.runtime

import com.quavivik.common.util.ContextHolder
import com.quavivik.framework.app.AppEnvironment

object HSRunTimeHammer {
    fun inject(runTime: IHSRunTime) {
        AppEnvironment.getInstance().init(runTime.getApplication(), runTime.getApiVersion(), runTime.getChannelName())
        ContextHolder.instance().init(runTime.getApplication())
    }
}
