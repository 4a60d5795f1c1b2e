/*
 * Weibo variant of the binding flow. After the base class sends the bind request, it GETs the
 * Weibo user record using the login's access token and openId as the Weibo uid. The response is
 * parsed into a SocialUser, and its large avatar URL is passed to onGotUserInfo. Any request
 * failure or null parse result reports the single platform error string.
 */
package com.quavivik.account.api;

import android.content.Context;

import com.quavivik.account.R;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.social.SocialUser;
import com.quavivik.restvolley.webapi.WebApiCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.Map;

public abstract class WeiboSocialBinder extends SocialBindBase {
    /**
     * The format arguments must come in this order: access token first, then uid. The call below
     * passes loginInfo.accessToken and then loginInfo.openId.
     */
    public static final String WEIBO_USER_INFO_URL = "https://api.weibo.com/2/users/show.json?access_token=%s&uid=%s";

    public WeiboSocialBinder(Context context, String uid, String token) {
        super(context, uid, token);

        // The Weibo name is filled into the error text, and the same string then serves all three
        // error cases.
        this.platform = context.getString(R.string.weibo);
        mDownloadError = context.getString(R.string.account_str_unimport_avatar, platform);
        mGotUserinfoError = mNoPicture = mDownloadError;
    }

    @Override
    public void onSocialBindSuccess(SocialLoginInfo loginInfo) {
        // The bind request goes out first. The profile fetch below runs regardless of its outcome.
        super.onSocialBindSuccess(loginInfo);

        // get user image

        new GetRequest(mContext).url(String.format(WEIBO_USER_INFO_URL, loginInfo.accessToken, loginInfo.openId))
                .execute(new WebApiCallback() {
                    @Override
                    public void onFailure(int statusCode, Object content, Map headers, boolean isFromCache,
                                          long numBytes, String message) {
                        // The status code, headers and message are all dropped. Every failure
                        // shows only mGotUserinfoError.
                        reportError(statusCode, (String) content, headers, isFromCache, numBytes, message);
                    }

                    @Override
                    public void onSuccess(int statusCode, Object content, Map headers, boolean isFromCache,
                                          long numBytes, String message) {
                        // The (String) cast selects the String overload declared in this anonymous
                        // class, so this call forwards rather than recursing into itself.
                        onSuccess(statusCode, (String) content, headers, isFromCache, numBytes, message);
                    }

                    protected void onSuccess(int statusCode, String content, Map<String, String> headers, boolean isFromCache,
                                             long numBytes, String message) {
                        // Gson maps the body onto SocialUser. A null result is reported as an
                        // error in onUserInfoLoaded.
                        onUserInfoLoaded(mGson.fromJson(content, SocialUser.class));
                    }

                    protected void reportError(int statusCode, String content, Map<String, String> headers, boolean isFromCache,
                                               long numBytes, String message) {
                        onError(mGotUserinfoError);
                    }
                });
    }

    /**
     * A null profile reports the user-info error. Otherwise the large avatar URL is passed on, and
     * an empty value is checked in onGotUserInfo.
     */
    public void onUserInfoLoaded(SocialUser result) {
        if (result == null) {
            onError(mGotUserinfoError);
        } else {
            onGotUserInfo(result.getAvatarLarge());
        }
    }
}
