/*
 * Stores the title from the NavigatorTitle model in JsBridgeManager, then replies to the callback
 * named by action with status 0 and message "success". The reply does not depend on the title
 * value.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsBridgeManager;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.model.NavigatorTitle;

public class NavigatorTitleHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData model,String action, JSCallbackContext jsCallbackContext) {
        JsBridgeManager.getInstance().setTitle(((NavigatorTitle) model).getTitle());
        JsBridge.callJSMethod(jsCallbackContext,
                action,
                JsResultBuilder.create()
                        .setStatus(0)
                        .setMessage("success")
                        .build());

    }
}
