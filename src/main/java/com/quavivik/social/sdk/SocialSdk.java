package com.quavivik.social.sdk;

import android.content.Context;

import com.quavivik.framework.app.AppEnvironment;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The app's keys for QQ, Weibo and WeChat, and the one client object of each platform SDK.
 * The keys are set through the share helper (IHSShare.setQQKey / setWeiboKey / setWeixinKey);
 * a client is made on first use and made again after its key changes.
 */
public class SocialSdk
{
    private static String sQQAppId = "";
    private static String sQQScope = "all";
    private static String sWeiboAppKey = "";
    private static String sWeiboScope = "";
    private static String sWeiboRedirectUrl = "";
    private static String sWXAppId = "";
    private static String sWXScope = "snsapi_userinfo";
    private static String sWXSecret = "";

    private static Tencent sTencent;
    private static IWXAPI sWXApi;

    public static synchronized void setQQKey(String appId, String scope)
    {
        sQQAppId = appId == null ? "" : appId;
        sQQScope = scope;
        sTencent = null;
    }

    public static synchronized void setWeiboKey(String appKey, String scope, String redirectUrl)
    {
        sWeiboAppKey = appKey == null ? "" : appKey;
        sWeiboScope = scope;
        sWeiboRedirectUrl = redirectUrl;
    }

    public static synchronized void setWeixinKey(String appId, String scope, String secret)
    {
        sWXAppId = appId == null ? "" : appId;
        sWXScope = scope;
        sWXSecret = secret;
        sWXApi = null;
    }

    /**
     * Gives the Weibo SDK the app key, redirect URL and scope; runs before any Weibo handler is made.
     */
    public static void init()
    {
        Context context = AppEnvironment.getInstance().getContext();
        WbSdk.install(context, new AuthInfo(context, sWeiboAppKey, sWeiboRedirectUrl, sWeiboScope));
    }

    /**
     * The one Tencent (QQ) client of the app.
     */
    public static synchronized Tencent getTencent(Context context)
    {
        if (sTencent == null)
        {
            sTencent = Tencent.createInstance(sQQAppId, context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sTencent;
    }

    public static String getQQAppId(Context context)
    {
        return sQQAppId;
    }

    public static String getScope(Context context)
    {
        return sQQScope;
    }

    /**
     * The one WeChat client of the app, registered with the WeChat app id.
     */
    public static synchronized IWXAPI getWXApi(Context context)
    {
        if (sWXApi == null)
        {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sWXApi = WXAPIFactory.createWXAPI(app, sWXAppId, true);
            sWXApi.registerApp(sWXAppId);
        }
        return sWXApi;
    }

    public static boolean isWXAppInstalled(Context context)
    {
        return getWXApi(context).isWXAppInstalled();
    }

    public static String getWeiboAppKey()
    {
        return sWeiboAppKey;
    }

    public static String getWXAppId()
    {
        return sWXAppId;
    }

    public static String getWXScope()
    {
        return sWXScope;
    }

    public static String getWXSecret()
    {
        return sWXSecret;
    }
}
