/*
 * A process-wide singleton that starts binding a social account for one of three platforms, on
 * request from the web layer. registerContext must run first, because it stores the context and
 * builds the SocialLoginManager that every bind method uses. Each public bind method sends
 * analytics events, then passes the platform, itself as BindListener and the page's callback to
 * the private bind. The private bind forwards them to the manager's login. clear drops the context
 * and, when a manager exists, releases it and resets the singleton, so the next getInstance builds
 * a new one.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;

import com.quavivik.account.BIUtils;
import com.quavivik.account.BindListener;
import com.quavivik.account.LoginStateHelper;
import com.quavivik.account.R;
import com.quavivik.account.social.SocialLoginManager;
import com.quavivik.account.utils.LoginOptionHelper;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.social.sdk.SocialPlatform;

/**
 * 处理绑定流程的service
 */
public class SocialBindService implements BindListener
{
    private Context mContext;
    private SocialLoginManager mSocialLoginManager;

    /**
     * volatile lets the double-checked lock in getInstance hand a fully built instance to other
     * threads.
     */
    private volatile static SocialBindService sInstance;

    public static SocialBindService getInstance()
    {
        if (null == sInstance)
        {
            synchronized (SocialBindService.class)
            {
                if (null == sInstance)
                {
                    sInstance = new SocialBindService();
                }
            }
        }
        return sInstance;
    }

    private SocialBindService()
    {
    }

    public void registerContext(Context context)
    {
        mContext = context;
        // The cast requires the registered context to be an Activity; any other Context type
        // throws ClassCastException here.
        mSocialLoginManager = new SocialLoginManager((Activity) mContext);
    }

    public void bindWeibo(LoginJSEvent.SocialBindCallback callback)
    {
        // The login event is always sent, and the initial-login event is added only while
        // LoginStateHelper reports an initial login. The logintype values 4, 3 and 2 used in this
        // class match those that SocialLoginManager.logLoginResult sends for the same platforms.
        BIUtils.getInstance().start(mContext, "login_login").addParam("logintype", "4").send();

        if (LoginStateHelper.isInitialLogin())
        {
            BIUtils.getInstance().start(mContext, "initial_login").addParam("logintype", "4").send();
        }

        bind(mContext, SocialPlatform.PLATFORM_SINA.getValue(), this, callback);
    }

    public void bindWeChat(LoginJSEvent.SocialBindCallback callback)
    {
        BIUtils.getInstance().start(mContext, "login_login").addParam("logintype", "3").send();
        if (LoginStateHelper.isInitialLogin())
        {
            BIUtils.getInstance().start(mContext, "initial_login").addParam("logintype", "3").send();
        }

        bind(mContext, SocialPlatform.PLATFORM_WEIXIN.getValue(), this, callback);
    }

    public void bindQQ(LoginJSEvent.SocialBindCallback callback)
    {
        BIUtils.getInstance().start(mContext, "login_login").addParam("logintype", "2").send();
        if (LoginStateHelper.isInitialLogin())
        {
            BIUtils.getInstance().start(mContext, "initial_login").addParam("logintype", "2").send();
        }

        bind(mContext, SocialPlatform.PLATFORM_QQ.getValue(), this, callback);
    }

    /**
     * This three-argument variant skips the installed-app check and passes no page callback, so
     * results can reach only the bind listener.
     */
    private void bind(Context context, int platformValue, BindListener bindListener)
    {
        boolean canBind = mSocialLoginManager.login(context, SocialPlatform.valueOf(platformValue));
        Logger.info("bind:" + platformValue + ",canBind:" + canBind);
        mSocialLoginManager.setBindListener(bindListener);
        if (!canBind && platformValue == SocialPlatform.PLATFORM_WEIXIN.getValue())
        {
            ToastUtils.show(context, R.string.no_webchat);
        }
    }

    private void bind(Context context, int platformValue, BindListener bindListener, LoginJSEvent.SocialBindCallback callback)
    {

        // For Weibo, a missing app only shows a toast and no login starts, so the page callback
        // gets no result for that attempt.
        if (!LoginOptionHelper.isPackageInstalled(context, "com.sina.weibo") && platformValue == SocialPlatform.PLATFORM_SINA.getValue())
        {
            ToastUtils.show(context, R.string.no_weibo);
        }
        else
        {
            // The page callback goes in with the login, so SocialLoginManager stores it as the
            // target for this login's results.
            boolean canBind = mSocialLoginManager.login(context, SocialPlatform.valueOf(platformValue), callback);
            Logger.info("bind:" + platformValue + ",canBind:" + canBind);
            mSocialLoginManager.setBindListener(bindListener);
            // Only WeChat is checked for false here; the QQ and Weibo login methods return true in
            // every case.
            if (!canBind && platformValue == SocialPlatform.PLATFORM_WEIXIN.getValue())
            {
                ToastUtils.show(context, R.string.no_webchat);
            }
        }
    }

    public SocialLoginManager getSocialLoginManager()
    {
        return mSocialLoginManager;
    }

    /**
     * These BindListener callbacks do nothing, so bind outcomes reach the page only through the
     * page callback given to login.
     */
    @Override
    public void onUnbindSuccess(int platformValue)
    {

    }

    @Override
    public void onUnbindFail(int platformValue)
    {

    }

    @Override
    public void onBindSuccess(int platform)
    {

    }

    @Override
    public void onBindFail(int platform)
    {

    }

    /**
     * sInstance is reset only inside the null check, so if no manager was ever registered,
     * getInstance keeps returning the same instance.
     */
    public void clear()
    {
        mContext = null;
        if (null != mSocialLoginManager)
        {
            mSocialLoginManager.release();
            mSocialLoginManager = null;
            sInstance = null;
        }
    }
}
