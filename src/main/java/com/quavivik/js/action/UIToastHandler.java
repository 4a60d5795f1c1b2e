/*
 * Shows the page's text as a toast and replies success to callbackId; a null or empty message
 * shows nothing and replies status -1 with a localized error text.
 */
package com.quavivik.js.action;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.R;
import com.quavivik.js.model.UIToast;

/**
 * 弹出文字提示.
 *
 */
public class UIToastHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        UIToast uiToast = (UIToast) data;
        String message = uiToast.getMessage();

        // TextUtils.isEmpty covers both null and "", so either one takes the error branch.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(context, message);

            String result = JsResultBuilder.create().setStatus(0)
                    .setMessage("success")
                    .build();
            JsBridge.callJSMethod(callbackContent, callbackId, result);
        } else {
            // Both outcomes reply to the same callbackId and differ only in status and message.
            String result = JsResultBuilder.create()
                    .setStatus(-1)
                    .setMessage(context.getString(R.string.ui_toast_message_null))
                    .build();
            JsBridge.callJSMethod(callbackContent, callbackId, result);
        }
    }
}
