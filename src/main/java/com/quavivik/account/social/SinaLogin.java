/*
 * Runs a Weibo login through the SDK's SsoHandler, which the constructor creates after
 * SocialSdk.init so it exists before login runs. login starts authorization. The listener turns a
 * valid token into a SocialLoginInfo with the uid, the token and the remaining seconds, saves the
 * uid and token through WeiboAuthHelper, and reports success, failure or cancel to the callback.
 */
package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSdk;
import com.quavivik.account.utils.WeiboAuthHelper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import java.util.concurrent.TimeUnit;

public class SinaLogin extends SocialLogin
{
    private SsoHandler mSsoHandler;

    public SinaLogin(Context context, SocialLoginCallback callback)
    {
        super(context, SocialPlatform.PLATFORM_SINA, callback);
        SocialSdk.init();
        // The cast requires an Activity context. The handler is kept for the object's lifetime and
        // reused by every login call.
        mSsoHandler = new SsoHandler((Activity) context);

    }

    /**
     * SocialLoginManager.getWeiboAuth returns this handler.
     */
    public SsoHandler getSsoHandler()
    {
        return mSsoHandler;
    }

    @Override
    public boolean login()
    {
        mSsoHandler.authorize(new WbAuthListener()
        {
            @Override
            public void onSuccess(Oauth2AccessToken oauthToken)
            {
                // 仅在授权有效时回调成功
                if (oauthToken.isSessionValid())
                {

                    String openId = oauthToken.getUid();
                    String accessToken = oauthToken.getToken();
                    // Remaining time in whole seconds, truncated. If getExpiresTime() is 7,200,500 ms ahead of
                    // the current time, this gives "7200"; a value in the past gives a negative
                    // number.
                    String expiresIn = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(oauthToken.getExpiresTime() - System.currentTimeMillis()));

                    SocialLoginInfo info = new SocialLoginInfo();
                    info.openId = openId;
                    info.accessToken = accessToken;
                    info.expiresIn = expiresIn;
                    // platform comes from the value passed to the base constructor, which is
                    // PLATFORM_SINA in every case here.
                    info.platform = mPlatform.getValue();

                    // The token is saved before the callback runs. When the check above fails, the
                    // failure callback is made instead.
                    WeiboAuthHelper.saveToken(mContext, openId, accessToken);

                    if (null != mCallback)
                    {
                        mCallback.onSuccess(info);
                    }
                }
                else if (null != mCallback)
                {
                    mCallback.onFail("session invalid");
                }

            }

            @Override
            public void cancel()
            {
                if (null != mCallback)
                {
                    mCallback.onCancel();
                }
            }

            @Override
            public void onFailure(WbConnectErrorMessage error)
            {
                if (null != mCallback)
                {
                    // The message is whatever toString returns for the SDK's error object.
                    mCallback.onFail(error.toString());
                }
            }
        });

        // Always true; the outcome arrives only through the listener.
        return true;
    }
}
