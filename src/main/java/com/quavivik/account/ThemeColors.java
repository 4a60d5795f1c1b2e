/*
 * Keeps the account module's theme values as public static fields with built-in defaults, which
 * other code reads directly. applyTheme creates a fresh Theme from AccountConfig's context
 * resources, applies the given style, and copies each AccountModuleTheme attribute that style
 * defines into the matching field. Fields whose attribute the style does not define keep their
 * values. Most reads fall back to the field's current value, so repeated calls build on one
 * another instead of starting again from the defaults.
 */
package com.quavivik.account;

import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * 用于配置帐号模块的一些主题样式。
 * 可通过主题配置的属性:
 *      <ul>
 *         <li>trial_continuable</li>
 *         <li>social_login_on_register_page</li>
 *         <li>avatar_enable</li>
 *         <li>drawable_action_bar_back</li>
 *         <li>drawable_dropdown_handle</li>
 *         <li>color_action_bar_title</li>
 *         <li>color_action_bar_action</li>
 *         <li>color_main_normal</li>
 *         <li>color_main_highlight</li>
 *         <li>color_main_thin</li>
 *         <li>color_main_warning</li>
 *         <li>bg_button</li>
 *         <li>bg_button_warning</li>
 *         <li>drawable_right_arrow</li>
 *         <li>icon_mail</li>
 *         <li>icon_password_show</li>
 *         <li>icon_password_hide</li>
 *         <li>user_protocol_url</li>
 *         <li>qq_visible</li>
 *         <li>weixin_visible</li>
 *         <li>weibo_visible</li>
 *      </ul>
 */
public class ThemeColors {

    // 是否允许继续试用
    public static boolean trialContinuable = true;

    // 注册页是否显示第三方登录
    public static boolean socialLoginOnRegisterPage = false;

    // 此控制头像按钮是否显示
    public static boolean avatarEnabled = false;

    // ActionBar上的Back按钮
    public static int actionBarBackIcon = R.drawable.hj_account_icon_back;

    // 下拉列表的Handle图标
    public static int dropdownHandleIcon = R.drawable.hj_account_icon_down;

    // ActionBar上标题字体的颜色
    public static int actionBarTitleColor      = 0xFF222222;

    // ActionBar上Action按钮的颜色
    public static int actionBarActionColor     = 0xFF4FB64C;

    // 普通文本的颜色
    public static int mainNormalColor          = 0xFF222222;

    // 高亮的颜色
    public static int mainHighlightColor       = 0xFF4FB64C;

    // 浅色文字的颜色
    public static int mainThinColor            = 0xFF999999;

    // 警告文字的颜色
    public static int mainWarningColor         = 0xFFFA5252;

    // 默认按钮背景
    public static int buttonBackground         = R.drawable.round_corner_green_bg_state;

    // 警告按钮背景
    public static int warningButtonBackground   = R.drawable.round_corner_fuchsin_bg_state;

    // 右箭头图标
    public static int rightArrowIcon            = R.drawable.icon_right_big;

    // 用户协议地址
    public static String userProtocolUrl        = "http://pass.example/Protocol4app.aspx";

    // 显示/隐藏密码的图标
    public static int showPasswordIcon = R.drawable.icon_show_password;
    public static int hidePasswordIcon = R.drawable.icon_hide_password;


    // 邮箱图标
    public static int mailIcon = R.drawable.pic_mail_green;

    //是否显示第三方登录按钮
    public static boolean qqVisible = true;
    public static boolean weiboVisible = true;
    public static boolean weixinVisible = true;


    /**
     * Not synchronized. Screens read the fields whenever they run, so a theme applied later only
     * affects reads made after it returns.
     */
    public static void applyTheme(int styleResId) {

        // A new Theme, so the styles of the app's existing themes are not touched.
        Resources.Theme theme = AccountConfig.getInstance().getContext().getResources().newTheme();
        // force = true lets this style's values replace any already set on the new theme.
        theme.applyStyle(styleResId, true);
        // Resolves only the attributes of the AccountModuleTheme styleable, against the style just
        // applied.
        TypedArray typedArray = theme.obtainStyledAttributes(R.styleable.AccountModuleTheme);

        if (typedArray != null) {

            // getIndexCount counts only attributes that actually have a value, so the loop visits
            // just those the style defines.
            int indexCount = typedArray.getIndexCount();

            for (int position = 0; position < indexCount; position++) {
                // getIndex gives a position within the styleable, which is what the
                // R.styleable.AccountModuleTheme_ constants hold.
                int attr = typedArray.getIndex(position);
                int index = attr;
                // Example: a style that sets only color_main_highlight gives an indexCount of 1,
                // and only mainHighlightColor changes.
                if (R.styleable.AccountModuleTheme_trial_continuable == attr) {
                    trialContinuable = typedArray.getBoolean(index, trialContinuable);
                } else if (R.styleable.AccountModuleTheme_social_login_on_register_page == attr) {
                    socialLoginOnRegisterPage = typedArray.getBoolean(index, socialLoginOnRegisterPage);
                } else if (R.styleable.AccountModuleTheme_avatar_enable == attr) {
                    avatarEnabled = typedArray.getBoolean(index, avatarEnabled);
                } else if (R.styleable.AccountModuleTheme_drawable_action_bar_back == attr) {
                    actionBarBackIcon  = typedArray.getResourceId(index, actionBarBackIcon);
                } else if (R.styleable.AccountModuleTheme_drawable_dropdown_handle == attr) {
                    dropdownHandleIcon = typedArray.getResourceId(index, dropdownHandleIcon);
                } else if (R.styleable.AccountModuleTheme_color_action_bar_title == attr) {
                    actionBarTitleColor = typedArray.getColor(index, actionBarTitleColor);
                } else if (R.styleable.AccountModuleTheme_color_action_bar_action == attr) {
                    actionBarActionColor = typedArray.getColor(index, actionBarActionColor);
                } else if (R.styleable.AccountModuleTheme_color_main_normal == attr) {
                    mainNormalColor = typedArray.getColor(index, mainNormalColor);
                } else if (R.styleable.AccountModuleTheme_color_main_highlight == attr) {
                    mainHighlightColor = typedArray.getColor(index, mainHighlightColor);
                } else if (R.styleable.AccountModuleTheme_color_main_thin == attr) {
                    mainThinColor = typedArray.getColor(index, mainThinColor);
                } else if (R.styleable.AccountModuleTheme_color_main_warning == attr) {
                    mainWarningColor = typedArray.getColor(index, mainWarningColor);
                } else if (R.styleable.AccountModuleTheme_bg_button == attr) {
                    buttonBackground = typedArray.getResourceId(index, buttonBackground);
                } else if (R.styleable.AccountModuleTheme_bg_button_warning == attr) {
                    warningButtonBackground = typedArray.getResourceId(index, warningButtonBackground);
                } else if (R.styleable.AccountModuleTheme_drawable_right_arrow == attr) {
                    rightArrowIcon = typedArray.getResourceId(index, rightArrowIcon);
                } else if (R.styleable.AccountModuleTheme_user_protocol_url == attr) {
                    // No fallback here: the field takes whatever getString returns for this
                    // attribute.
                    userProtocolUrl = typedArray.getString(index);
                } else if (R.styleable.AccountModuleTheme_icon_password_hide == attr) {
                    hidePasswordIcon = typedArray.getResourceId(index, hidePasswordIcon);
                } else if (R.styleable.AccountModuleTheme_icon_password_show == attr) {
                    showPasswordIcon = typedArray.getResourceId(index, showPasswordIcon);
                } else if (R.styleable.AccountModuleTheme_icon_mail == attr) {
                    mailIcon = typedArray.getResourceId(index, mailIcon);
                } else if (R.styleable.AccountModuleTheme_qq_visible == attr) {
                    // These three visibility flags fall back to true rather than to the field's
                    // current value.
                    qqVisible = typedArray.getBoolean(index, true);
                } else if(R.styleable.AccountModuleTheme_weixin_visible == attr){
                    weixinVisible = typedArray.getBoolean(index, true);
                } else if(R.styleable.AccountModuleTheme_weibo_visible == attr){
                    weiboVisible = typedArray.getBoolean(index, true);
                }
            }

            // Returns the TypedArray to the framework; it must not be read after this call.
            typedArray.recycle();
        }
    }
}
