/*
 * Names the Intent extra keys the account screens use to pass tokens, user details, third-party
 * login data and display flags to one another. Extras are looked up by exact string, so sender and
 * receiver must both use these constants. Changing a value breaks any screen that still reads the
 * old string.
 */
package com.quavivik.account;

public class IntentKeys {

    // 有效Token
    public static final String KEY_VALID_TOKEN = "valid_token";

    // 是否请求过验证码
    public static final String KEY_REQUESTED_SMS_CODE = "requested_sms_code";

    // 访问Token
    public static final String KEY_ACCESS_TOKEN = "access_token";

    //帐号的key
    public static final String KEY_ACCOUNT = "account";

    //判断是否允许使用第三方登录的key
    public static final String KEY_IS_THIRD_PARTY_ENABLE = "is_third_party_enable";

    public static final String KEY_BACK_CANCELABLE = "back_cancelable";

    //游客登录是否必须
    public static final String KEY_IS_GUEST_LOGIN_MUST_BE = "is_guest_login_must_be";

    /**
     * KEY_DYNAMIC_CODE's value is camel case, unlike the snake-case values around it, so it cannot
     * be inferred from the naming pattern.
     */
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String KEY_DYNAMIC_CODE = "dynamicCode";

    // 用来区分用户是否来自手机页面
    public static final String KEY_FROM_PHONE = "from_phone";

    //用户名和用户信息的key
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_USER_INFO = "user_info";

    //第三方登陆相关的参数
    public static final String KEY_THIRD_PART_USER_NAME = "third_part_user_name";
    /**
     * Each third-party field has its own distinct key, so all of them can travel in one Intent
     * without overwriting each other.
     */
    public static final String KEY_THIRD_PART_OPEN_ID = "third_part_open_id";
    public static final String KEY_THIRD_PART_ACCESS_TOKEN = "third_part_access_token";
    /**
     * Its value does not mirror the constant's name, so this extra should only be read or written
     * through the constant.
     */
    public static final String KEY_THIRD_PART_EXPIRE_IN = "third_part_expirse_in";
    public static final String KEY_THIRD_PART_WHICH_PARTY = "third_part_which_party";
    public static final String KEY_THIRD_PART_REFRESH_TOKEN = "third_part_refresh_token";
    public static final String KEY_THIRD_PART_LOGIN_USERINFO = "third_part_login_userinfo";

    //是否是绑定第三方账号的key
    public static final String KEY_IS_BIND_THIRD_PART_ACCOUNT = "is_bind_third_part_account";

    //是否展示试用按钮
    public static final String KEY_WITH_TRIAL = "with_trial";

    //注册的时候是否跳过兴趣页
    public static final String KEY_IS_REGISTER_SKIP_INTEREST = "is_register_skip_interest";

    //是否展示关闭按钮
    public static final String KEY_IS_SHOW_CLOSE_BUTTON = "is_show_close_button";

    //是否记住密码
    public static final String KEY_IS_SAVE_PASSWORD = "is_save_password";

    //绑定手机号提示文本
    public static final String KEY_BIND_PHONE_TIP_TEXT = "bind_phone_tip_text";
}
