package com.quavivik.account.hjauth.oauth;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.hjauth.HJAuthCallback;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.browser.BrowserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * HJ OAuth: openAuth shows the platform's authorisation page in the in-app browser (with the
 * login bridge), and the page hands its result back through oauth_sendCode, which sendCode
 * passes to the callback of the authorisation still waiting. One authorisation waits at a time.
 */
public class HJOAuthHelper {

    private static HJAuthCallback sPendingCallback;
    private static String sPendingPlatform;

    public static synchronized void openAuth(Context context, String platform, String url, HJAuthCallback callback) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        sPendingCallback = callback;
        sPendingPlatform = platform;
        BrowserManager.getInstance().openUrl(context, url, new LoginJSEvent(), null);
    }

    /**
     * Hands the page's values (the code and what goes with it) to the waiting callback, with the
     * platform added when the page left it out; nothing happens when no authorisation waits.
     */
    public static synchronized void sendCode(Map<String, String> codeMap) {
        HJAuthCallback callback = sPendingCallback;
        if (callback == null) {
            return;
        }
        sPendingCallback = null;
        Map<String, String> values = new HashMap<String, String>(codeMap);
        if (!values.containsKey("platform") && sPendingPlatform != null) {
            values.put("platform", sPendingPlatform);
        }
        sPendingPlatform = null;
        callback.onGetHJAuthCode(values);
    }
}
