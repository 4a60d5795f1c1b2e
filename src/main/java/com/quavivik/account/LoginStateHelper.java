/*
 * Holds the SharedPreferences key names for stored login state, plus two helpers for the first-use
 * flag. isInitialLogin reads that flag with a default of true, and resetInitialLogin writes false.
 * Both reach the preference store through AppEnvironment's context, so AppEnvironment must have a
 * context before either one is called.
 */
package com.quavivik.account;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.framework.app.AppEnvironment;

/**
 * 用户登录状态相关帮助类
 */
public class LoginStateHelper {
    // SharedPreference keys
    public static final String PREF_USER_INFO = "userinfo";
    /** What AccountManager reads when no user is stored: none. */
    public static final String DEFAULT_USER_INFO = null;
    /**
     * Saved data is filed under these strings, so changing a value makes data saved under the old
     * one unreachable.
     */
    public static final String PREF_ACCOUNT = "account";
    public static final String PREF_PASSWORD = "password";
    public static final String PREF_SMS_CODE = "sms_code";
    public static final String PREF_SOURCE = "source";
    public static final String PREF_LOGIN_TYPE = "login_type";
    public static final String PREF_USER_NAME_LIST = "user_name_list";
    public static final String PREF_SEND_TYPE = "send_type";

    // third party
    public static final String PREF_THIRD_PARTY = "third_party";

    public static final String PREF_OPEN_ID = "open_id";

    public static final String PREF_EXPIRE_IN = "expire_in";

    /**
     * Same string as IntentKeys.KEY_THIRD_PART_ACCESS_TOKEN, but this one names a preference
     * entry, not an Intent extra.
     */
    public static final String PREF_THIRD_PART_ACCESS_TOKEN = "third_part_access_token";

    public static final String PREF_AUTH_TYPE = "auth_type";

    public static final String PREF_IS_REGISTER = "is_register";

    public static final String PLACEHOLDER_KEY = null;

    // 用户是否使用帐号登录过
    public static final String PREF_IS_QUAVIVIK_ACCOUNT_LOGIN = "is_quavivik_account_login";

    // 是否第一次使用此APP
    public static final String PREF_IS_FIRST_USE_APP = "is_first_use_app";

    // 上次登录类型
    public static final String PREF_LAST_LOGIN_TYPE = "last_login_type";

    // 最近登录的用户名密码
    public static final String PREF_PREVIOUS_USER_NAME = "previous_user_name";
    /**
     * Kept under its own key, separate from the account and password keys above.
     */
    public static final String PREF_PREVIOUS_USER_PASSWORD = "previous_user_password";
    // 上次登录用户的userid
    public static final String PREF_PREVIOUS_USER_ID = "previous_user_id";
    // 头像时间戳
    public static final String PREF_AVATAR_TIME_STAMP = "avatar_time_stamp";

    // 是否已经设置密码
    public static final String PREF_IS_SET_PASSWORD = "isSetPassword";
    // 是否有支付密码
    public static final String PREF_IS_HAS_PAY_PASSWORD = "isHasPayPassword";
    // 是否已经实名认证
    public static final String PREF_IS_REAL_NAME_SET = "isRealNameSet";

    /**
     * 判断是否第一次进入app
     */
    public static boolean isInitialLogin() {
        // Returns true whenever the flag was never written, so a fresh install or cleared
        // preferences both count as first use.
        return PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext()).getBoolean(LoginStateHelper.PREF_IS_FIRST_USE_APP, true);
    }

    /**
     * 将是否第一次进入标识变为false
     */
    public static void resetInitialLogin() {
        // After this, isInitialLogin returns false until the preferences are cleared.
        PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext()).putBoolean(LoginStateHelper.PREF_IS_FIRST_USE_APP, false);
    }
}
