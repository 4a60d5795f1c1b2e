/*
 * Names under which flags and values are saved to preferences.
 */
package com.quavivik.normandy.constants;

public class PreferenceKeys {

    public final static String FIRST_INSTALL_VERSION_CODE_KEY = "key_first_install_version_code";

    public final static String GUIDE_NEED_SHOW = "key_guide_need_show";

    // 首页的定制提示的主键
    public final static String HOME_PLAN_UPGRADE_TIPS = "key_home_plan_upgrage_tips";

    public static final String REMIND_LESSON_UPDATE_SWITCH = "remind_lesson_update_switch";

    /**
     * A format pattern rather than a key: String.format with "42" gives
     * key_user_center_balance_42, one key per argument.
     */
    public final static String USER_CENTER_BALANCE_KEY_FORMAT = "key_user_center_balance_%s";

    public final static String GUIDE_TASK_IDS = "key_guide_task_ids";

    // 本地是否使用过
    public final static String APP_IS_USED = "app_is_used";

    public final static String OFFLINE_TASK_SWITCH = "action_offline_task_switch";

    /**
     * WelcomeActivity.onLogin writes false here once a login is reported.
     */
    public final static String WELCOME_SHOW = "key_welcome_show";

    /**
     * 是否开启消息评分
     */
    public static final String MESSAGE_RATING_SWITCH = "pref_message_rating_switch";
}
