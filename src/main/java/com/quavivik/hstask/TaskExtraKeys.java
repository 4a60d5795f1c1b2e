/*
 * Intent extra names and broadcast action strings for tasks, cards, news, offline tasks and
 * account sync. Most members are compile-time string constants, which Java inlines where they are
 * used, so reading them does not initialize this class. APP_ACTION_PREFIX, the ACTION_* names
 * built from it and PACKAGE_NAME are computed when the class initializes. That happens on first
 * access to one of them, so AppHarmmer.INSTANCE and HSBaseApplication.getInstance() must be usable
 * by then.
 */
package com.quavivik.hstask;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsibusiness.app.AppHarmmer;

public class TaskExtraKeys {
    public static final String EXTRA_SCOPE = "scope";
    /**
     * EXTRA_CARD_ID, EXTRA_CARD_ID_LEGACY and EXTRA_CARD_ID_REF all hold "cardid" and so name one
     * extra.
     */
    public static final String EXTRA_CARD_ID = "cardid";
    public static final String EXTRA_CARD_OBJECT = "card_object";
    public static final String EXTRA_MAX_DATE_TIME = "max_date_time";
    public static final String EXTRA_CURRENT_DATE_TIME = "current_date_time";

    public static final String EXTRA_ACTION_SEARCH_FROM = "action_search_from";

    //离线任务用：
    public static final String EXTRA_OFFLINE_TASK_CARD_IDS = "action_offline_task_cardids";
    public static final String EXTRA_OFFLINE_TASK_CARDS = "action_offline_task_cards";
    public static final String EXTRA_OFFLINE_TASK_COMPLETE = "action_offline_task_complete";
    public static final String EXTRA_OFFLINE_TASK_RESULT = "action_offline_task_result";

    //菜单栏使用
    public static final String EXTRA_MENU_TASK_OBJ = "menu_task_obj";

    /**
     * Same strings as TaskAppConstants.EXTRA_TASK_ID and EXTRA_SUBTASK_ID.
     */
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_SUBTASK_ID = "subtaskid";

    public static final String EXTRA_GROUP_ID = "groupid";

    public static final String EXTRA_SECTION_ID = "sectionid";
    public static final String EXTRA_FROM = "from";

    public static final String EXTRA_IS_SCHEME = "isscheme";
    public static final String EXTRA_FROM_NOTIFY = "from_notify";


    /**
     * Differs from EXTRA_SECTION_ID ("sectionid"), so a value put under one key is not found under
     * the other.
     */
    public static final String EXTRA_TASK_SECTION_ID = "task_section_id";
    public static final String EXTRA_TASK_SECTION_CARDS = "task_section_cards";

    public static final String EXTRA_IS_FROM_LESSON_MENU = "action_is_from_lesson_menu";

    public static final String EXTRA_TASK_SHOW_JUMP_BAR = "action_task_show_jump_bar";

    //任务评价
    public static final String EXTRA_TASK_RATING = "action_task_rating";

    public static final String EXTRA_TEACHER_ID = "teacherid";

    public static final String EXTRA_CARD_ID_LEGACY = "cardid";

    //菜单栏使用
    public static final String EXTRA_MENU_CARD_OBJ = "menu_card_obj";

    public static final String EXTRA_NEWS_ID = "newsid";

    public static final String EXTRA_NEWS_STAGE = "newsstage";

    public static final String EXTRA_NEWS_COME_FROM = "intent_news_come_from";


    public static final String EXTRA_CARD_ID_REF = "cardid";
    public static final String EXTRA_CARD_TITLE = "cardtitle";
    public static final String EXTRA_INTENT_CARD = "intent_card";
    public static final String EXTRA_INTENT_NEWS_ITEM = "intent_news_item";
    public static final String EXTRA_INTENT_NEWS_CARD_UGC = "intent_news_card_ugc";
    public static final String EXTRA_INTENT_NEWS_COMMENT_WORD_LIST = "intent_news_comment_word_list";
    public static final String EXTRA_INTENT_NEWS_LIST_CARD = "intent_news_list_card";

    /**
     * These actions sit in the android.intent.action namespace but are defined here, so senders
     * and receivers must share these exact strings.
     */
    public static final String ACTION_SUBSCRIBE = "android.intent.action.SUBSCRIBE";
    public static final String ACTION_UNSUBSCRIBE = "android.intent.action.UNSUBSCRIBE";

    public static final String ACTION_INIT_SYNC_COMPLETE = "android.intent.action.INIT_SYNC_COMPLETE";
    public static final String ACTION_TO_GUEST_COMPLETE = "android.intent.action.TO_GUEST_COMPLETE";
    public static final String ACTION_MIGRATE_GUEST_COMPLETE = "android.intent.action.MIGRATE_GUEST_COMPLETE";

    public static final String EXTRA_FAVORITE = "favorite";

    /**
     * EXTRA_LANG and EXTRA_LANGUAGE both hold "lang" and name one extra.
     */
    public static final String EXTRA_LANG = "lang";

    public static final String EXTRA_TAG_KIND = "tagKind";
    public static final String EXTRA_TAG_TYPE = "tagType";
    public static final String EXTRA_TAG_LEVEL = "tagLevel";

    public static final String EXTRA_SORT = "sort";

    public static final String EXTRA_DATE = "date";

    public static final String EXTRA_LANGUAGE = "lang";

    /**
     * Read at class initialization, so the action names carry the package name returned then; a
     * package a.b gives "a.b.ACTION_LOGIN_SUCCESS". It must stay above the ACTION_* fields, since
     * Java rejects forward references to it by simple name in their initializers.
     */
    public static final String APP_ACTION_PREFIX = AppHarmmer.INSTANCE.getPackageName();
    public static final String ACTION_LOGIN_SUCCESS = APP_ACTION_PREFIX + ".ACTION_LOGIN_SUCCESS";
    public static final String ACTION_LOGOUT_SUCCESS = APP_ACTION_PREFIX + ".ACTION_LOGOUT_SUCCESS";
    public static final String ACTION_KEEP_TRIAL =
            APP_ACTION_PREFIX + ".ACTION_KEEP_TRIAL";
    public static final String ACTION_NEED_EXIT = APP_ACTION_PREFIX + ".ACTION_NEED_EXIT";

    /**
     * Also resolved at class initialization. If the call throws, initialization fails, and later
     * reads of the computed ACTION_* fields fail too.
     */
    private static final String PACKAGE_NAME = HSBaseApplication.getInstance().getPackageName();
}
