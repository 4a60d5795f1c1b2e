/*
 * Setup calls supply per-platform keys, one listener and a BI category map; share calls either
 * take loose strings and show a panel, or take a ready HSShareModel for one channel.
 */
package com.quavivik.hsibusiness.share

import android.app.Activity
import android.content.Context
import com.quavivik.hsibusiness.share.model.HSShareChannel
import com.quavivik.hsibusiness.share.model.HSShareConfig
import com.quavivik.hsibusiness.share.model.HSShareModel

/**
 * Sharing: the full or half panel, an image, or straight to one channel; the platform keys.
 */
interface IHSShare {
    /**
     * Every content argument is nullable here, while shareHalfPanel needs an Activity and a
     * non-null panel title.
     */
    fun share(context: Context, id: String?, category: String?, title: String?, content: String?, imageUrl: String?, shareLink: String?)

    fun shareHalfPanel(activity: Activity, halfPanelTitle: String, id: String?, category: String?, title: String?, content: String?, imageUrl: String?, shareLink: String?)

    fun shareImage(context: Context, title: String?, content: String?, imageUrl: String?, category: String?, shareConfig: HSShareConfig?)

    /**
     * Skips the panel: the channel is already chosen, so all content comes from shareModel.
     */
    fun share(activity: Activity, platform: HSShareChannel, shareModel: HSShareModel)

    fun setShareListener(hsShareListener: HSShareListener)

    fun setQQKey(qqKey: String, qqScope: String)

    fun setWeiboKey(weiboKey: String, weiboScope: String, weiboUrl: String)

    fun setWeixinKey(weixinKey: String, weixinScope: String, weixinSecret: String)

    fun addBICategoryRegistry(registry: Map<String, String>)
}
