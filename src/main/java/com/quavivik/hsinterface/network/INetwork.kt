/*
 * Network availability checks whose default implementations query NetworkUtils with the
 * application context from AppEnvironment.
 */
package com.quavivik.hsinterface.network

import com.quavivik.common.util.NetworkUtils
import com.quavivik.framework.app.AppEnvironment

interface INetwork {

    /**
     * 异步检测网络可用情况
     *
     * @param callback 返回可用情况
     */
    fun checkNetworkUsableAsync(callback: (usable: Boolean) -> Unit) {
        // Invokes callback synchronously on the calling thread before this method returns.
        callback(NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().context))
    }

    /**
     * 检测当前网络可用情况
     *
     * @return true表示可用，false表示不可用
     */
    fun checkNetworkUsable(): Boolean {
        return NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().context)
    }
}
