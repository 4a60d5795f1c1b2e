/*
 * Passes an emit request on to the JsEventDispatcher singleton, together with callbackId and the
 * callback context; the data must be an EventEmitResult or the cast throws.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsEventDispatcher;
import com.quavivik.js.model.EventEmitResult;

/**
 * emit event.
 *
 */
public class EventEmitHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        JsEventDispatcher.getInstance().dispatchEmitEvent((EventEmitResult)data, callbackId, callbackContent);
    }
}
