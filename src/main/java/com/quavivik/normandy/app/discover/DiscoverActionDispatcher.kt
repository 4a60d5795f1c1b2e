package com.quavivik.normandy.app.discover

import android.content.Context
import android.text.TextUtils
import com.quavivik.browser.BrowserManager
import com.quavivik.cshelf.image.ICShelfActionDispatcher
import com.quavivik.hsibusiness.app.AppHarmmer
import com.quavivik.hsinterface.eventbus.HSEventBusHammer

/**
 * Carries out the actions of the discover page's elements (CShelfActionHelper): a notification
 * goes onto the event bus as its "hsmsg://type/action?k=v" message, a scheme opens through the
 * app's scheme router, and an http address opens in the app's browser. Empty actions do nothing.
 */
class DiscoverActionDispatcher : ICShelfActionDispatcher {

    override fun sendNotify(context: Context, action: String?) {
        if (!TextUtils.isEmpty(action)) {
            HSEventBusHammer.post(action!!)
        }
    }

    override fun openScheme(context: Context, action: String?) {
        if (!TextUtils.isEmpty(action)) {
            AppHarmmer.openFullScheme(context, action!!)
        }
    }

    override fun openWeb(context: Context, action: String?) {
        if (!TextUtils.isEmpty(action)) {
            BrowserManager.getInstance().openUrl(context, action)
        }
    }
}
