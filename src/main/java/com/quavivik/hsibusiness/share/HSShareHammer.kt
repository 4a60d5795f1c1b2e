/*
 * Forwards each IHSShare call to one implementation held in mIHSShare, which inject sets. The
 * object keeps no other state. inject must run before any other member is called, or reading the
 * lateinit field throws UninitializedPropertyAccessException. Java code reaches the object through
 * instance, and shareText is an extra entry point that routes into the share overload.
 */
package com.quavivik.hsibusiness.share

import android.app.Activity
import android.content.Context
import com.quavivik.hsibusiness.share.model.HSShareChannel
import com.quavivik.hsibusiness.share.model.HSShareConfig
import com.quavivik.hsibusiness.share.model.HSShareModel

/**
 * 本类为 [IHSShare] 的代理类， 需要先调用 [HSShareHammer.inject]，传入实现后才能使用其功能
 */
object HSShareHammer : IHSShare {

    /** The name Java callers reach this object by. */
    @JvmField
    val instance: HSShareHammer = this


    /**
     * 真实的实现功能类对象
     */
    private lateinit var mIHSShare: IHSShare //真实的功能提供者


    /**
     * 其他地方调用本方法，传入实现了 IHSShare 的类，之后其他地方调用本类的功能，实际是调用 传入的类的功能。
     */
    fun inject(iHSShare: IHSShare) {
        // Overwrites any earlier implementation, so a later inject redirects every following call,
        // and nothing here clears it.
        mIHSShare = iHSShare
    }

    /////////////////////////////////////实际提供功能的类/////////////////////////////////////


    override fun share(context: Context, id: String?, category: String?, title: String?, content: String?, imageUrl: String?, shareLink: String?) {
        // Like every override below, this fails with UninitializedPropertyAccessException if
        // inject has not run yet.
        mIHSShare.share(context, id, category, title, content, imageUrl, shareLink)
    }

    /** share with the texts, under the name its callers use. */
    fun shareText(context: Context, id: String?, category: String?, title: String?, content: String?, imageUrl: String?, shareLink: String?) {
        // Calls this object's own share overload rather than mIHSShare directly, so it reaches
        // whichever implementation is injected at call time.
        share(context, id, category, title, content, imageUrl, shareLink)
    }

    override fun shareHalfPanel(activity: Activity, halfPanelTitle: String, id: String?, category: String?, title: String?, content: String?, imageUrl: String?, shareLink: String?) {
        mIHSShare.shareHalfPanel(activity, halfPanelTitle, id, category, title, content, imageUrl, shareLink)
    }

    override fun shareImage(context: Context, title: String?, content: String?, imageUrl: String?, category: String?, shareConfig: HSShareConfig?) {
        mIHSShare.shareImage(context, title, content, imageUrl, category, shareConfig)
    }

    override fun share(activity: Activity, platform: HSShareChannel, shareModel: HSShareModel) {
        mIHSShare.share(activity, platform, shareModel)
    }

    override fun setShareListener(hsShareListener: HSShareListener) {
        mIHSShare.setShareListener(hsShareListener)
    }

    /**
     * Keys go straight to the current implementation, so one injected later does not receive keys
     * set earlier through this object.
     */
    override fun setQQKey(qqKey: String, qqScope: String) {
        mIHSShare.setQQKey(qqKey, qqScope)
    }

    override fun setWeiboKey(weiboKey: String, weiboScope: String, weiboUrl: String) {
        mIHSShare.setWeiboKey(weiboKey, weiboScope, weiboUrl)
    }

    override fun setWeixinKey(weixinKey: String, weixinScope: String, weixinSecret: String) {
        mIHSShare.setWeixinKey(weixinKey, weixinScope, weixinSecret)
    }

    /**
     * The map is passed on as given, and no copy is made at this level.
     */
    override fun addBICategoryRegistry(registry: Map<String, String>) {
        mIHSShare.addBICategoryRegistry(registry)
    }


}
