/*
 * Answers a JavaScript request with the names from JsRegistry.getRegisteredNames(), sent back to
 * the given callback with status 0.
 */
package com.quavivik.browser.processor

import android.content.Context

import com.quavivik.browser.JsRegistry
import com.quavivik.js.BaseJSModelData
import com.quavivik.js.JSCallbackContext
import com.quavivik.js.JsBridge
import com.quavivik.js.JsResultBuilder
import com.quavivik.js.action.JSModelHandler

class GetRegisteredBusinessListProcessor: JSModelHandler {

    override fun <D : BaseJSModelData?> process(context: Context?, data: D, callback: String?, jsCallback: JSCallbackContext?) {
        // joinToString uses its default ", " separator, so names a and b arrive as "a, b", and an
        // empty registry gives "".
        val businessList = JsRegistry.getRegisteredNames().joinToString()
        JsBridge.callJSMethod(jsCallback, callback, JsResultBuilder.create().setStatus(0).setData(businessList).build())
    }

}
