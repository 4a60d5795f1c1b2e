/*
 * Every parameter of all four callbacks is nullable, so an implementation must check model and
 * channel, as ShareListener does before onBeforeShare.
 */
package com.quavivik.hsibusiness.share

import com.quavivik.hsibusiness.share.model.HSShareChannel
import com.quavivik.hsibusiness.share.model.HSShareModel

/**
 * Told how a share to a channel goes.
 */
interface HSShareListener {
    fun onShareStart(model: HSShareModel?, channel: HSShareChannel?)

    fun onShareSuccess(model: HSShareModel?, channel: HSShareChannel?)

    fun onShareFail(model: HSShareModel?, channel: HSShareChannel?)

    fun onShareCancel(model: HSShareModel?, channel: HSShareChannel?)
}
