/*
 * Takes any request and does nothing with it, so no work runs and callbackId gets no reply.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;

public class IgnoredActionHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        // no op
    }
}
