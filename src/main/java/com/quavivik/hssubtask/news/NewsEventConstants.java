/*
 * Event keys for tracking calls on lesson, favourite and news-main actions, plus two mode values.
 * The class extends CommonKeys, so these sit beside the inherited keys under one name.
 */
package com.quavivik.hssubtask.news;

import com.quavivik.hsview.textview.wordselect.constants.CommonKeys;

public class NewsEventConstants extends CommonKeys {

    public static final String EVENT_LESSON_BILINGUAL   = "task_lesson_bilingual";
    public static final String EVENT_LESSON_ORIGINAL    = "task_lesson_original";

    public static final String EVENT_FAVORITE_ADD       = "news_detail_favorite_add";
    public static final String EVENT_FAVORITE_REMOVE    = "news_detail_favorite_remove";

    public static final String EVENT_SUBSCRIBE = "news_main_subscribe";
    public static final String EVENT_UNSUBSCRIBE = "news_main_unsubscribe";
    public static final String EVENT_SET_SORT = "news_main_set_sort";
    public static final String EVENT_DETAIL_CLICK = "news_main_detail_click";
    public static final String EVENT_TOP_SLIDE = "news_main_top_slide";

    /**
     * Plain strings naming the normal and reverse modes.
     */
    public static final String MODE_NORMAL = "normal";
    public static final String MODE_REVERSE = "reverse";
}
