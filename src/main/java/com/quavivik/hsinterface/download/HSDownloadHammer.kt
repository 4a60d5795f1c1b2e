/*
 * Singleton facade that forwards every download operation to an injected IHSDownload and every
 * network check to an injected INetwork, so callers reach one fixed object. inject must run first:
 * both fields are lateinit, so any forwarding call made before it throws
 * UninitializedPropertyAccessException. inject also hands the IDownload to ApiDispatcher's shared
 * instance, and this object does not keep it. setNetwork can swap the network checker later
 * without touching the download delegate.
 */
package com.quavivik.hsinterface.download

import com.quavivik.hsinterface.common.dispatch.ApiDispatcher
import com.quavivik.hsinterface.common.download.IDownload
import com.quavivik.hsinterface.network.DefaultNetwork
import com.quavivik.hsinterface.network.INetwork

object HSDownloadHammer : IHSDownload, INetwork {

    /**
     * Target of all download calls; assigned only by inject.
     */
    private lateinit var mHSDownload: IHSDownload

    /**
     * Target of both network checks; assigned by inject or replaced by setNetwork.
     */
    private lateinit var mNetwork: INetwork

    /**
     * JvmOverloads gives Java callers a two-argument overload that uses a new DefaultNetwork.
     */
    @JvmOverloads
    fun inject(
        hsDownload: IHSDownload,
        download: IDownload,
        network: INetwork = DefaultNetwork()
    ) {
        this.mHSDownload = hsDownload
        // The download delegate goes to the shared dispatcher rather than to a field of this
        // object.
        ApiDispatcher.getInstance().setDelegate(download)
        this.mNetwork = network
    }

    override fun queryDownloadItem(taskId: String?, subTaskId: String?): DownloadItem? {
        return mHSDownload.queryDownloadItem(taskId, subTaskId)
    }

    override fun queryDownloadItems(subTaskIds: List<Pair<String, String>>?): List<DownloadItem> {
        return mHSDownload.queryDownloadItems(subTaskIds)
    }

    override fun delDownloadItem(taskId: String?, subTaskId: String?) {
        mHSDownload.delDownloadItem(taskId, subTaskId)
    }

    override fun delDownloadItems(subTaskIds: List<Pair<String, String>>?) {
        mHSDownload.delDownloadItems(subTaskIds)
    }

    override fun addDownloadItem(item: DownloadItem?) {
        mHSDownload.addDownloadItem(item)
    }

    override fun addDownloadItems(items: List<DownloadItem>?) {
        mHSDownload.addDownloadItems(items)
    }

    override fun pauseDownloadItem(item: DownloadItem?) {
        mHSDownload.pauseDownloadItem(item)
    }

    override fun pauseDownloadItems(items: List<DownloadItem>?) {
        mHSDownload.pauseDownloadItems(items)
    }

    override fun startDownloadItem(item: DownloadItem?) {
        mHSDownload.startDownloadItem(item)
    }

    override fun startDownloadItems(items: List<DownloadItem>?) {
        mHSDownload.startDownloadItems(items)
    }

    override fun queryDownloadTasks(): List<DownloadItem> {
        return mHSDownload.queryDownloadTasks()
    }

    override fun queryDownloadItemsOfTask(taskId: String?): List<DownloadItem> {
        return mHSDownload.queryDownloadItemsOfTask(taskId)
    }

    override fun deleteDownloadItemsOfTask(taskId: String?) {
        mHSDownload.deleteDownloadItemsOfTask(taskId)
    }

    override fun getDownloadFilePath(
        taskId: String?,
        subTaskId: String?,
        url: String?
    ): String? {
        return mHSDownload.getDownloadFilePath(taskId, subTaskId, url)
    }

    /**
     * 供各个模块网络下载时注册使用
     */
    override fun registerListener(listener: OnHSDownLoadListener?) {
        mHSDownload.registerListener(listener)
    }

    /**
     * 供各个模块网络下载时取消注册使用
     */
    override fun unRegisterListener(listener: OnHSDownLoadListener?) {
        mHSDownload.unRegisterListener(listener)
    }

    override fun clearAllListener() {
        mHSDownload.clearAllListener()
    }

    override fun exit() {
        mHSDownload.exit()
    }

    /**
     * A later call to inject overwrites this choice with its network argument or a fresh
     * DefaultNetwork.
     */
    fun setNetwork(network: INetwork) {
        this.mNetwork = network
    }

    override fun checkNetworkUsable(): Boolean {
        return mNetwork.checkNetworkUsable()
    }

    /**
     * The callback runs wherever the network implementation invokes it; no thread switch happens
     * here.
     */
    override fun checkNetworkUsableAsync(callback: (Boolean) -> Unit) {
       mNetwork.checkNetworkUsableAsync(callback)
    }
}
