/*
 * Names intent extras and broadcast actions shared between screens. Most are fixed strings. The
 * login, logout, trial, exit and token actions are built from the package name when the class is
 * first initialized, so they are not compile-time constants and can't serve as switch case labels.
 */
package com.quavivik.normandy.constants;

import com.quavivik.hsibusiness.app.AppHarmmer;
import com.quavivik.normandy.QuavivikApplication;

public class IntentKeys {

    public static final String SCOPE = "scope";

    /**
     * CARD_ID, CARD_ID_KEY and CARD_ID_TAG all equal "cardid", so an extra put under one of them
     * is read through the others.
     */
    public static final String CARD_ID = "cardid";

    public static final String CARD_OBJECT = "card_object";

    public static final String MAX_DATE_TIME = "max_date_time";

    public static final String CURRENT_DATE_TIME = "current_date_time";

    public static final String ACTION_SEARCH_FROM = "action_search_from";

    /**
     * The offline task keys share the action_offline_task prefix with
     * PreferenceKeys.OFFLINE_TASK_SWITCH, but that one is a preference key, not an extra.
     */
    public static final String ACTION_OFFLINE_TASK_CARD_IDS = "action_offline_task_cardids";

    public static final String ACTION_OFFLINE_TASK_CARDS = "action_offline_task_cards";

    public static final String ACTION_OFFLINE_TASK_COMPLETE = "action_offline_task_complete";
    
    public static final String ACTION_OFFLINE_TASK_RESULT = "action_offline_task_result";

    public static final String MENU_TASK_OBJ = "menu_task_obj";

    public static final String TASK_ID = "taskid";

    public static final String SUBTASK_ID = "subtaskid";

    public static final String GROUP_ID = "groupid";

    public static final String SECTION_ID = "sectionid";

    public static final String FROM = "from";

    public static final String IS_SCHEME = "isscheme";

    public static final String FROM_NOTIFY = "from_notify";

    public static final String TASK_SECTION_ID = "task_section_id";
    
    public static final String TASK_SECTION_CARDS = "task_section_cards";

    public static final String ACTION_IS_FROM_LESSON_MENU = "action_is_from_lesson_menu";

    public static final String ACTION_TASK_SHOW_JUMP_BAR = "action_task_show_jump_bar";

    public static final String ACTION_TASK_RATING = "action_task_rating";

    public static final String TEACHER_ID = "teacherid";

    public static final String ACTION_SUBTASK = "action_subtask";

    public static final String ACTION_SUBSCRIBE = "action_subscribe";

    public static final String ACTION_FROM_RESULT = "action_from_result";

    public static final String ACTION_PLAN_TODAY = "action_plan_today";

    public static final String MENU_LESSON_RATING_OBJ = "menu_lesson_rating_obj";

    public static final String CARD_ID_KEY = "cardid";

    public static final String MENU_CARD_OBJ = "menu_card_obj";

    public static final String NEWS_ID = "newsid";

    public static final String NEWS_STAGE = "newsstage";

    public static final String CARD_ID_TAG = "cardid";

    public static final String CARD_TITLE = "cardtitle";

    public static final String INTENT_CARD = "intent_card";

    public static final String INTENT_NEWS_ITEM = "intent_news_item";

    public static final String INTENT_NEWS_CARD_UGC = "intent_news_card_ugc";

    public static final String INTENT_NEWS_COMMENT_WORD_LIST = "intent_news_comment_word_list";

    public static final String INTENT_NEWS_LIST_CARD = "intent_news_list_card";

    /**
     * Despite the android.intent.action prefix, these are plain strings matched exactly, so sender
     * and receiver must use these same constants.
     */
    public static final String BROADCAST_SUBSCRIBE = "android.intent.action.SUBSCRIBE";

    public static final String BROADCAST_UNSUBSCRIBE = "android.intent.action.UNSUBSCRIBE";

    public static final String BROADCAST_INIT_SYNC_COMPLETE = "android.intent.action.INIT_SYNC_COMPLETE";

    public static final String BROADCAST_TO_GUEST_COMPLETE = "android.intent.action.TO_GUEST_COMPLETE";

    public static final String BROADCAST_MIGRATE_GUEST_COMPLETE = "android.intent.action.MIGRATE_GUEST_COMPLETE";

    public static final String INTENT_NEWS_COME_FROM = "intent_news_come_from";

    public static final String FAVORITE = "favorite";

    public static final String LANG = "lang";

    public static final String TAG_KIND = "tagKind";

    public static final String TAG_TYPE = "tagType";

    public static final String TAG_LEVEL = "tagLevel";

    public static final String SORT = "sort";

    public static final String DATE = "date";

    /**
     * Same value as LANG, so both name the same extra and one overwrites the other in a Bundle.
     */
    public static final String LANG_ALT = "lang";

    /**
     * Read once from AppHarmmer, at class initialization; any later change in what it returns
     * doesn't reach these constants.
     */
    public static final String APP_PACKAGE = AppHarmmer.INSTANCE.getPackageName();

    /**
     * Joined with a dot: for the package com.quavivik.sknow this is
     * com.quavivik.sknow.ACTION_LOGIN_SUCCESS, unlike TOKEN_INVALID_ACTION below.
     */
    public static final String ACTION_LOGIN_SUCCESS = APP_PACKAGE + ".ACTION_LOGIN_SUCCESS";

    public static final String ACTION_LOGOUT_SUCCESS = APP_PACKAGE + ".ACTION_LOGOUT_SUCCESS";

    public static final String ACTION_KEEP_TRIAL = APP_PACKAGE + ".ACTION_KEEP_TRIAL";

    public static final String ACTION_NEED_EXIT = APP_PACKAGE + ".ACTION_NEED_EXIT";

    /**
     * Appended with no separator: a package "com.quavivik.sknow" gives
     * "com.quavivik.sknowtoken_invalid".
     */
    private static final String PACKAGE_NAME = QuavivikApplication.getInstance().getPackageName();

    /**
     * Depends on PACKAGE_NAME, which is read from the application instance at class
     * initialization, a second package source besides APP_PACKAGE.
     */
    public static final String TOKEN_INVALID_ACTION = PACKAGE_NAME + "token_invalid";

}
