/*
 * Returns the Application it was built with, and reads the channel name from that application's
 * APP_CHANNEL meta-data.
 */
package com.quavivik.hsimpl.runtime

import android.app.Application
import com.quavivik.common.util.MetaDataUtils
import com.quavivik.hsinterface.common.runtime.IHSRunTime

class RunTimeImpl(val context: Application) : IHSRunTime {

    override fun getApplication(): Application {
        return context
    }

    override fun getChannelName(): String {
        return MetaDataUtils.getMetaData(getApplication(), "APP_CHANNEL")
    }
}
