/*
 * JS handler that answers the page with the current session and device details in one success
 * result: token, user agent, language tag, package name, trial flag and user id. It reads them
 * from BrowserControllerProxy, AppEnvironment and DeviceIdGenerator on every call, so the page
 * gets the values current at that moment.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.BrowserManager;
import com.quavivik.browser.R;
import com.quavivik.browser.action.BrowserControllerProxy;
import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.action.JSModelHandler;

import java.util.Locale;

/**
 * <p/>
 * 获取用户信息
 */
public class GetUserInfoHandler implements JSModelHandler {
    /**
     * Keys of the data map sent to the page; the page reads each value under these names.
     */
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_USER_AGENT = "hj_user_agent";
    public static final String KEY_LANGUAGE = "language";
    /**
     * Used only when neither BrowserManager nor the device configuration yields a locale.
     */
    public static final String DEFAULT_LANGUAGE = "zh-CN";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_IS_TRIAL = "is_trial";
    public static final String KEY_USER_ID = "user_id";

    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackString, JSCallbackContext callbackContext) {
        // A locale set on BrowserManager takes precedence over the device locale read below.
        Locale locale = BrowserManager.getInstance().getLocale();
        if (locale == null) {
            locale = context.getResources().getConfiguration().locale;
        }

        // Language is Locale.toString with underscores turned into hyphens, so zh_CN becomes zh-CN
        // and en_US becomes en-US. An empty token is sent as "". is_trial is true only when the
        // user is not logged in but a non-empty token exists.
        JsBridge.callJSMethod(callbackContext, callbackString, JsResultBuilder.create().setStatus(0).setMessage(context.getString(R.string.web_browser_request_success))
                .putData(KEY_ACCESS_TOKEN, TextUtils.isEmpty(BrowserControllerProxy.getInstance().getToken()) ? "" : BrowserControllerProxy.getInstance().getToken
                        ())
                .putData(KEY_USER_AGENT, AppEnvironment.getInstance().getUserAgent())
                .putData(KEY_LANGUAGE, locale != null ? locale.toString().replace("_", "-") : DEFAULT_LANGUAGE)
                .putData(KEY_PACKAGE_NAME, DeviceIdGenerator.getPackageName(context))
                .putData(KEY_IS_TRIAL, !BrowserControllerProxy.getInstance().isLoggedIn() && !TextUtils.isEmpty
                        (BrowserControllerProxy.getInstance().getToken()))
                .putData(KEY_USER_ID, AppEnvironment.getInstance().getUpdateTime())
                .build());
    }
}
