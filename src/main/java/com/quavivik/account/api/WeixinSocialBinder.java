/*
 * Weixin variant of the binding flow, and the only concrete binder in these files. After the base
 * class sends the bind request, it GETs the Weixin user info with the login's access token and
 * openId. The response is parsed into a SocialAccountInfo, and its avatar URL is passed to
 * onGotUserInfo. Any failure or null parse result reports the single platform error string.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.account.social.SocialAccountInfo;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.restvolley.webapi.WebApiCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;

public class WeixinSocialBinder extends SocialBindBase {
    /**
     * The access token fills the first placeholder and the openid the second, matching the
     * argument order passed to String.format.
     */
    public static final String WEIXIN_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";

    public WeixinSocialBinder(Context context, String uid, String token) {
        super(context, uid, token);

        // The platform name is read from resources and filled into the shared error message.
        this.platform = context.getString(R.string.weixin);
        mDownloadError = context.getString(R.string.account_str_unimport_avatar, platform);
        mGotUserinfoError = mNoPicture = mDownloadError;
    }

    @Override
    public void onSocialBindSuccess(SocialLoginInfo loginInfo) {
        // The superclass starts the bind request and shows the loading dialog before the profile
        // is requested.
        super.onSocialBindSuccess(loginInfo);

        // get user image

        new GetRequest(mContext).url(String.format(WEIXIN_USER_INFO_URL, loginInfo.accessToken, loginInfo.openId))
                .execute(new WebApiCallback() {
                    @Override
                    public void onFailure(int statusCode, Object content, Map headers, boolean isFromCache,
                                          long numBytes, String message) {
                        // The failure details are discarded. Only mGotUserinfoError reaches
                        // onError.
                        reportError(statusCode, (String) content, headers, isFromCache, numBytes, message);
                    }

                    @Override
                    public void onSuccess(int statusCode, Object content, Map headers, boolean isFromCache,
                                          long numBytes, String message) {
                        // Casting content to String resolves to the protected overload below, not
                        // to this method.
                        onSuccess(statusCode, (String) content, headers, isFromCache, numBytes, message);
                    }

                    protected void onSuccess(int statusCode, String content, Map<String, String> headers, boolean isFromCache,
                                             long numBytes, String message) {
                        // Gson maps the body onto SocialAccountInfo. A body that parses to null is
                        // reported as an error by onUserInfoLoaded.
                        onUserInfoLoaded(mGson.fromJson(content, SocialAccountInfo.class));
                    }

                    protected void reportError(int statusCode, String content, Map<String, String> headers, boolean isFromCache,
                                               long numBytes, String message) {
                        onError(mGotUserinfoError);
                    }
                });
    }

    /**
     * A null result reports the user-info error. Otherwise getAvatar's URL goes to onGotUserInfo,
     * which rejects null or empty values.
     */
    public void onUserInfoLoaded(SocialAccountInfo result) {
        if (result == null) {
            onError(mGotUserinfoError);
        } else {
            onGotUserInfo(result.getAvatar());
        }
    }
}
