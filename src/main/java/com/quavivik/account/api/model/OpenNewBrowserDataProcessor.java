/*
 * Answers a page's request to open an address in a fresh in-app browser. The address comes from
 * OpenNewBrowserData, BrowserManager opens it, and JsBridge reports back under the page's
 * callbackId.
 */
package com.quavivik.account.api.model;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.BrowserManager;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.action.JSModelHandler;

/**
 * Opens the page's address in a new in-app browser and tells the page whether it could.
 */
public class OpenNewBrowserDataProcessor implements JSModelHandler {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackId, JSCallbackContext callbackContext) {
        // Data of any other type counts as having no address, so it gets the same -1 answer as an
        // empty url.
        String url = data instanceof OpenNewBrowserData ? ((OpenNewBrowserData) data).getUrl() : null;
        if (TextUtils.isEmpty(url)) {
            JsBridge.callJSMethod(callbackContext, callbackId,
                    JsResultBuilder.create().setStatus(-1).setMessage("url is empty").build());
            return;
        }
        BrowserManager.getInstance().openUrl(context, url);
        // Status 0 is sent right after the openUrl call, and nothing that call returns changes the
        // answer.
        JsBridge.callJSMethod(callbackContext, callbackId,
                JsResultBuilder.create().setStatus(0).setMessage("success").build());
    }
}
