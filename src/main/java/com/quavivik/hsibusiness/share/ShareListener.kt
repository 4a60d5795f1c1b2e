package com.quavivik.hsibusiness.share

import com.quavivik.hsibusiness.share.model.HSShareChannel
import com.quavivik.hsibusiness.share.model.HSShareModel

/**
 * An HSShareListener that hears nothing by default: a screen overrides what it needs.
 * onBeforeShare is the start of a share to a channel (onShareStart), where a screen fits the
 * model to the channel (another title for WeChat moments, a description for Weibo).
 */
open class ShareListener : HSShareListener {

    open fun onBeforeShare(model: HSShareModel, channel: HSShareChannel) {
    }

    override fun onShareStart(model: HSShareModel?, channel: HSShareChannel?) {
        if (model != null && channel != null) {
            onBeforeShare(model, channel)
        }
    }

    override fun onShareSuccess(model: HSShareModel?, channel: HSShareChannel?) {
    }

    override fun onShareFail(model: HSShareModel?, channel: HSShareChannel?) {
    }

    override fun onShareCancel(model: HSShareModel?, channel: HSShareChannel?) {
    }
}
