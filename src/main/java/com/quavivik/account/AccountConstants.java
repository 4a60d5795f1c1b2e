/*
 * Groups string keys for statistics events and their parameters across the account screens: login,
 * sign-up, phone binding, password recovery and account settings. These are followed by parameter
 * names and values such as type, result, status and source. AccountManager.checkLogin sends
 * MAIN_LOGIN as an event through BIUtils when it prompts a signed-out user.
 */
package com.quavivik.account;

/**
 * Holds only static final String fields and no methods. As compile-time constants, their values
 * are inlined into calling classes, so changing a value takes effect only after those callers are
 * recompiled.
 */
public class AccountConstants {

    /**
     * 登录相关点击事件
     */
    public static final String INITIAL_LOGIN_WEIBO = "initial_login_weibo";
    /**
     * The three first-login keys line up with the three per-platform login keys that follow, one
     * each for WeChat, QQ and Weibo. Only the string value is ever passed on, so renaming a field
     * keeps recorded keys unchanged, while editing a string changes the recorded key.
     */
    public static final String INITIAL_WECHAT_IS_FIRST_LOGIN = "initial_wechat_is_first_login";
    public static final String INITIAL_QQ_IS_FIRST_LOGIN = "initial_qq_is_first_login";
    public static final String INITIAL_WEIBO_IS_FIRST_LOGIN = "initial_weibo_is_first_login";
    public static final String INITIAL_WECHAT_LOGIN = "initial_wechat_login";
    public static final String INITIAL_QQ_LOGIN = "initial_qq_login";
    public static final String INITIAL_WEIBO_LOGIN = "initial_weibo_login";
    /** 立即注册 */
    public static final String LOGIN_SIGNUP = "login_signup";
    /** 登录-用户名（记录个数） */
    public static final String LOGIN_IDLIST = "login_idlist";
    /** 关闭用户名列表 */
    public static final String LOGIN_IDLIST_CLOSE = "login_idlist_close";
    /** 找回密码 */
    public static final String LOGIN_FIND_PASSWORD = "login_find_password";
    /** 登录确认（其中type为登录类型） */
    public static final String LOGIN_CONFIRM = "login_confirm";
    /** 登录确认结果（其中type为登录类型） */
    public static final String LOGIN_CONFIRM_RESULT = "login_confirm_result";
    /** 微信登录 */
    public static final String LOGIN_WECHAT = "login_wechat";
    /** 微信登录结果 */
    public static final String LOGIN_WECHAT_RESULT = "login_wechat_result";
    /** QQ登录 */
    public static final String LOGIN_QQ = "login_qq";
    /** QQ登录结果 */
    public static final String LOGIN_QQ_RESULT = "login_qq_result";
    /** 微博登录 */
    public static final String LOGIN_WEIBO = "login_weibo";
    /** 微博登录结果 */
    public static final String LOGIN_WEIBO_RESULT = "login_weibo_result";
    /** 登录 */
    public static final String LOGIN_LOGIN = "login_login";
    /** 登录结果（其中type表示登录类型） */
    public static final String LOGIN_LOGIN_RESULT = "login_login_result";
    /** 登录页返回 */
    public static final String LOGIN_RETURN = "login_return";

    /**
     * 注册相关点击事件
     */
    /** 立即登录 */
    public static final String SIGNUP_LOGIN = "signup_login";
    /** 手机注册-验证码 */
    public static final String SIGNUP_MOBILE_PIN = "signup_mobile_pin";
    /** 手机注册-验证码结果 */
    public static final String SIGNUP_MOBILE_PIN_RESULT = "signup_mobile_pin_result";
    /** 手机注册密码 */
    public static final String SIGNUP_MOBILE_PASSWORD = "signup_mobile_password";
    /** 手机注册-邮箱注册 */
    public static final String SIGNUP_MOBILE_TOMAIL = "signup_mobile_tomail";
    /** 手机注册-注册 */
    public static final String SIGNUP_MOBILE_CONFIRM = "signup_mobile_confirm";
    /** 手机注册注册结果 */
    public static final String SIGNUP_MOBILE_CONFIRM_RESULT = "signup_mobile_confirm_result";
    /** 手机注册-用户协议 */
    public static final String USER_AGREEMENT = "user_agreement";
    /** 邮箱注册-立即登录 */
    public static final String SIGNUP_EMAIL_LOGIN = "signup_email_login";
    /** 邮箱注册-密码 */
    public static final String SIGNUP_EMAIL_PASSWORD = "signup_email_password";
    /** 电邮注册-手机注册 */
    public static final String SIGNUP_EMAIL_TOMOBILE = "signup_email_tomobile";
    /** 电邮注册-确定 */
    public static final String SIGNUP_EMAIL_CONFIRM = "signup_email_confirm";
    /** 电邮注册-注册结果 */
    public static final String SIGNUP_EMAIL_CONFIRM_RESULT = "signup_email_confirm_result";

    /**
     * 绑定相关点击事件
     */
    /** 手机绑定-发送验证码 */
    public static final String MOBILE_BIND_SIGN_CODE = "mobile_bind_sign_code";
    /** 手机绑定-验证 */
    public static final String MOBILE_BIND_VERTIFY = "mobile_bind_vertify";

    /**
     * 找回密码点击事件
     */
    /** 找回密码-下一步（手机：手机号 邮箱：邮箱） */
    public static final String FIND_PASSWORD_NEXTSTEP = "find_password_nextstep";
    /** 邮箱找回密码 */
    public static final String FIND_PASSWORD_PINTOEMAIL = "find_password_pintoemail";
    /** 邮箱找回密码结果（success：成功；fail：失败） */
    public static final String FIND_PASSWORD_PINTOEMAIL_RESULT = "find_password_pintoemail_result";
    /** 手机找回密码 */
    public static final String FIND_PASSWORD_PINTOMOBILE = "find_password_pintomobile";
    /** 手机找回密码结果（success：成功；fail：失败） */
    public static final String FIND_PASSWORD_PINTOMOBILE_RESULT = "find_password_pintomobile_result";
    /** 邮箱重置密码-立即登录 */
    public static final String FIND_PASSWORD_PINTOEMAIL_LOGIN = "find_password_pintoemail_login";
    /** 邮箱重置密码-以后再说 */
    public static final String FIND_PASSWORD_PINTOEMAIL_LATER = "find_password_pintoemail_later";
    /** 手机重置密码-确定 */
    public static final String FIND_PASSWORD_PINTOMOBILE_CONFIRM = "find_password_pintomobile_confirm";
    /** 手机重置密码-确定结果（success：成功；fail：失败） */
    public static final String FIND_PASSWORD_PINTOMOBILE_CONFIRM_RESULT = "find_password_pintomobile_confirm_result";
    /** 重置密码-输入框提交 */
    public static final String FIND_PASSWORD_SETTING_INPUT = "find_password_setting_input";

    /**
     * 账号设置点击事件
     */
    /** 头像 */
    public static final String ACCOUNT_IMG = "account_img";
    /** 修改用户名 */
    public static final String ACCOUNT_MODIFY_USERNAME = "account_modify_username";
    /** 修改密码 */
    public static final String ACCOUNT_PASSWORD = "account_password";
    /** 手机是否公开 */
    public static final String ACCOUNT_VISIABLE = "account_visiable";
    /** 修改密码，同账号—修改密码 */
    public static final String ACCOUNT_PASSWORD_MODIFY = "account_password_modify";
    /** 手机绑定，同账号—手机绑定 */
    public static final String ACCOUNT_MOBILE_BIND = "account_mobile_bind";
    /** 第三方绑定 */
    public static final String ACCOUNT_THIRDPARTY_BIND = "account_thirdparty_bind";
    /** 退出登录 */
    public static final String ACCOUNT_LOGOUT = "account_logout";
    /** 退出登录确认 */
    public static final String ACCOUNT_LOGOUT_CONFIRM = "account_logout_confirm";
    /** 退出登录取消 */
    public static final String ACCOUNT_LOGOUT_CANCEL = "account_logout_cancel";
    /** 安全设置 */
    public static final String SECURITY_SETTING_CLICK = "security_setting_click";
    /** 支付密码 */
    public static final String PAYPW_CLICK = "paypw_click";
    /** 实名认证 */
    public static final String CERTIFICATION_CLICK = "certification_click";

    /**
     * 注册、登录的SOURCE字段
     */
    /** 手机注册 */
    public static final String MOBILE_SIGNUP = "mobile_signup";
    /** 邮箱注册 */
    public static final String MAIL_SIGNUP = "mail_signup";
    /** 邮箱注册激活 */
    public static final String SIGNUP_EMAIL_ACTIVATION = "signup_email_activation";
    /** 邮箱注册激活-以后再说 */
    public static final String SIGNUP_EMAIL_ACTIVATION_LATER = "signup_email_activation_later";
    /** 绑定手机，展示 */
    public static final String MOBILE_BIND_SHOW = "mobile_bind_show";
    /** 绑定手机，返回 */
    public static final String MOBILE_BIND_RETURN = "mobile_bind_return";

    /**
     * A single word without a screen prefix, unlike the event keys above it.
     */
    public static final String ACCOUNT = "account";

    /**
     * Like ACCOUNT, a bare word rather than a screen-prefixed event key.
     */
    public static final String MORE = "more";

    /**
     * 统计参数
     */
    public static final String TYPE = "type";
    /**
     * SUCCESS and FAIL are the two values listed in the comments on the *_RESULT keys above
     * (success or fail). They are meant to be sent under a result-type parameter rather than as
     * event names.
     */
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    /**
     * RETURN_CODE, RESULT and THROWABLE_INFO are parameter names that accompany result events.
     * STATUS and SOURCE play the same role.
     */
    public static final String RETURN_CODE = "return_code";
    public static final String RESULT = "result";
    public static final String THROWABLE_INFO = "throwable_info";
    public static final String STATUS = "status";
    /**
     * The sign-up and login source heading above lists MOBILE_SIGNUP, MAIL_SIGNUP and the
     * activation and binding keys as values of this field.
     */
    public static final String SOURCE = "source";
    /**
     * Used by AccountManager.checkLogin as the event name each time its login prompt is shown.
     */
    public static final String MAIN_LOGIN = "main_login";
    /**
     * VISIBLE and INVISIBLE are a pair of values; their only neighbour in meaning is
     * ACCOUNT_VISIABLE, whose comment covers whether the phone number is public.
     */
    public static final String VISIBLE = "visible";
    public static final String INVISIBLE = "invisible";
    /**
     * CHANNEL is a parameter name. The values after it up to NONE are plain words for platforms
     * and picture sources, and NONE covers the case with none of them.
     */
    public static final String CHANNEL = "channel";
    public static final String WEIXIN = "wexin";
    public static final String QQ = "qq";
    public static final String CAMERA = "camera";
    public static final String ALBUM = "album";
    public static final String WEIBO = "weibo";
    public static final String NONE = "none";

    /**
     * These are separate from AccountManager's LOGIN_TYPE_* constants. Those hold numeric strings
     * ("1" to "4", or empty) saved under the last_login_type preference and passed to
     * StatsManager.logInfo.
     */
    public static final String LOGIN_TYPE = "logintype";
    public static final String IS_THIRDPARTY_FIRST_LOGIN = "is_thirdpaty_first_login";

    /**
     * The INITIAL_* keys form their own group apart from the LOGIN_* keys. They sit alongside the
     * INITIAL_*_IS_FIRST_LOGIN keys at the top of the class.
     */
    public static final String INITIAL_TRIAL = "initial_trial";
    public static final String INITIAL_LOGIN = "initial_login";
    public static final String INITIAL_LOGIN_RESULT = "initial_login_result";
    public static final String INITIAL_LOGIN_QUAVIVIK = "initial_login_quavivik";
    public static final String INITIAL_LOGIN_WECHAT = "initial_login_wechat";
    public static final String INITIAL_LOGIN_QQ = "initial_login_qq";
}
