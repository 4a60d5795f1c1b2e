/*
 * Starts a QQ login. It first loads the open id, token and expiry last saved by QQLoginListener
 * into the Tencent SDK object. It then starts the SDK login with a QQLoginListener that reports to
 * the shared callback.
 */
package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSdk;
import com.tencent.tauth.Tencent;

public class QQLogin extends SocialLogin
{
    public static final String PREF_KEY_OPEN_ID = "pref_key_qq_open_id";
    public static final String PREF_KEY_TOKEN = "pref_key_qq_token";
    public static final String PREF_KEY_EXPIRE = "pref_key_qq_expire";

    public QQLogin(Context context,  SocialLoginCallback callback)
    {
        super(context, SocialPlatform.PLATFORM_QQ, callback);
    }

    @Override
    public boolean login()
    {
        Tencent tencent = SocialSdk.getTencent(mContext);

        PreferenceHelper helper = PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext());
        String openID = helper.getString(PREF_KEY_OPEN_ID, "");
        String accessToken = helper.getString(PREF_KEY_TOKEN, "");
        // When no earlier login has saved values, these defaults are passed to the SDK.
        String expire = helper.getString(PREF_KEY_EXPIRE, "0");

        tencent.setOpenId(openID);
        tencent.setAccessToken(accessToken, expire);

        // The cast requires the context to be an Activity. The method returns true in every case,
        // so callers learn the outcome only through the listener.
        tencent.login((Activity) mContext, SocialSdk.getScope(mContext), new QQLoginListener(mContext, mCallback));

        return true;
    }
}
