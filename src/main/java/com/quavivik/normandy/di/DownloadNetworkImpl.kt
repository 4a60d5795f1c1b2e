/*
 * Reports whether the network may be used for downloads, both synchronously and through a
 * callback, by asking DownloadNetworkHelper.
 */
package com.quavivik.normandy.di

import com.quavivik.hsinterface.network.INetwork
import com.quavivik.normandy.app.me.DownloadNetworkHelper

class DownloadNetworkImpl : INetwork {
    override fun checkNetworkUsable(): Boolean {
        return DownloadNetworkHelper.isCanDownload()
    }

    override fun checkNetworkUsableAsync(callback: (usable: Boolean) -> Unit) {
        DownloadNetworkHelper.checkDownloadMobileNetworkOptionEnable(callback)
    }
}
