/*
 * Holds string keys that name news-page user actions.
 */
package com.quavivik.content.news.link;

public class NewsActionKeys {

    /**
     * 点击词典翻译字段时
     */
    public static final String DICT_CLICK_TRANSLATE = "dict_click_translate";

}
