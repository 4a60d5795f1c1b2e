/*
 * App-wide constants: Intent extra names, color and mode integers, request codes, page and tab
 * names, and preference flags.
 */
package com.quavivik.hstask;

public class TaskAppConstants {

    public static final String EXTRA_DISCOVER = "discover";
    /**
     * Same strings as TaskExtraKeys.EXTRA_SUBTASK_ID, EXTRA_TASK_ID and EXTRA_SECTION_ID, so
     * either class's constant reaches the same extra.
     */
    public static final String EXTRA_SUBTASK_ID = "subtaskid";
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_SECTION_ID = "sectionid";
    public static final String EXTRA_IS_SUBSCRIBED = "is_subscribed";
    public static final String EXTRA_HAS_PRETEST = "has_pretest";
    public static final String EXTRA_URL = "url";

    public static final int COLOR_FIRST = -40967;
    public static final int COLOR_SECOND = -17838085;
    public static final int COLOR_THIRD = -40966;
    public static final int COLOR_FOURTH = -40964;

    /**
     * Must differ from any other request code handled by the same screen, so its result can be
     * told apart.
     */
    public static final int REQUEST_CODE_LOGIN = 1001;


    public static final int MODE_ZERO = 0;
    /**
     * TaskEventKeys defines MODE_ONE, MODE_TWO and MODE_THREE with the same values.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    public static final int VALUE_100 = 100;

    public static final String TYPE_CARD = "card";
    /**
     * Same text as TAB_CIRCLE below, so an equality check cannot tell the two apart.
     */
    public static final String TYPE_CIRCLE = "circle";
    public static final int VALUE_200 = 200;

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    public static final String SOURCE_ANDROID_NORMANDY = "android_normandy";
    public static final String PAGE_SETTINGS = "settings";
    public static final String PAGE_GUIDE = "guide";

    public static final String PRE_START = "PRE_START";


    public static final String FILE_URL_PREFIX = "file://";

    public static final String FRESHMAN_GUIDE_NEEDED_SHOWED = "freshman_guide_needed_showed";
    public static final String FRESHMAN_GUIDE_NO_NEEDED_SHOWED = "freshman_guide_no_needed_showed";

    public static final String KEY_NEED_SYNC_CARD = "key_need_sync_card";

    /**
     * 首页每日一句提示只显示一次
     */
    public static final String HOME_HAS_SHOWED_DAILY_SENTENCE_HINT = "home_has_showed_daily_sentence_hint";
    /**
     * Shares its string with PreferenceKeys.HOME_CARDS_ICON_HINT_KEY, so both address one stored
     * flag.
     */
    public static final String HOME_CARDS_ICON_HAS_SHOWED_DAILY_SENTENCE_HINT = "home_cards_icon_has_showed_daily_sentence_hint";

    public static final int VALUE_8192 = 8192;


    public static final String KEY_BELL_URL = "bell_url_key";

    // 导航 字符串
    public static final String TAB_HOME = "home";
    public static final String TAB_CIRCLE = "circle";
    public static final String TAB_ME = "me";


}
