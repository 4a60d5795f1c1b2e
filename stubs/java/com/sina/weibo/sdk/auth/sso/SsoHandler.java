// A stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler (Sina Weibo SDK 4.x), which is not served here.
// Only the members the app calls. authorize hands the request to the Weibo app (package
// com.sina.weibo) and fails at once when it is missing; authorizeCallBack reads the Weibo app's
// answer (uid, access_token, expires_in in seconds) from the result Intent.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String SSO_ACTIVITY = "com.sina.weibo.SSOActivity";
    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final Activity mActivity;
    private WbAuthListener mListener;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorize(WbAuthListener listener) {
        mListener = listener;
        try {
            // With the Weibo app missing, this stub reports failure at once, whereas the SDK's
            // authorize falls back to web authorisation in a WebView.
            mActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not installed"));
            return;
        }
        AuthInfo authInfo = WbSdk.getAuthInfo();
        Intent intent = new Intent();
        intent.setClassName(WEIBO_PACKAGE, SSO_ACTIVITY);
        if (authInfo != null) {
            intent.putExtra("appKey", authInfo.getAppKey());
            intent.putExtra("redirectUri", authInfo.getRedirectUrl());
            intent.putExtra("scope", authInfo.getScope());
        }
        intent.putExtra("packagename", mActivity.getPackageName());
        mActivity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || mListener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            mListener.cancel();
            return;
        }
        String error = data.getStringExtra("error");
        if (!TextUtils.isEmpty(error)) {
            mListener.onFailure(new WbConnectErrorMessage(data.getStringExtra("error_code"), error));
            return;
        }
        long expiresIn = 0;
        try {
            expiresIn = Long.parseLong(String.valueOf(data.getStringExtra("expires_in")));
        } catch (NumberFormatException ignored) {
        }
        mListener.onSuccess(new Oauth2AccessToken(data.getStringExtra("uid"), data.getStringExtra("access_token"),
                System.currentTimeMillis() + expiresIn * 1000L));
    }
}
