/*
 * JS handler that accepts a call and does nothing.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.action.JSModelHandler;

/**
 * 不做任何处理
 *
 */
public class NoOpHandler implements JSModelHandler {

    /**
     * The callback string is ignored, so a page waiting on it gets no reply.
     */
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, final String callbackString, final JSCallbackContext callbackContext) {
        //no-op
    }
}
