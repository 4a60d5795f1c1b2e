/*
 * String constants used as names of tracked events and as keys and values of their parameters.
 * Because the class extends TrackingKeys, callers can also reach every inherited key through this
 * class. Two groups stand out: the study reminder setting events, and the recommended-app keys
 * (APPNAME, DOWNLOAD, ENTERAPP, INSTALL). The constants are plain compile-time strings, so
 * changing a value changes what is recorded for every caller that uses it.
 */
package com.quavivik.normandy.app.me;

import com.quavivik.hsview.textview.wordselect.constants.TrackingKeys;

/**
 * Adds this module's event names on top of the inherited tracking keys, so one class can be
 * imported for both.
 */
public class EventKeys extends TrackingKeys
{
    /**
     * Study reminder entries on the settings screen, with the parent event and its on and off
     * variants.
     */
    public static final String SETTINGS_STUDY_INFORM = "settings_study_inform";
    public static final String SETTINGS_STUDY_INFORM_ON = "settings_study_inform_on";
    public static final String SETTINGS_STUDY_INFORM_OFF = "settings_study_inform_off";

    /**
     * The same reminder actions recorded outside settings, including confirming with yes and
     * giving up.
     */
    public static final String STUDY_INFORM_ON = "study_inform_on";
    public static final String STUDY_INFORM_OFF = "study_inform_off";
    public static final String STUDY_INFORM_YES = "study_inform_yes";
    public static final String STUDY_INFORM_GIVEUP = "study_inform_giveup";

    public static final String MAIN_MALL = "main_mall";
    public static final String MAIN_ADD_TASK = "main_add_task";
    public static final String SETTINGS_TASK_PUSH = "settings_task_push";
    /**
     * ***********************************************TRACKING 数据中的KEY与VALUE**********************************************************************************************************
     */
    public static final String STATE = "state";
    /**
     * Generic parameter keys and values that go with an event rather than naming one; ON and OFF
     * are the values written under a key such as STATE.
     */
    public static final String SETTING_OPEN = "setting_open";
    public static final String VALUE = "value";
    public static final String ON = "on";
    public static final String OFF = "off";
    public static final String HJSTUDY_SCORE = "hjstudy_score";
    public static final String HJSTUDY_FEEDBACK = "hjstudy_feedback";
    public static final String HJSTUDY_CANCEL = "hjstudy_cancel";
    public static final String LANGUAGE_ALTER = "language_alter";
    public static final String LANGUAGE_ADD = "language_add";
    public static final String POST_ENTER = "post_enter";
    public static final String POST_MY = "post_my";
    public static final String REPLY_MY = "reply_my";
    public static final String SETTING_ENTER = "setting_enter";
    public static final String SETTING_CLEAR_CACHE = "setting_clear_cache";
    public static final String SETTING_CLEAR_CACHE_CONFIRM = "setting_clear_cache_confirm";
    public static final String SETTING_QUAVIVIK = "setting_quavivik";
    /**
     * App-wall, update and recommend entries are grouped under the same prefix as
     * SETTING_QUAVIVIK.
     */
    public static final String QUAVIVIK_APPWALL = "quavivik_appwall";
    public static final String QUAVIVIK_UPDATE = "quavivik_update";
    public static final String SIDEBAR_HJSTUDY_SCORE = "sidebar_hjstudy_score";
    public static final String QUAVIVIK_RECOMMEND = "quavivik_recommend";
    public static final String SETTING_FEEDBACK = "setting_feedback";
    public static final String FAVOURITE_ENTER = "favourite_enter";
    public static final String FAVOURITE_NEWS_LIST = "favourite_news_list";
    public static final String FAVOURITE_TOPIC_LIST = "favourite_topic_list";

    /**
     * Event name for the recommended-app list; the four keys that follow name the app and the
     * action taken on it.
     */
    public static final String QUAVIVIK_RECOMMEND_APP = "quavivik_recommend_app";
    /**
     * 应用名
     */
    public static final String APPNAME = "appname";
    /**
     * 下载
     */
    public static final String DOWNLOAD = "download";
    /**
     * 进入应用
     */
    public static final String ENTERAPP = "enterapp";
    /**
     * 安装
     */
    public static final String INSTALL = "install";

    public static final String SIDEBAR_SETTING = "sidebar_setting";
    /**
     * Holds exactly the same string as SETTING_FEEDBACK, so events sent through either constant
     * are recorded under one name and cannot be told apart.
     */
    public static final String SETTING_FEEDBACK_ALT = "setting_feedback";
    /**
     * Sidebar and settings entries share the setting_ and sidebar_ prefixes.
     */
    public static final String SETTING_SCORE = "setting_score";
    /**
     * 商城
     */
    public static final String SIDEBAR_MALL = "sidebar_mall";

}
