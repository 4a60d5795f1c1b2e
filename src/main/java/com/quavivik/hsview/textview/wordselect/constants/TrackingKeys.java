/*
 * Event and parameter names for tracking the select-to-translate feature, added to the shared keys
 * inherited from CommonKeys.
 */
package com.quavivik.hsview.textview.wordselect.constants;

public class TrackingKeys extends CommonKeys{
    //划词翻译 - 点击
    public static final String CLICK_TRANSLATE = "dict_click_translate";
    //划词翻译 - 复制
    public static final String COPY_TRANSLATE = "dict_copy_translate";

    public static final String TRANSLATE_MORE = "dict_translate_more";

    public static final String LANGUAGE = "language";
}
