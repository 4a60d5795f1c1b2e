/*
 * Closes the page by finishing the calling Activity; for any other context it does nothing, and it
 * never replies to callbackId.
 */
package com.quavivik.js.action;

import android.app.Activity;
import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;

/**
 * 关闭当前页面.
 *
 */
public class FinishActivityHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }
}
