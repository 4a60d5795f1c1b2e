/*
 * Fetches the QQ user profile once the base class has started the account bind request, using the
 * login's openid and access token. The profile is parsed on the main thread into a SocialProfile,
 * and its avatar URL is passed into the shared download-and-upload steps of SocialBindBase. Every
 * network or parse exception ends in onError with the exception message. A missing profile or
 * avatar URL reports the single platform error string.
 */
package com.quavivik.account.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.account.R;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.social.SocialProfile;
import com.quavivik.social.sdk.SocialSdk;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class QQUserInfoBinder extends SocialBindBase {
    /**
     * Relative path handed to Tencent's requestAsync, which supplies the host.
     */
    private static final String USER_INFO_PATH = "user/get_user_info";

    public QQUserInfoBinder(Context context, String uid, String accessToken) {
        super(context, uid, accessToken);

        // The localized platform name is filled into the error text on the next line.
        this.platform = context.getString(R.string.qq);
        mDownloadError = context.getString(R.string.account_str_unimport_avatar, platform);
        // All three error strings share one message, so download, profile and missing-picture
        // failures look identical to the user.
        mGotUserinfoError = mNoPicture = mDownloadError;
    }

    @Override
    public void onSocialBindSuccess(SocialLoginInfo loginInfo) {
        // The superclass sends the bind request and shows the dialog first. The profile request
        // below does not wait for the bind result.
        super.onSocialBindSuccess(loginInfo);

        // get user image
        Tencent qqapi = SocialSdk.getTencent(mContext);

        Bundle params = new Bundle();
        params.putString("openid", loginInfo.openId);
        params.putString("access_token", loginInfo.accessToken);
        // Tencent's user-info call needs the app id alongside the user's openid and token.
        params.putString("oauth_consumer_key", SocialSdk.getQQAppId(mContext));

        qqapi.requestAsync(USER_INFO_PATH, params, "GET", new IRequestListener() {

            @Override
            public void onMalformedURLException(MalformedURLException e) {
                // Each failure type reduces to onError. The base onError ignores the text and only
                // closes the loading dialog.
                onError(e.getMessage());
            }

            @Override
            public void onJSONException(JSONException e) {
                onError(e.getMessage());
            }

            @Override
            public void onIOException(IOException e) {
                onError(e.getMessage());
            }

            @Override
            public void onConnectTimeoutException(ConnectTimeoutException e) {
                onError(e.getMessage());
            }

            @Override
            public void onSocketTimeoutException(SocketTimeoutException e) {
                onError(e.getMessage());
            }

            @Override
            public void onUnknowException(Exception e) {
                onError(e.getMessage());
            }

            @Override
            public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException e) {
                onError(e.getMessage());
            }

            @Override
            public void onHttpStatusException(HttpUtils.HttpStatusException e) {
                onError(e.getMessage());
            }

            @Override
            public void onComplete(final JSONObject response) {

                // Posting to the main looper makes onUserInfoLoaded and the later download start
                // run on the UI thread, whichever thread delivered the response.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The JSON object is re-serialized so Gson can map it onto SocialProfile.
                        // Missing fields become null and are handled downstream.
                        onUserInfoLoaded(mGson.fromJson(response.toString(), SocialProfile.class));
                    }
                });
            }
        }, null);
    }

    public void onUserInfoLoaded(SocialProfile result) {
        // A null parse result reports the user-info error. Otherwise the avatar URL is passed on,
        // and onGotUserInfo checks it for null or empty.
        if (result == null) {
            onError(mGotUserinfoError);
        } else {
            onGotUserInfo(result.getAvatarUrl());
        }
    }
}
