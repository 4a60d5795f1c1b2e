/*
 * JS handler that reports whether the app package named in the page data is installed on the
 * device.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.helper2.AppLauncher;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.action.JSModelHandler;

/**
 * <p/>
 * 判断应用是否存在
 */
public class CheckAppExistHandler implements JSModelHandler {

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackString, JSCallbackContext callbackContext) {
        // data must be a CheckAppExistData; any other type throws ClassCastException.
        CheckAppExistData checkAppExistData = (CheckAppExistData) data;

        boolean result = AppLauncher.isPackageInstalled(context, checkAppExistData.getPackageName());

        // Status is always 0 here. The installed check is returned as the boolean data field
        // "result", so an app that is not installed still comes back as a successful request.
        JsBridge.callJSMethod(callbackContext, callbackString, JsResultBuilder.create().setStatus(0).setMessage(context.getString(R.string.web_browser_request_success))
                .putData("result", result).build());
    }

}
