// A stand-in for com.sina.weibo.sdk.WbSdk (Sina Weibo SDK 4.x), which is not served here.
// Only the members the app calls: it keeps the app's AuthInfo for the SSO and share handlers.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
