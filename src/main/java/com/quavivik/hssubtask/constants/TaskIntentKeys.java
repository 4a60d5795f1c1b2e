/*
 * Intent extra names and broadcast action strings for tasks, cards, news and account events. Most
 * are literals. appPrefix, the four app-prefixed actions and actionTokenInvalid are built when the
 * class is initialized, from AppHarmmer.INSTANCE and HSBaseApplication.getInstance(), so both must
 * be ready before those fields are first read. Several names share one text, which makes them
 * interchangeable as keys.
 */
package com.quavivik.hssubtask.constants;

import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsibusiness.app.AppHarmmer;

public class TaskIntentKeys {
    public static final String scopeExtra = "scope";
    /**
     * cardIdExtra, cardIdKey and cardIdAltExtra all hold cardid, so any of them reads a value put
     * under another.
     */
    public static final String cardIdExtra = "cardid";
    public static final String cardObjectExtra = "card_object";
    public static final String maxDateTimeExtra = "max_date_time";
    public static final String currentDateTimeExtra = "current_date_time";

    public static final String actionSearchFrom = "action_search_from";
    public static final String actionOfflineTaskCardIds = "action_offline_task_cardids";
    public static final String actionOfflineTaskCards = "action_offline_task_cards";
    public static final String actionOfflineTaskComplete = "action_offline_task_complete";
    public static final String actionOfflineTaskResult = "action_offline_task_result";
    public static final String menuTaskObj = "menu_task_obj";

    /**
     * taskIdExtra, subtaskIdExtra and sectionIdExtra use the same texts as the matching
     * TaskConstants fields.
     */
    public static final String taskIdExtra = "taskid";
    public static final String subtaskIdExtra = "subtaskid";
    public static final String groupIdExtra = "groupid";
    public static final String sectionIdExtra = "sectionid";
    public static final String fromExtra = "from";
    public static final String isSchemeExtra = "isscheme";

    public static final String fromNotifyExtra = "from_notify";
    public static final String taskSectionIdExtra = "task_section_id";
    public static final String taskSectionCardsExtra = "task_section_cards";

    public static final String actionIsFromLessonMenu = "action_is_from_lesson_menu";
    public static final String actionTaskShowJumpBar = "action_task_show_jump_bar";
    public static final String actionTaskRating = "action_task_rating";

    public static final String teacherIdExtra = "teacherid";

    public static final String actionSubtask = "action_subtask";

    public static final String actionSubscribe = "action_subscribe";

    public static final String actionFromResult = "action_from_result";

    public static final String actionPlanToday = "action_plan_today";

    public static final String menuLessonRatingObj = "menu_lesson_rating_obj";

    public static final String cardIdKey = "cardid";

    public static final String menuCardObj = "menu_card_obj";

    public static final String newsIdExtra = "newsid";
    public static final String newsStageExtra = "newsstage";

    public static final String cardIdAltExtra = "cardid";
    public static final String cardTitleExtra = "cardtitle";

    public static final String intentCard = "intent_card";

    public static final String intentNewsItem = "intent_news_item";

    public static final String intentNewsCardUgc = "intent_news_card_ugc";

    public static final String intentNewsCommentWordList = "intent_news_comment_word_list";

    public static final String intentNewsListCard = "intent_news_list_card";

    /**
     * These four actions are fixed android.intent.action strings and are not prefixed with the
     * package name, unlike the login and logout actions further down.
     */
    public static final String actionSubscribeIntent = "android.intent.action.SUBSCRIBE";

    public static final String actionUnsubscribeIntent = "android.intent.action.UNSUBSCRIBE";

    public static final String actionInitSyncComplete = "android.intent.action.INIT_SYNC_COMPLETE";

    public static final String actionToGuestComplete = "android.intent.action.TO_GUEST_COMPLETE";

    public static final String actionMigrateGuestComplete = "android.intent.action.MIGRATE_GUEST_COMPLETE";

    public static final String intentNewsComeFrom = "intent_news_come_from";
    public static final String favoriteKey = "favorite";
    /**
     * appPrefix must stay declared before the four actions that concatenate it, so they see it
     * already set; with package name p, actionLoginSuccess becomes p.ACTION_LOGIN_SUCCESS.
     */
    public static final String appPrefix = AppHarmmer.INSTANCE.getPackageName();
    public static final String actionLoginSuccess = appPrefix + ".ACTION_LOGIN_SUCCESS";
    public static final String actionLogoutSuccess = appPrefix + ".ACTION_LOGOUT_SUCCESS";
    public static final String actionKeepTrial = appPrefix + ".ACTION_KEEP_TRIAL";
    public static final String actionNeedExit = appPrefix + ".ACTION_NEED_EXIT";

    /**
     * Read from a second singleton, HSBaseApplication, rather than taken from appPrefix, and
     * declared before actionTokenInvalid so that field sees it set.
     */
    private static final String packageName = HSBaseApplication.getInstance().getPackageName();
    /**
     * The suffix is appended directly with no dot, so package name p gives ptoken_invalid, and a
     * receiver must register this exact string.
     */
    public static final String actionTokenInvalid = packageName + "token_invalid";

    public static final String langKey = "lang";
    public static final String tagKindKey = "tagKind";
    public static final String tagTypeKey = "tagType";
    public static final String tagLevelKey = "tagLevel";
    public static final String sortKey = "sort";
    public static final String dateKey = "date";

    /**
     * Same text as langKey, so either name addresses the same extra.
     */
    public static final String langAltKey = "lang";
}
