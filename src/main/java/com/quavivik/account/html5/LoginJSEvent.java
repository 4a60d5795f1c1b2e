/*
 * Bridges a login web page to native account work: each @JavascriptInterface method takes a JSON
 * parameter string and the name of a JS callback, and replies through callJSMethod with a
 * JsResultBuilder result whose status is 0 on success and -1 on failure. Social login reads the
 * cookie for the environment's domain into mCookie before binding and writes it back after a
 * successful bind. A form login ends in account_loginSuccess, which exchanges the page's cookie
 * for user info, optionally passes it through a registered user info provider, replies to the page
 * and only then logs the user in through AccountManager. Several replies are built inside network
 * or dialog callbacks and are skipped when mContext has become null.
 */
package com.quavivik.account.html5;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.quavivik.account.AccountConfig;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountOption;
import com.quavivik.account.AccountSecurityHelper;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.SocialBindBase;
import com.quavivik.account.api.model.APICallbackWithRequest;
import com.quavivik.account.api.model.OpenNewBrowserData;
import com.quavivik.account.api.model.OpenNewBrowserDataProcessor;
import com.quavivik.account.api.model.ThirdPartInfo;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.api.model.UserInfoResult;
import com.quavivik.account.bi.AccountBIErrorCodeModel;
import com.quavivik.account.bi.BIErrorCodeReporter;
import com.quavivik.account.hjauth.HJAuthCallback;
import com.quavivik.account.hjauth.HJOAuthOpenInfo;
import com.quavivik.account.hjauth.oauth.HJOAuthHelper;
import com.quavivik.account.html5.model.LoginSuccessResult;
import com.quavivik.account.html5.model.SocialInfo;
import com.quavivik.account.social.SocialLoginInfo;
import com.quavivik.account.utils.CCTalkLoginType;
import com.quavivik.account.utils.LoginOptionHelper;
import com.quavivik.account.utils.RegionChecker;
import com.quavivik.account.view.AvatarSelectDialog;
import com.quavivik.account.view.LoadingDialog;
import com.quavivik.browser.BrowserJsBridge;
import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.util.SecurityUtils.HashUtil;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.framework.stats.StatsManager;
import com.quavivik.hsinterface.http.HJAPICallback;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.network.KeyValueStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mContext, mJSCallback, callJSMethod and runJSEvent from BrowserJsBridge; its own instance
 * state is mLastRunTime and mCookie, both written only by account_getSocialInfo.
 */
public class LoginJSEvent extends BrowserJsBridge {
    public static final String LANGUAGE = "zh";
    public static final String GMT8 = "gmt+08:00";
    public static final String CN = "cn";
    public static final int MAX_RETRY_COUNT = 3;
    public static final String IS_WEIXIN_REGISTER_DISABLED = "is_weixin_register_disabled";
    public static final String IS_QQ_REGISTER_DISABLED = "is_qq_register_disabled";
    public static final String IS_WEIBO_REGISTER_DISABLED = "is_weibo_register_disabled";
    /**
     * Preference keys such as this one are read in account_getEnvironment only when AccountManager
     * has no AccountOption, and each read has its own default.
     */
    public static final String IS_SKIP_INTEREST = "is_skip_interest";
    public static final String IS_SUPPORT_TRIAL = "is_support_trial";
    public static final String IS_SUPPORT_SAVE_PASSWORD = "is_support_save_password";
    public static final String IS_SUPPORT_FULL_SCREEN = "is_support_full_screen";
    public static final String IS_SUPPORT_CLOSE_BUTTON = "is_support_close_button";
    public static final String IS_MAIL_REGISTER_DISABLED = "is_mail_register_disabled";
    private static final String ACCOUNT_INFO_ACCESS_TOKEN = "access_token";
    private static final String ACCOUNT_INFO_USER_ID = "user_id";
    private static final String ACCOUNT_INFO_IS_TRIAL = "is_trial";
    /**
     * Result key for the comma-separated platform list built by getDisabledPlatformString; the
     * trial-login failure reply sends it empty.
     */
    private static final String DISABLED_PLATFORM = "disabled_platform";
    private static final String API_SLD = "api_sld";
    private static final String SKIP_INTEREST = "skip_interest";
    private static final String SUPPORT_TRIAL = "support_trial";
    private static final String SUPPORT_SAVEPWD = "support_savepwd";
    private static final String HIDE_CLOSE_BTN = "hide_closebtn";
    private static final String DISABLE_LOGIN_BACK_BUTTON = "disable_login_back_button";
    private static final String PREVIOUS_USER_INFO = "previous_user_info";
    private static final String NAME = "name";
    private static final String UID = "uid";
    private static final String PASSWORD = "password";
    private static final String USERNAME = "username";
    private static final String CONTENT_APP_INFO = "content_app_info";
    private static final String ICON_LOCAL_ID = "icon_local_id";
    private static final String MAIL_REGISTER_DISABLED = "mail_register_disabled";
    public static final String MOBILE_REGISTER_GIVE_GIFTS = "mobile_register_give_gifts";
    private static final String SOURCE = "source";
    private static final String BUSINESS_DOMAIN = "businessDomain";
    private static final String USER_DOMAIN = "userDomain";
    private static final String CLUB_AUTH = "club_auth";
    /**
     * 当前手机没有安装的的程序
     */
    public static final String APP_UNINSTALLED = "app_uninstalled";
    public static final String ENTRY = "entry";
    public static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String WECHAT = "wechat";
    public static final String WEIBO = "weibo";
    public static final String QQ = "qq";
    /**
     * Cookie domains chosen per environment by getDomain; the HTTP_PASS_URL_HEAD values below are
     * chosen the same way by getHttpPassUrlHead.
     */
    private static final String DAMAIN_RELEASE = "pass.quavivik.com";
    private static final String DAMAIN_BETA = "yzpass.quavivik.com";
    private static final String DAMAIN_ALPHA = "qapass.quavivik.com";
    private static final String HTTP_PASS_URL_HEAD_RELEASE = "https://pass";
    private static final String HTTP_PASS_URL_HEAD_BETA = "https://yzpass";
    private static final String HTTP_PASS_URL_HEAD_ALPHA = "https://qapass";
    /**
     * Prefix joined with the content app logo name to form an asset path, which is registered in
     * KeyValueStore so the page can load the logo through a local resource id.
     */
    public static final String FILE_ANDROID_ASSET = "file:///android_asset/";
    /**
     * 上一次本地运行的时间
     */
    private long mLastRunTime = 0;
    /**
     * Window in milliseconds within which a repeated account_getSocialInfo call is dropped; it is
     * compared against mLastRunTime.
     */
    public static final int INTERVAL_TIME = 500;
    private static final String LOGIN_KEY = "login";
    private static final String ACTION_KEY = "action";
    private static final String PLATFORM = "platform";
    private static final String OPEN_ID = "open_id";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String EXPIRE_IN = "expire_in";
    private static final String APP_ID = "app_id";

    /**
     * Module name and code passed to StatsManager.logModuleError when converting the login cookie
     * into user info fails.
     */
    private static final String ERROR_MODULE = "com.quavivik.account.h5";
    private static final int ERROR_MODULE_CODE = 110; // 错误码上传

    /**
     * Stats event name under which uploadBI in account_loginSuccess sends its failure map.
     */
    public static final String BI_HJ_ACCOUNT_API_CONVERT_USER_INFO = "hj_account_api_convert_user_info"; // 网络耗时事件名称

    /**
     * Cookie string for the current environment's domain, captured before a social bind starts and
     * written back by saveCookies after it succeeds; it keeps its earlier value when the cookie
     * manager has no cookies at capture time.
     */
    private String mCookie;

    /**
     * Prefix of the ids stored in KeyValueStore; the asset path's hash is appended to it to form
     * the id handed to the page.
     */
    public static final String HJLOCALRESOURCE_IMAGEID = "hjlocalresource://imageid";

    /**
     * 获取登录的环境的一些参数
     */
    @JavascriptInterface
    public void account_getEnvironment(String jsonParam, final String callback) {
        // AccountManager's option wins whenever it is present; otherwise each setting comes from
        // AccountSecurityHelper's option or from preferences. securityOption is read without a
        // null check for the user and business domains, so it is expected to exist on every call.
        final AccountOption accountOption = AccountManager.getInstance().getAccountOption();
        final AccountOption securityOption = AccountSecurityHelper.getInstance().getAccountOption();
        // Each flag holds whether that platform's login option is visible, and
        // getDisabledPlatformString treats it as the platform's enabled condition.
        boolean isWeixinRegisterDisabled = LoginOptionHelper.isLoginOptionVisible(WECHAT);
        boolean isQQRegiesterDisabled = LoginOptionHelper.isLoginOptionVisible(QQ);
        boolean isWeiboRegisterDisabled = LoginOptionHelper.isLoginOptionVisible(WEIBO);
        boolean isShowSavepwd = false;
        if (accountOption != null) {
            isShowSavepwd = accountOption.isShowSavePwd();
        } else {
            isShowSavepwd = securityOption.isShowSavePwd();
        }
        boolean isDisableLoginBackButton = false;
        if (accountOption != null) {
            isDisableLoginBackButton = accountOption.isDisableLoginBackButton();
        } else {
            isDisableLoginBackButton = securityOption.isDisableLoginBackButton();
        }
        String disabledPlatform = getDisabledPlatformString(isWeixinRegisterDisabled,
                isQQRegiesterDisabled, isWeiboRegisterDisabled);
        PreferenceHelper sharedPreferencesHelper = PreferenceHelper
                .getInstance(AppEnvironment.getInstance().getContext());
        // The preference fallbacks use differing defaults: trial support and mail register
        // disabled default to true, while save password, skip interest and close button default to
        // false.
        boolean isSupportTrial = false;
        if (accountOption != null) {
            isSupportTrial = accountOption.isTrial();
        } else {
            isSupportTrial = sharedPreferencesHelper.getBoolean(IS_SUPPORT_TRIAL, true);
        }
        boolean isSavePwd = false;
        if (accountOption != null) {
            isSavePwd = accountOption.isSavePassword();
        } else {
            isSavePwd = sharedPreferencesHelper.getBoolean(IS_SUPPORT_SAVE_PASSWORD, false);
        }
        boolean isSkipInterest = false;
        if (accountOption != null) {
            isSkipInterest = accountOption.isRegisterSkipInterest();
        } else {
            isSkipInterest = sharedPreferencesHelper.getBoolean(IS_SKIP_INTEREST, false);
        }
        boolean isShowBtn = false;
        if (accountOption != null) {
            isShowBtn = accountOption.isShowCloseButton();
        } else {
            isShowBtn = sharedPreferencesHelper.getBoolean(IS_SUPPORT_CLOSE_BUTTON, false);
        }
        boolean isMailRegisterDisabled = false;
        if (accountOption != null) {
            isMailRegisterDisabled = accountOption.isMailRegisterDisabled();
        } else {
            isMailRegisterDisabled = sharedPreferencesHelper.getBoolean(
                    IS_MAIL_REGISTER_DISABLED, true);
        }
        // The entry source follows the same precedence, falling back to securityOption's source.
        final String entry = accountOption != null ? accountOption.getSource()
                : securityOption.getSource();
        // Previous user details let the page prefill the form; the stored password is included
        // only when saving passwords is enabled, and otherwise an empty string is sent.
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put(UID, AccountManager.getInstance().getPreviousUserId());
        userInfo.put(USERNAME, AccountManager.getInstance().getPreviousUserName());
        userInfo.put(PASSWORD, isSavePwd ? AccountManager.getInstance().getPassword() : "");

        // 内容APP信息
        String mImageName;
        // When accountOption exists, its content app name and logo override securityOption's. For
        // a logo named logo.png, the path is FILE_ANDROID_ASSET plus logo.png, and the id is
        // HJLOCALRESOURCE_IMAGEID plus the hash of that path. The map stays empty when
        // securityOption is null.
        String mLocalImage;
        Map<String, Object> mContentAppInfoMap = new HashMap<String, Object>();
        if (securityOption != null) {
            String name = securityOption.getContentAppName();
            String imageName = securityOption.getContentAppLogoNameFromAsset();
            if (accountOption != null) {
                name = accountOption.getContentAppName();
                imageName = accountOption.getContentAppLogoNameFromAsset();
            }
            mImageName = FILE_ANDROID_ASSET + imageName;
            mLocalImage = HJLOCALRESOURCE_IMAGEID + HashUtil.hash(mImageName);
            KeyValueStore.put(mLocalImage, mImageName);
            mContentAppInfoMap.put(ICON_LOCAL_ID, mLocalImage);
            mContentAppInfoMap.put(NAME, name);
        }

        boolean mobile_register_give_gifts = accountOption != null ? accountOption
                .isMobileRegisterGiveGifts() : securityOption.isMobileRegisterGiveGifts();
        // DISABLED_PLATFORM and APP_UNINSTALLED carry the same comma list. API_SLD carries the
        // scheme-and-host prefix chosen for the current environment, and the device id is
        // generated from the application context.
        String result = JsResultBuilder.create()
                .setStatus(0)
                .setMessage(
                        AppEnvironment.getInstance().getContext()
                                .getString(R.string.request_success))
                .putData(DISABLED_PLATFORM, disabledPlatform)
                .putData(SOURCE, AccountConfig.getInstance().getSourceKey())
                .putData(API_SLD, getHttpPassUrlHead()).putData(SKIP_INTEREST, isSkipInterest)
                .putData(SUPPORT_TRIAL, isSupportTrial).putData(HIDE_CLOSE_BTN, isShowBtn)
                .putData(DISABLE_LOGIN_BACK_BUTTON, isDisableLoginBackButton)
                .putData(SUPPORT_SAVEPWD, isSavePwd).putData(PREVIOUS_USER_INFO, userInfo)
                .putData(MAIL_REGISTER_DISABLED, isMailRegisterDisabled)
                .putData(CONTENT_APP_INFO, mContentAppInfoMap)
                .putData(MOBILE_REGISTER_GIVE_GIFTS, mobile_register_give_gifts)
                .putData(ENTRY, entry)
                .putData(APP_UNINSTALLED, getDisabledPlatformString(isWeixinRegisterDisabled, isQQRegiesterDisabled, isWeiboRegisterDisabled))
                .putData(USER_DOMAIN, securityOption.getUserDomain())
                .putData(BUSINESS_DOMAIN, securityOption.getBusinessDomain())
                .putData("device_id", DeviceIdGenerator.getDeviceId(AppEnvironment.getInstance().getContext()))
                .putData("show_savepwd", isShowSavepwd)
                .build();
        callJSMethod(mJSCallback, callback, result);
    }

    /**
     * 格式化一个platform字符串
     */
    @NonNull
    private String getDisabledPlatformString(boolean isWeixinRegisterDisabled, boolean isQQRegiesterDisabled, boolean isWeiboRegisterDisabled) {
        // 是否安装了微信客户端
        boolean isWechatInstalled = LoginOptionHelper.isPackageInstalled(mContext, WECHAT_PACKAGE_NAME);

        // 是否安装了微博客户端
        boolean isWeiboInstalled = LoginOptionHelper.isPackageInstalled(mContext, WEIBO_PACKAGE_NAME);

        // 判断是否安装微信
        boolean installedWechat = isWechatInstalled && isWeixinRegisterDisabled;
        // 判断是否安装微博
        boolean installedWeibo = isWeiboInstalled && isWeiboRegisterDisabled;

        // A platform is listed when it cannot be offered. WECHAT and WEIBO are listed unless their
        // app is installed and their flag is true, while QQ depends only on its flag, with no
        // install check. With the WECHAT app installed and visible, no WEIBO app, and QQ visible,
        // the result is "weibo"; with nothing offered it is "wechat,weibo,qq", and with everything
        // offered it is empty.
        String disabledPlatformString = "";

        List<String> arr = new ArrayList<String>();

        if (!installedWechat) {
            arr.add(WECHAT);
        }

        if (!installedWeibo) {
            arr.add(WEIBO);
        }

        if (!isQQRegiesterDisabled) {
            arr.add(QQ);
        }

        int size = arr.size();
        // A comma goes only between items, so the string never ends with a comma.
        for (int i = 0; i < size; i++) {
            disabledPlatformString += arr.get(i);
            if (i < size - 1) {
                disabledPlatformString += ",";
            }
        }

        return disabledPlatformString;
    }

    /**
     * 体验游客
     */
    @JavascriptInterface
    public void account_trialLogin(String JSEventParams, final String callback) {
        // A null context drops the request without any reply to the page.
        if (mContext == null) {
            return;
        }

        // The work is posted to the main looper because JavaScript interface methods are invoked
        // on a WebView background thread.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.trace();
                        // The trial login consists of fetching user info; on success the reply has
                        // status 0 and no data.
                        AccountManager.getInstance().fetchUserInfo(mContext,
                                new HJAPICallback<UserInfoResult>() {
                                    @Override
                                    public void onRequestSuccess(UserInfoResult result, int status) {
                                        if (mContext != null) {
                                            String callResult = JsResultBuilder.create()
                                                    .setStatus(0)
                                                    .setMessage(mContext.getString(R.string.request_success))
                                                    .build();
                                            callJSMethod(mJSCallback, callback, callResult);
                                        }
                                    }

                                    @Override
                                    public boolean onRequestFail(UserInfoResult result, int status) {
                                        // On failure the reply has status -1 and an empty
                                        // DISABLED_PLATFORM value; it is skipped if the context
                                        // was cleared in the meantime.
                                        if (mContext != null) {
                                            String callResult = JsResultBuilder.create()
                                                    .setStatus(-1)
                                                    .setMessage(mContext.getString(R.string.request_fail))
                                                    .putData(DISABLED_PLATFORM, "")
                                                    .build();
                                            callJSMethod(mJSCallback, callback, callResult);
                                        }

                                        return true;
                                    }
                                });
                    }
                });
    }

    @JavascriptInterface
    public void account_chooseUploadAvatar(String JSEventParams, final String callback) {
        if (mContext == null) {
            return;
        }

        String clubAuth;

        // A malformed parameter string ends the call silently, with no reply. A missing club_auth
        // key yields an empty string from optString, and the request is still made.
        try {
            clubAuth = new JSONObject(JSEventParams).optString(CLUB_AUTH);
        } catch (JSONException e) {
            return;
        }

        // The club_auth value is exchanged for the user's id and access token, which the avatar
        // dialog and its upload callback are built with.
        AccountAPI.getUserInfo(clubAuth, new APICallbackWithRequest<UserInfoResult>() {
            @Override
            public void onRequestSuccess(UserInfoResult userInfoResult, int httpCode) {
                super.onRequestSuccess(userInfoResult, httpCode);

                // A response without user info is reported to the page as a remote error.
                if (userInfoResult == null || userInfoResult.getUserInfo() == null) {
                    chooseImageJSCallback(false,
                            mContext.getString(R.string.account_str_remote_error), callback);
                    return;
                }

                account_chooseUploadAvatar(mContext, userInfoResult.getUserInfo().getUserId() + "",
                        userInfoResult.getUserInfo().getAccessToken(), callback);
            }

            @Override
            public boolean onRequestFail(UserInfoResult result, int statusCode) {
                super.onRequestFail(result, statusCode);
                chooseImageJSCallback(false, mContext.getString(R.string.account_str_remote_error),
                        callback);
                return true;
            }
        });
    }

    /**
     * Shows the avatar dialog for the given user. Every dialog outcome dismisses it, and each
     * outcome except cancel reports through chooseImageJSCallback, so a cancel leaves the page
     * without a reply.
     */
    public void account_chooseUploadAvatar(Context context, final String userId,
            final String userToken, final String callback) {

        if (context == null) {
            return;
        }

        // Declared final so the anonymous callbacks below can dismiss it.
        final AvatarSelectDialog dialog = new AvatarSelectDialog(context);
        dialog.setUserId(userId)
                .setUserToken(userToken)
                .setUploadCallback(new SocialBindBase(context, userId, userToken) {

                    @Override
                    public void onUploadSuccess(String url) {
                        super.onUploadSuccess(url);
                        dialog.dismiss();
                        chooseImageJSCallback(true, url, callback);
                    }

                    @Override
                    public void onSocialBindCancel() {
                        super.onSocialBindCancel();
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String string) {
                        super.onError(string);
                        dialog.dismiss();
                        chooseImageJSCallback(false, string, callback);
                    }

                }).setChooseImageListener(new AvatarSelectDialog.OnChooseImageListener() {
                    @Override
                    public void onChooseImage(boolean completed, String data) {
                        // completed and data go straight into chooseImageJSCallback, which treats
                        // data as avatar_url when completed and as the message text otherwise.
                        dialog.dismiss();
                        chooseImageJSCallback(completed, data, callback);
                    }
                })
                .initView()
                .applyAdapter()
                .show();
    }

    /**
     * Two reply shapes: status 0 with message "success" and data under avatar_url, or status -1
     * with data as the message.
     */
    private void chooseImageJSCallback(boolean completed, String data, String callback) {
        String chooseImageJsCallback = "";
        if (completed) {
            chooseImageJsCallback = JsResultBuilder
                    .create()
                    .setStatus(0)
                    .setMessage("success")
                    .putData("avatar_url", data)
                    .build();
        } else {
            chooseImageJsCallback = JsResultBuilder.create()
                    .setStatus(-1)
                    .setMessage(data)
                    .build();
        }

        callJSMethod(mJSCallback, callback, chooseImageJsCallback);
    }

    /**
     * 检测当前地区
     */
    @JavascriptInterface
    public void account_inChina(String JSEventParams, final String callback) {
        // is_in_china is the negation of RegionChecker.shouldTreatAsOverseas, and the status is 0
        // in both branches.
        String result;
        if (RegionChecker.shouldTreatAsOverseas(mContext)) {
            result = JsResultBuilder
                    .create()
                    .setStatus(0)
                    .setMessage("")
                    .putData("is_in_china", false)
                    .build();
        } else {
            result = JsResultBuilder
                    .create()
                    .setStatus(0)
                    .setMessage("")
                    .putData("is_in_china", true)
                    .build();
        }

        callJSMethod(mJSCallback, callback, result);
    }

    /**
     * 获取社交登录平台的信息
     */
    @JavascriptInterface
    public void account_getSocialInfo(String JSEventParams, final String callback) {
        if (mContext == null) {
            return;
        }

        // Throttles repeated calls: a call within INTERVAL_TIME ms of the last accepted one
        // returns without a reply. mLastRunTime moves only on accepted calls, so after an accepted
        // call at 1000 ms, a call at 1300 ms is dropped and one at 1500 ms passes, since 500 is
        // not below 500.
        if (System.currentTimeMillis() - mLastRunTime < INTERVAL_TIME) {
            return;
        }

        mLastRunTime = System.currentTimeMillis();
        // The loading dialog shown here is hidden in the success outcome, and in cancel or fail
        // only while mContext is non-null.
        LoadingDialog.getInstance().show(mContext);

        // The cookie is captured here so that saveCookies can write it back to the same domain
        // after a successful bind.
        CookieManager mCookieManager = CookieManager.getInstance();
        if (mCookieManager.hasCookies()) {
            mCookie = mCookieManager.getCookie(getDomain()); // 获取获取到的cookie字符串
        }

        final SocialBindService mSocialBindService = SocialBindService.getInstance();
        // Registration is paired with clear() in each outcome below; cancel and fail skip both
        // hiding and clearing when mContext is null.
        mSocialBindService.registerContext(mContext);
        Logger.debug(JSEventParams);
        // Only the platform field of the parsed SocialInfo is used.
        SocialInfo loginInfo = new Gson().fromJson(JSEventParams,
                SocialInfo.class);
        String platform = loginInfo.getPlatform();

        SocialBindCallback mSocialBindCallback = new SocialBindCallback() {
            @Override
            public void onSocialBindSuccess(SocialLoginInfo socialLoginInfo) {
                // Success hides the dialog quietly, restores the captured cookie, then sends the
                // tokens to the page through callJSOfLoginInfo.
                LoadingDialog.getInstance().hideQuietly();
                saveCookies(mCookie);
                callJSOfLoginInfo(socialLoginInfo, callback);
                mSocialBindService.clear();
            }

            @Override
            public void onSocialBindCancel() {
                if (mContext != null) {
                    LoadingDialog.getInstance().hideQuietly();
                    String callResult = JsResultBuilder
                            .create()
                            .setStatus(-1)
                            .setMessage(mContext.getString(R.string.operation_already_cancel))
                            .build();
                    callJSMethod(mJSCallback, callback, callResult);
                    mSocialBindService.clear();
                }

            }

            @Override
            public void onSocialBindFail(String code) {
                if (mContext != null) {
                    LoadingDialog.getInstance().hideQuietly();
                    String callResult = JsResultBuilder.create()
                            .setStatus(-1)
                            .setMessage(mContext.getString(R.string.operation_fail))
                            .build();
                    callJSMethod(mJSCallback, callback, callResult);
                    mSocialBindService.clear();
                }

            }
        };
        // The platform name is matched exactly against WECHAT, QQ and WEIBO.
        if (TextUtils.equals(platform, QQ)) {
            // 调用QQ登录方法
            mSocialBindService.bindQQ(mSocialBindCallback);
        } else if (TextUtils.equals(platform, WECHAT)) {
            // 调用微信登录方法
            mSocialBindService.bindWeChat(mSocialBindCallback);
        } else if (TextUtils.equals(platform, WEIBO)) {
            // 调用微博登录方法
            mSocialBindService.bindWeibo(mSocialBindCallback);
        } else {
            if (mContext != null) {
                ToastUtils.show(mContext, mContext.getResources().getString(R.string.no_platform,
                        platform));
            }
            // An unknown platform shows a toast and goes through the fail path, so the page gets
            // the generic operation-failed message rather than the platform name.
            mSocialBindCallback.onSocialBindFail(platform);
        }
    }

    @JavascriptInterface
    public void account_openHJOAuth(String jsonParam, final String callback) {
        // Platform and url come from the JSON parameters, and the page is answered only from
        // onGetHJAuthCode.
        HJOAuthOpenInfo openInfo = new Gson().fromJson(jsonParam, HJOAuthOpenInfo.class);
        HJOAuthHelper.openAuth(mContext, openInfo.getPlatform(),
                openInfo.getUrl(), new HJAuthCallback() {
                    @Override
                    public void onGetHJAuthCode(@NotNull Map<String, String> codeMap) {
                        JsResultBuilder resultBuilder = JsResultBuilder
                                .create()
                                .setStatus(0);
                        // Each entry of the code map is copied into the reply data under its own
                        // key, with status 0 and no message set.
                        Set<Map.Entry<String, String>> entries = codeMap.entrySet();
                        for (Map.Entry<String, String> param : entries) {
                            resultBuilder.putData(param.getKey(), param.getValue());
                        }

                        String result = resultBuilder.build();
                        callJSMethod(mJSCallback, callback, result);
                    }
                });
    }

    @JavascriptInterface
    public void oauth_sendCode(String jsonParam, final String callback) {
        JSONObject object;
        try {
            // Each top-level key of the parameter object becomes a code map entry read through
            // getString; for example, {"code":"x","state":"y"} gives two entries.
            object = new JSONObject(jsonParam);
            Map<String, String> codeMap = new HashMap<String, String>();
            Iterator iterator = object.keys();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                codeMap.put(key, object.getString(key));
            }

            HJOAuthHelper.sendCode(codeMap);
            String result = JsResultBuilder
                    .create()
                    .setStatus(0)
                    .setMessage("success")
                    .build();
            callJSMethod(mJSCallback, callback, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the platform name and the app id are derived from socialLoginInfo.platform through
     * ThirdPartInfo, and the source key from AccountConfig is added alongside the tokens.
     */
    private void callJSOfLoginInfo(SocialLoginInfo socialLoginInfo, final String callback) {
        String result = JsResultBuilder
                .create()
                .setStatus(0)
                .setMessage("success")
                .putData(PLATFORM, ThirdPartInfo.getPlatformName(socialLoginInfo.platform))
                .putData(OPEN_ID, socialLoginInfo.openId)
                .putData(ACCESS_TOKEN, socialLoginInfo.accessToken)
                .putData(REFRESH_TOKEN, socialLoginInfo.refreshToken)
                .putData(EXPIRE_IN, socialLoginInfo.expiresIn)
                .putData(APP_ID, ThirdPartInfo.getAppID(AppEnvironment.getInstance().getContext(),
                        socialLoginInfo.platform))
                .putData(SOURCE, AccountConfig.getInstance().getSourceKey())
                .build();

        callJSMethod(mJSCallback, callback, result);
    }

    @JavascriptInterface
    public void account_loginSuccess(final String loginResultInfo, final String callback) {
        // An empty platform in the parsed result marks an account-password login and a non-empty
        // one marks a social login; this later selects both the login type and the AccountManager
        // login method.
        final LoginSuccessResult login = new Gson().fromJson(
                loginResultInfo, LoginSuccessResult.class);
        // A one-element array lets the anonymous callback record the request URL in onRequestStart
        // and read it in later callbacks, since captured locals must be final.
        final String[] mUrl = new String[1];
        // Start time for the network_time value uploaded on failure.
        final long start = System.currentTimeMillis();
        AccountAPI.getUserInfo(login.getCookie(),
                new APICallbackWithRequest<UserInfoResult>() {
                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        mUrl[0] = getRequest().getUrl();
                        // Requests whose URL contains "pass-cdn" are not reported; any other
                        // request reports the incoming login data under the cookieFromFrontend
                        // node.
                        if (!mUrl[0].contains("pass-cdn")) {
                            AccountBIErrorCodeModel accountBIErrorCodeModel = new AccountBIErrorCodeModel();
                            accountBIErrorCodeModel.setNodeName("cookieFromFrontend");
                            accountBIErrorCodeModel.setNetworkTransferData(loginResultInfo);
                            accountBIErrorCodeModel.setURL(getRequest().getUrl());
                            BIErrorCodeReporter.getInstance().report(accountBIErrorCodeModel, getRequest().getResponse());
                        }
                    }

                    @Override
                    public void onRequestSuccess(UserInfoResult userInfoResult, int httpStatus) {
                        super.onRequestSuccess(userInfoResult, httpStatus);

                        // A reply with a non-success server code is routed to onRequestFail, so
                        // both kinds of failure share one path.
                        if (userInfoResult.isSuccessCode(userInfoResult.getCode())) {
                            // Only account logins by non-guest users update the remembered
                            // previous user, and the password is saved only when the page supplied
                            // one.
                            if (TextUtils.isEmpty(login.getPlatform())
                                    && !userInfoResult.getUserInfo().isGuest()) {
                                AccountManager.getInstance().setPreviousUserId(String.valueOf(
                                        userInfoResult.getUserInfo().getUserId()));
                                AccountManager.getInstance().setPreviousUserName(userInfoResult.getUserInfo()
                                        .getUserName());

                                if (!TextUtils.isEmpty(login.getPassword())) {
                                    AccountManager.getInstance().savePassword(
                                            login.getPassword());
                                }
                            }
                            // The success report is sent after the login flow has started, and,
                            // unlike the failure report, it is not filtered by URL.
                            onNormalLoginSuccess(userInfoResult, login.getPlatform(), callback, login);
                            AccountBIErrorCodeModel model = new AccountBIErrorCodeModel();
                            model.setNodeName("userInfoFromServer");
                            model.setNetworkTransferData(com.quavivik.restvolley.JsonConverter.toJson(userInfoResult));
                            model.setURL(mUrl[0]);
                            BIErrorCodeReporter.getInstance().report(model, getRequest().getResponse());
                        } else {
                            onRequestFail(userInfoResult, httpStatus);
                        }
                    }

                    @Override
                    public boolean onRequestFail(UserInfoResult userInfoResult, int httpStatus) {
                        super.onRequestFail(userInfoResult, httpStatus);
                        Logger.error("requestUserInfoByAuthCookie fail:" + httpStatus);
                        long end = System.currentTimeMillis();
                        // A null result yields an empty message for both the stats upload and the
                        // page.
                        String message = userInfoResult != null ? userInfoResult.getMessage() : "";
                        // Elapsed time is end minus start in milliseconds; for example, a start of
                        // 1000 and an end of 1350 upload a network_time of 350.
                        uploadBI(httpStatus, userInfoResult, getRequest().getLogInfo(), end - start, message);
                        callLoginFail(userInfoResult != null ? userInfoResult.getMessage() : "",
                                callback);
                        // Uses the same pass-cdn filter as onRequestStart; the error map records
                        // the HTTP code, the server code and both messages.
                        if (!mUrl[0].contains("pass-cdn")) {
                            AccountBIErrorCodeModel accountBIErrorCodeModel = new AccountBIErrorCodeModel();
                            accountBIErrorCodeModel.setNodeName("userInfoFromServer");
                            accountBIErrorCodeModel.setNetworkTransferData(com.quavivik.restvolley.JsonConverter.toJson(userInfoResult));
                            accountBIErrorCodeModel.setURL(mUrl[0]);
                            HashMap<String, Object> errorInfo = new HashMap<>();
                            errorInfo.put("httpCode", httpStatus);
                            errorInfo.put("errorMessage", message);
                            errorInfo.put("serverCode", userInfoResult != null ? userInfoResult.getCode() : "");
                            errorInfo.put("serverMessage", userInfoResult != null ? userInfoResult.getMessage() : "");
                            accountBIErrorCodeModel.setErrorInfoMap(errorInfo);
                            BIErrorCodeReporter.getInstance().report(accountBIErrorCodeModel, getRequest().getResponse());
                        }
                        return true;
                    }

                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();
                    }

                    // Uploads a stats map of the failure and logs the same pairs as one
                    // "key:value;" string, such as "http_code:500;network_time:350;" in HashMap
                    // order. Any exception is caught and printed, so it does not escape the
                    // request callback.
                    private void uploadBI(int httpCode, UserInfoResult userInfoResult,
                            Map<String, String> logMap, long end, String message) {
                        try {
                            HashMap<String, String> bi = new HashMap<String, String>();
                            bi.put("http_code", String.valueOf(httpCode));
                            bi.put("http_message", message);
                            // The request code falls back to "-1" when there is no result.
                            bi.put("request_code", String.valueOf(userInfoResult != null ? userInfoResult.getCode() : "-1"));
                            bi.put("request_message", userInfoResult != null ? userInfoResult.getMessage() : "");
                            bi.put("cookie", login.getCookie());
                            bi.put("network_time", String.valueOf(end));
                            // Request log entries are merged last, so any key they share with the
                            // entries above overwrites that value.
                            if (logMap != null) {
                                bi.putAll(logMap);
                            }
                            StringBuilder sb = new StringBuilder();
                            for (String key : bi.keySet()) {
                                sb.append(key).append(":").append(bi.get(key)).append(";");
                            }
                            StatsManager.getInstance().onEventEndMap(mContext, BI_HJ_ACCOUNT_API_CONVERT_USER_INFO, bi);
                            StatsManager.getInstance().logModuleError(mContext.getClass().getName(), ERROR_MODULE, ERROR_MODULE_CODE + "", sb.toString());
                            Logger.debug("错误码上报:" + mContext.getClass().getName() + ERROR_MODULE_CODE + ERROR_MODULE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 打开新WebView
     */
    @JavascriptInterface
    public void navigator_openNewBrowser(String JSEventParams, final String callback) {
        // Parsing and handling are delegated to the base class runJSEvent, with the browser data
        // model and its processor.
        runJSEvent(JSEventParams, callback, new OpenNewBrowserData(),
                new OpenNewBrowserDataProcessor());
    }

    /**
     * Posts to the main looper, then either lets a registered user info provider enrich the user
     * before success, or succeeds directly with the server's user. The provider gets ACCOUNT as
     * login type for an empty platform and THIRD_PARTY otherwise. A provider failure replies
     * status -1 with its message, or with the default fetch-failure text when that is empty, and
     * does not log the user in.
     */
    private void onNormalLoginSuccess(UserInfoResult userInfoResult, final String platform,
                                      final String callback, final LoginSuccessResult login) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final UserInfo userInfo = userInfoResult.getUserInfo();
                Logger.debug(userInfo.toString());

                if (AccountSecurityHelper.getInstance().getUserInfoProvider() != null) {
                    int loginType = TextUtils.isEmpty(platform) ? CCTalkLoginType.ACCOUNT.value()
                            : CCTalkLoginType.THIRD_PARTY.value();
                    AccountSecurityHelper
                            .getInstance()
                            .getUserInfoProvider()
                            .fetchUserInfo(userInfo, loginType, new AccountSecurityHelper.UserInfoCallback() {
                                @Override
                                public void onSuccess(UserInfo info) {
                                    callLoginSuccess(info, callback, login);
                                }

                                @Override
                                public void onFailure(String message) {
                                    if (mContext != null) {
                                        String callResult = JsResultBuilder
                                                .create()
                                                .setStatus(-1)
                                                .setMessage(TextUtils.isEmpty(message) ? mContext
                                                        .getString(R.string.get_user_info_fail) : message).build();
                                        callJSMethod(mJSCallback, callback, callResult);
                                    }
                                }
                            });
                } else {
                    callLoginSuccess(userInfo, callback, login);
                }
            }
        });
    }

    /**
     * 登录失败的回调
     */
    private void callLoginFail(String errorMsg, final String callback) {
        // No reply is sent once the context is gone.
        if (mContext == null) {
            return;
        }

        // With a provider registered, errorMsg is not used: the page is answered only from the
        // provider's onFailure, and its onSuccess sends nothing.
        if (AccountSecurityHelper.getInstance().getUserInfoProvider() != null) {
            AccountSecurityHelper.getInstance().getUserInfoProvider().fetchUserInfoAsync(
                    new AccountSecurityHelper.UserInfoCallback() {
                        @Override
                        public void onSuccess(UserInfo info) {

                        }

                        @Override
                        public void onFailure(String message) {
                            if (mContext != null) {
                                String callResult = JsResultBuilder
                                        .create()
                                        .setStatus(-1)
                                        .setMessage(
                                                TextUtils.isEmpty(message) ? mContext
                                                        .getString(R.string.get_user_info_fail)
                                                        : message).build();
                                callJSMethod(mJSCallback, callback, callResult);
                            }
                        }
                    });
        } else if (mContext != null) {
            // Without a provider, the server message is sent, falling back to the default
            // fetch-failure text when it is empty.
            String result = JsResultBuilder.create()
                    .setStatus(-1)
                    .setMessage(TextUtils.isEmpty(errorMsg) ? mContext.getString(R.string.get_user_info_fail) : errorMsg).build();
            callJSMethod(mJSCallback, callback, result);
        }
    }

    /**
     * 用户信息获取成功的回调
     */
    private void callLoginSuccess(UserInfo userInfo, final String callback, final LoginSuccessResult login) {
        // The page is answered first with the user name, then the user is logged in: an empty
        // platform uses AccountManager's account login, and any other value uses loginWithSocial
        // with the platform mapped by ThirdPartInfo.getValue. With a null context neither the
        // reply nor the login happens.
        if (mContext != null) {
            String callResult = JsResultBuilder
                    .create()
                    .setStatus(0)
                    .setMessage(
                            AppEnvironment.getInstance().getContext()
                                    .getString(R.string.login_success))
                    .putData(USERNAME, userInfo.getUserName()).build();
            callJSMethod(mJSCallback, callback, callResult);
            String type = login.getPlatform();
            if (TextUtils.isEmpty(type)) {
                AccountManager.getInstance().loginQuavivik(mContext, userInfo);
            } else {
                AccountManager.getInstance().loginWithSocial(mContext, userInfo,
                        ThirdPartInfo.getValue(type));
            }
        }
    }

    @JavascriptInterface
    public void account_info(String JSEventParams, final String callback) {
        // Empty values are normalised for the page: an empty token becomes "" and a user id of 0
        // becomes "".
        String accessToken = AccountManager.getInstance().getUserInfo().getAccessToken();
        long userId = AccountManager.getInstance().getUserId();
        String result = JsResultBuilder
                .create()
                .setStatus(0)
                .setMessage("success")
                .putData(ACCOUNT_INFO_ACCESS_TOKEN, TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .putData(ACCOUNT_INFO_USER_ID, userId == 0 ? "" : userId)
                .putData(ACCOUNT_INFO_IS_TRIAL, AccountManager.getInstance().getUserInfo().isGuest())
                .build();

        callJSMethod(mJSCallback, callback, result);
    }

    /**
     * 清除历史账户
     */
    @JavascriptInterface
    public void account_clearHistory() {
        // Each overload forwards to the three-argument form; the parameters passed are not used,
        // and no reply is sent.
        this.account_clearHistory(null);
    }

    /**
     * 清除历史账户
     */
    @JavascriptInterface
    public void account_clearHistory(String JSEventParams) {
        this.account_clearHistory(null, JSEventParams);
    }

    /**
     * 清除历史账户
     */
    @JavascriptInterface
    public void account_clearHistory(String JSEventParams, String callback) {
        // Only the remembered previous user is cleared; the callback is ignored.
        AccountManager.getInstance().clearPreviousUser();
    }

    @Override
    @JavascriptInterface
    public void navigator_closeWindow(String JSEventParams, String callback) {
        // A registered login window handler decides when to close. When it calls closeLoginWindow,
        // the handler is unregistered first, so later closes go straight to directlyCloseWindow.
        if (AccountSecurityHelper.getInstance().getLoginWindowHandler() != null) {
            AccountSecurityHelper.getInstance().getLoginWindowHandler()
                    .handle(new AccountSecurityHelper.CloseListener() {
                        @Override
                        public void closeLoginWindow() {
                            AccountSecurityHelper.getInstance().setLoginWindowHandler(
                                    (AccountSecurityHelper.SessionCallback) null);
                            directlyCloseWindow();
                        }
                    });
        } else {
            directlyCloseWindow();
        }
    }

    /**
     * 关闭当前界面
     */
    public void directlyCloseWindow() {
        // Only an Activity context can be finished; any other context, or none, just logs an
        // error.
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        } else {
            Logger.error("Context be null or not activity instance.");
        }
    }

    private static String getHttpPassUrlHead() {
        // ENV_BETA and ENV_ALPHA pick their own prefixes, and every other environment falls
        // through to the release prefix.
        HJEnvironment e = AccountConfig.getInstance().getEnvironment();
        String url = null;

        switch (e) {
            case ENV_BETA:
                url = HTTP_PASS_URL_HEAD_BETA;
                break;
            case ENV_ALPHA:
                url = HTTP_PASS_URL_HEAD_ALPHA;
                break;
            default:
                url = HTTP_PASS_URL_HEAD_RELEASE;
                break;
        }
        return url;
    }

    private static String getDomain() {
        // Uses the same environment mapping as getHttpPassUrlHead, giving the cookie domain that
        // account_getSocialInfo reads and saveCookies writes.
        HJEnvironment e = AccountConfig.getInstance().getEnvironment();
        String domain = null;

        switch (e) {
            case ENV_BETA:
                domain = DAMAIN_BETA;
                break;
            case ENV_ALPHA:
                domain = DAMAIN_ALPHA;
                break;
            default:
                domain = DAMAIN_RELEASE;
                break;
        }

        return domain;
    }

    /**
     * 将获取到的cookie保存到系统中
     */
    private void saveCookies(String cookieStr) {
        // A null or empty string writes nothing.
        if (!TextUtils.isEmpty(cookieStr)) {
            // createInstance must come before CookieSyncManager.getInstance, which throws when no
            // instance exists.
            CookieSyncManager.createInstance(AppEnvironment.getInstance().getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // The header-style string is split at semicolons, and each part is trimmed and set on
            // the environment's domain; for example, "a=1; b=2" sets "a=1" and "b=2".
            for (String cookie : cookieStr.split(";")) {
                cookieManager.setCookie(getDomain(), cookie.trim());
            }
            // sync flushes the cookies set above to persistent storage.
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Reports the outcome of a social bind. The implementation in account_getSocialInfo hides the
     * loading dialog and releases the bind service, and the fail argument never reaches the page.
     */
    public interface SocialBindCallback {

        /**
         * 社交登录成功
         **/
        public void onSocialBindSuccess(SocialLoginInfo info);

        /**
         * 社交登录取消
         */
        public void onSocialBindCancel();

        /**
         * 社交登录失败
         */
        public void onSocialBindFail(String errmsg);
    }
}
