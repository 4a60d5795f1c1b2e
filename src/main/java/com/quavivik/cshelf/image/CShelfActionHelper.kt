/*
 * Routes a view's action to one shared ICShelfActionDispatcher by matching the metadata's action
 * type against three fixed strings. dispatchAction picks one of three private forwarders. Each one
 * passes the context and action value to the dispatcher stored by setActionDispatcher, or logs an
 * error when none is stored, so the dispatcher must be set before the first dispatch.
 */
package com.quavivik.cshelf.image

import android.content.Context
import android.view.View
import com.quavivik.common.util.Logger
import com.quavivik.cshelf.data.model.BaseActionMetadata

object CShelfActionHelper {
    private val notificationAction = "notification"
    private val schemeAction = "scheme"
    private val httpAction = "http"
    /**
     * Shared across the process because this is an object. It is null until the first
     * setActionDispatcher call and is replaced on each later call.
     */
    private var actionDispatcher: ICShelfActionDispatcher? = null

    fun dispatchAction(view: View?, metadata: BaseActionMetadata?) {
        Logger.debug("action type: " + metadata?.actionType + " value: " + metadata?.actionValue)
        // Nothing happens when the view or its context is null. Any other type, including null
        // metadata, falls through to openScheme.
        view?.context?.apply {
            when {
                metadata?.actionType == notificationAction -> sendNotify(this, metadata?.actionValue)
                metadata?.actionType == schemeAction -> openScheme(this, metadata?.actionValue)
                metadata?.actionType == httpAction -> openWeb(this, metadata?.actionValue)
                else -> openScheme(this, metadata?.actionValue)
            }
        }
    }

    private fun sendNotify(context: Context, action: String?) {
        actionDispatcher?.apply {
            sendNotify(context, action)
        } ?: showNoImplementError()
    }

    private fun openScheme(context: Context, action: String?) {
        actionDispatcher?.apply {
            openScheme(context, action)
        } ?: showNoImplementError()
    }

    private fun openWeb(context: Context, action: String?) {
        actionDispatcher?.apply {
            openWeb(context, action)
        } ?: showNoImplementError()
    }

    private fun showNoImplementError() {
        Logger.error("没有实现事件处理")
    }

    fun setActionDispatcher(actionDispatcher: ICShelfActionDispatcher) {
        this.actionDispatcher = actionDispatcher
    }
}
