/*
 * Replies to the callback named by action with status 0, message "success" and a data field
 * "status" holding what NetworkType.getNetworkType reports for the context. No branch here reports
 * a failure.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.device.NetworkType;

public class NetworkStatusHandler implements JSModelHandler{
    @Override
    public void process(Context context, BaseJSModelData model,String action, JSCallbackContext jsCallbackContext) {
        String status = NetworkType.getNetworkType(context);
        JsBridge.callJSMethod(
                jsCallbackContext,
                action,
                JsResultBuilder
                        .create()
                        .setStatus(0)
                        .setMessage("success")
                        .putData("status",status)
                        .build()
        );
    }
}
