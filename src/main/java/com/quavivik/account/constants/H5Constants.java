/*
 * String keys and values exchanged with the account H5 pages: action names, keys for HTTP and
 * server results and network state, a CDN marker, the web activity's tag and a request code.
 */
package com.quavivik.account.constants;

import com.quavivik.browser.JSWebViewActivity;

public class H5Constants {
    public final static String H5_PACKAGE = "com.quavivik.account.h5";
    public final static String ACTION_KEY = "action";
    public final static String ACTION_LOGIN = "Login";
    public final static String ACTION_MOBILE_MSG_LOGIN = "MobileMsgLogin";
    public final static String ACTION_APP_OAUTH_USER_TO_CACHE = "AppOauthUserToCache";
    public final static String HTTP_CODE_KEY = "httpCode";
    public final static String ERROR_MESSAGE_KEY = "errorMessage";
    public final static String SERVER_CODE_KEY = "serverCode";
    public final static String SERVER_MESSAGE_KEY = "serverMessage";
    public final static String NETWORK_KEY = "network";
    public final static String PASS_CDN = "pass-cdn";
    /**
     * Computed from the class when H5Constants is initialized, so it follows any rename of
     * JSWebViewActivity.
     */
    public final static String H5_ACTIVITY_TAG = JSWebViewActivity.class.getSimpleName();
    public static final int REQUEST_CODE = 112;
}
