/*
 * The base class for platform logins. It holds the context, the platform and the result callback
 * for subclasses, whose login starts an authorization and returns whether it could start.
 */
package com.quavivik.account.social;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;

/**
 * 社交平台授权登录的基类
 */
public abstract class SocialLogin
{
    protected SocialPlatform mPlatform;

    protected SocialLoginCallback mCallback;

    protected Context mContext;

    public SocialLogin(Context context, SocialPlatform platform, SocialLoginCallback callback)
    {
        mContext = context;
        mPlatform = platform;
        mCallback = callback;
    }

    public abstract boolean login();
}
