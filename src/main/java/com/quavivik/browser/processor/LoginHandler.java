/*
 * JS handler for a login request from the page. If nobody is logged in, it clears the session
 * through BrowserControllerProxy; if a user already is, it answers the page with an error.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.action.BrowserControllerProxy;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.action.JSModelHandler;

/**
 * <p/>
 * 登录处理
 */
public class LoginHandler implements JSModelHandler {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, final String callbackString, final JSCallbackContext callbackContext) {
        // No JS callback is sent in this branch; only clearSession runs.
        if (!BrowserControllerProxy.getInstance().isLoggedIn()) {
            BrowserControllerProxy.getInstance().clearSession(context);
        } else {
            // When already logged in, the reply is status -1 with the already-logged-in message.
            JsBridge.callJSMethod(callbackContext, callbackString, JsResultBuilder.create().setStatus(-1).setMessage(context.getString(R.string
                    .user_already_login))
                    .build());
        }
    }
}
