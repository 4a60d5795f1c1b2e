package com.quavivik.js.action;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsEventDispatcher;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.model.BusinessEmit;
import com.quavivik.js.model.EventEmitResult;

/**
 * bussiness_emit: hands the page's business action to the app's JS event listeners, as an event
 * named after the action, and answers the page. Without an action the page gets status -1.
 */
public class BusinessEmitHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData data, String callbackId, JSCallbackContext callbackContent) {
        String action = ((BusinessEmit) data).getAction();
        if (TextUtils.isEmpty(action)) {
            JsBridge.callJSMethod(callbackContent, callbackId,
                    JsResultBuilder.create().setStatus(-1).setMessage("action is empty").build());
            return;
        }
        EventEmitResult event = new EventEmitResult();
        event.setEventName(action);
        JsEventDispatcher.getInstance().dispatchEmitEvent(event, callbackId, callbackContent);
        JsBridge.callJSMethod(callbackContent, callbackId,
                JsResultBuilder.create().setStatus(0).setMessage("success").build());
    }
}
