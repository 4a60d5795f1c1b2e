/*
 * Runs QQ, WeChat and Weibo logins and routes their results. Each login overload builds a platform
 * login object wired to the shared mLoginCallback, and the overload that takes a page callback
 * also stores it in mBindCallback. On success, a logged-in user who is not a guest has the social
 * account bound on the server through bindAccount, and the bind outcome goes to mBindListener. Any
 * other user's result goes to the page callback. unbind asks the server to remove a binding,
 * logLoginResult sends analytics, and release detaches the activity and the WeChat auth callback.
 */
package com.quavivik.account.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.account.AccountManager;
import com.quavivik.account.BIUtils;
import com.quavivik.account.BindListener;
import com.quavivik.account.LoginStateHelper;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountRequestCallback;
import com.quavivik.account.api.BaseAccountModel;
import com.quavivik.account.html5.LoginJSEvent;
import com.quavivik.account.utils.WeiboAuthHelper;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;

public class SocialLoginManager
{
    private Activity mActivity;

    /**
     * Created in the constructor and replaced on each Weibo login, so getWeiboAuth has a handler
     * to return.
     */
    private SinaLogin mWeiboLogin;

    /**
     * Set only by the two-argument login; the overload that takes a page callback keeps its WeChat
     * object in a local variable instead.
     */
    private WeixinLoginPlatform mWeChatLogin;
    private BindListener mBindListener;


    /**
     * Every platform login object created here shares this callback, so the same rules decide what
     * happens with each result.
     */
    private SocialLoginCallback mLoginCallback = new SocialLoginCallback()
    {
        @Override
        public void onSuccess(SocialLoginInfo info)
        {
            // 已登录且非游客时直接绑定账号
            if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().getUserInfo().isGuest())
            {
                // This branch covers a logged-out or guest user, and the page callback receives
                // the login info. Because || short-circuits, getUserInfo is read only when someone
                // is logged in.
                if (null != mBindCallback)
                {
                    mBindCallback.onSocialBindSuccess(info);
                }
                Logger.info("social login success, platformValue:" + info.platform);
            } else {
                // For a logged-in user who is not a guest, the social account is bound to the
                // current account, and the page callback gets nothing for this success.
                bindAccount(info);
                Logger.logBindSuccess();
            }
        }

        @Override
        public void onFail(String message)
        {
            // Failure and cancel go only to the page callback, whatever the login state; with no
            // page callback set, they are dropped.
            if (null != mBindCallback)
            {
                mBindCallback.onSocialBindFail(message);
            }
        }

        @Override
        public void onCancel()
        {
            if (null != mBindCallback)
            {
                mBindCallback.onSocialBindCancel();
            }
        }
    };

    /**
     * Set by the login overload that takes a page callback and kept afterwards, so a later login
     * through another overload still reports to the last page callback.
     */
    private LoginJSEvent.SocialBindCallback mBindCallback;

    /**
     * A Weibo login is created at once, so getWeiboAuth can return a handler before any login has
     * run.
     */
    public SocialLoginManager(Activity context)
    {
        mActivity = context;
        mWeiboLogin = new SinaLogin(mActivity, mLoginCallback);
    }

    public boolean login(Context context, SocialPlatform platform)
    {
        // canLogin starts as true, so a platform outside the three cases returns true without
        // starting anything.
        boolean canLogin = true;
        switch (platform)
        {
            case PLATFORM_QQ:
                QQLogin qqLogin = new QQLogin(context, mLoginCallback);
                canLogin = qqLogin.login();
                break;
            case PLATFORM_WEIXIN:
                mWeChatLogin = new WeixinLoginPlatform(context, mLoginCallback);
                canLogin = mWeChatLogin.login();
                break;
            case PLATFORM_SINA:
                mWeiboLogin = new SinaLogin(context, mLoginCallback);
                canLogin = mWeiboLogin.login();
                break;
        }
        return canLogin;
    }

    /**
     * Uses the same dispatch as the two-argument login, but stores the page callback first so the
     * shared callback can reach it.
     */
    public boolean login(Context context, SocialPlatform platform, LoginJSEvent.SocialBindCallback callback)
    {
        mBindCallback = callback;
        boolean canLogin = true;
        switch (platform)
        {
            case PLATFORM_QQ:
                QQLogin qqLogin = new QQLogin(context, mLoginCallback);
                canLogin = qqLogin.login();
                break;
            case PLATFORM_WEIXIN:
                WeixinLoginPlatform weixinLoginPlatform = new WeixinLoginPlatform(context, mLoginCallback);
                canLogin = weixinLoginPlatform.login();
                break;
            case PLATFORM_SINA:
                mWeiboLogin = new SinaLogin(context, mLoginCallback);
                canLogin = mWeiboLogin.login();
                break;
        }
        return canLogin;
    }

    /**
     * Sets the bind listener and then delegates; the stored page callback is left unchanged.
     */
    public boolean login(Context context, SocialPlatform platform, BindListener bindListener)
    {
        setBindListener(bindListener);
        return login(context, platform);
    }

    public void unbind(final Context context, final int platform)
    {
        // Sends the platform and the current account token. On a success code,
        // WeiboAuthHelper.clearToken runs whichever platform was unbound.
        AccountAPI.requestVerifyCode(platform, AccountManager.getInstance().getAccessToken(), new AccountRequestCallback(mActivity)
        {
            @Override
            public void onRequestSuccess(AbsRequestData baseResult, int httpStatus)
            {
                handleUnbindResult((BaseAccountModel) baseResult, httpStatus);
            }

            @Override
            public boolean onRequestFail(AbsRequestData baseResult, int httpStatus)
            {
                return showErrorToast((BaseAccountModel) baseResult, httpStatus);
            }

            public void handleUnbindResult(BaseAccountModel baseResult, int httpStatus)
            {

                if (baseResult.isSuccessCode(baseResult.getCode()))
                {
                    ToastUtils.show(mActivity, R.string.unbind_success);
                    if (null != mBindListener)
                    {
                        mBindListener.onUnbindSuccess(platform);
                    }

                    WeiboAuthHelper.clearToken(context);
                }
                else
                {
                    showErrorToast(baseResult, httpStatus);
                }
            }

            // Shows the base toast first, then calls the listener's onUnbindFail; it returns true
            // on every path.
            @Override
            public boolean showErrorToast(BaseAccountModel baseResult, int errorCode)
            {
                super.showErrorToast(baseResult, errorCode);
                if (null != mBindListener)
                {
                    mBindListener.onUnbindFail(platform);
                }

                return true;
            }
        });

    }

    public void bindAccount(final SocialLoginInfo info)
    {
        // The analytics builder is created before the request and finished in its callback, so one
        // event carries both the platform type and the result.
        final BIUtils biUtils = BIUtils.getInstance().start(mActivity, "account_thirdparty_bind");

        switch (SocialPlatform.valueOf(info.platform))
        {
            case PLATFORM_QQ:
                biUtils.addParam("type", "qq");
                break;
            case PLATFORM_WEIXIN:
                biUtils.addParam("type", "wexin");
                break;
            case PLATFORM_SINA:
                biUtils.addParam("type", "weibo");
                break;
        }
        // Sends the platform, the social open id and token, and the current account token for the
        // server to bind.
        AccountAPI.verifyAccountByType(info.platform, info.openId, info.accessToken, AccountManager.getInstance().getAccessToken(), new AccountRequestCallback(mActivity)
        {
            @Override
            public void onRequestSuccess(AbsRequestData baseResult, int httpStatus)
            {
                handleBindResult((BaseAccountModel) baseResult, httpStatus);
            }

            public void handleBindResult(BaseAccountModel baseResult, int
                    httpStatus)
            {

                // The success toast and onBindSuccess need both code 0 and a listener; otherwise
                // the server's message is shown as a toast. The event is recorded as success for
                // any response that reaches onRequestSuccess.
                if (baseResult.getCode() == 0 && null != mBindListener)
                {
                    if (null != mActivity)
                    {
                        ToastUtils.show(mActivity, R.string.bind_success);
                    }
                    mBindListener.onBindSuccess(info.platform);
                }
                else
                {
                    if (null != mActivity)
                    {
                        ToastUtils.show(mActivity, baseResult.getMessage());
                    }
                }
                biUtils.addParam("result", "success").send();
            }

            @Override
            public boolean onRequestFail(AbsRequestData baseResult, int httpStatus)
            {
                return showErrorToast((BaseAccountModel) baseResult, httpStatus);
            }

            @Override
            public boolean showErrorToast(BaseAccountModel baseResult, int errorCode)
            {
                super.showErrorToast(baseResult, errorCode);
                // 绑定失败，弹框
                // Every failure with a listener gets the retry toast and onBindFail. The analytics
                // event below is sent in every case, with the code.
                if (null != mBindListener)
                {
                    ToastUtils.show(mActivity, R.string.bindfail_tryagain);
                    mBindListener.onBindFail(info.platform);
                }

                biUtils.addParam("result", "fail").addParam("return_code", String.valueOf(baseResult.getCode())).send();
                return true;
            }
        });
    }

    /**
     * Uses the fixed request code 1, so the activity's result handling must look for that code.
     */
    protected void startIntentForResult(Intent intent, Activity context)
    {
        context.startActivityForResult(intent, 1);
    }

    public void setBindListener(BindListener bindListener)
    {
        mBindListener = bindListener;
    }

    public SocialLoginCallback getLoginCallback()
    {
        return mLoginCallback;
    }

    /**
     * Returns the handler of the most recent SinaLogin, created either by the last Weibo login or
     * by the constructor.
     */
    public com.sina.weibo.sdk.auth.sso.SsoHandler getWeiboAuth()
    {
        return mWeiboLogin.getSsoHandler();
    }

    /**
     * Maps the platform to logintype 2, 3 or 4, and any other platform leaves it empty. Example: a
     * failed QQ login with code 1003 that is the first third-party login sends result fail{1003},
     * is_thirdpaty_first_login 1 and logintype 2.
     */
    public static void logLoginResult(Context context, boolean isSuccess, int code, int platformValue, boolean isFirstLaunch)
    {
        String loginType = "";

        switch (SocialPlatform.valueOf(platformValue))
        {
            case PLATFORM_QQ:
                loginType = "2";
                break;
            case PLATFORM_WEIXIN:
                loginType = "3";
                break;
            case PLATFORM_SINA:
                loginType = "4";
                break;
        }

        BIUtils biUtils = BIUtils.getInstance().
                start(context, "login_login_result");

        String fail = "fail{" + code + "}";
        biUtils.addParam("result", isSuccess ? "success" : fail).addParam("is_thirdpaty_first_login", isFirstLaunch ? "1" : "0");

        biUtils.addParam("logintype", loginType).send();

        // The initial-login event repeats the same parameters and is sent only while the initial
        // flag is set. Every call resets the flag, so only the first result after the flag is set
        // sends this second event.
        if (LoginStateHelper.isInitialLogin())
        {
            BIUtils.getInstance().start(context, "initial_login_result").addParam("result", isSuccess ? "success" : fail)
                    .addParam("is_thirdpaty_first_login", isFirstLaunch ? "1" : "0").addParam("logintype", loginType).send();
        }

        LoginStateHelper.resetInitialLogin();
    }

    /**
     * Detaches the activity and clears the static WeChat auth callback on BaseWXEntryActivity; the
     * login objects and listeners stay referenced.
     */
    public void release()
    {
        mActivity = null;
        BaseWXEntryActivity.setOnWXSendAuthCallback(null);
    }
}
