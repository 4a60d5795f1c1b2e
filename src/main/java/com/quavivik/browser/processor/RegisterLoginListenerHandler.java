/*
 * JS handler that gives BrowserControllerProxy a login result callback whose success and failure
 * methods both do nothing.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.action.BrowserController;
import com.quavivik.browser.action.BrowserControllerProxy;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.action.JSModelHandler;

/**
 * <p/>
 * 登录处理
 */
public class RegisterLoginListenerHandler implements JSModelHandler {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, final String callbackString, final JSCallbackContext callbackContext) {
        // The page data, callbackString and callbackContext go unused, and no reply is ever sent
        // to the page.
        BrowserControllerProxy.getInstance().setResultCallback(new BrowserController.ResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {

            }
        });


    }

}
