/*
 * JS handler that switches the browser window background to transparent through
 * BrowserWindowController and then reports success to the page.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.BrowserWindowController;
import com.quavivik.browser.R;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.action.JSModelHandler;

public class SetFlagOnHandler implements JSModelHandler {
    /**
     * 设置状态栏是否迷透明
     */
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackString, JSCallbackContext callbackContext) {
        // Returns silently, with no reply to the page, unless a context is present and the call
        // came from an HJWebView.
        if (context == null || callbackContext == null || !(callbackContext instanceof HJWebView)) {
            return;
        }
        // Acts on the BrowserWindowController singleton; the calling HJWebView is only used for
        // the check above and the reply below.
        BrowserWindowController.getInstance().setBackgroundTransparent(true);

        JsBridge.callJSMethod(callbackContext, callbackString, JsResultBuilder.create().setStatus(0).setMessage(context.getString(R.string
                .web_browser_request_success)).build());
    }

}
