/*
 * Supplies the application and channel; the API version defaults to 1.0.
 */
package com.quavivik.hsinterface.common.runtime

import android.app.Application

interface IHSRunTime {
    fun getApplication() : Application
    fun getChannelName() : String
    fun getApiVersion(): String {
        return "1.0"
    }
}
