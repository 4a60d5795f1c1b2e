/*
 * Names of stored preference entries for hints, language, lesson tips and listening playback.
 */
package com.quavivik.hstask;

public class PreferenceKeys {

    /**
     * Same string as TaskAppConstants.HOME_CARDS_ICON_HAS_SHOWED_DAILY_SENTENCE_HINT, so both
     * constants name one stored value.
     */
    public static final String HOME_CARDS_ICON_HINT_KEY = "home_cards_icon_has_showed_daily_sentence_hint";

    /**
     * 当前使用的语言
     */
    public static final String KEY_CURRENT_LANGUAGE = "current_language";


    /**
     * 课件中学习小提示开关
     */
    public static final String KEY_LESSON_SLIDE_TIPS = "key_lesson_slide_tips";

    /**
     * 播放偏好存储key
     */
    public static final String KEY_LISTENING_PLAY_MODE = "key_listening_play_mode";
    /**
     * A separate entry from the play-mode key, so each setting is stored on its own.
     */
    public static final String KEY_LISTENING_CELLULAR_ENABLE = "key_listening_cellular_enable";

    /**
     * 课件学习小提示开关
     */
    public static final String KEY_LESSON_STUDY_TIPS = "key_lesson_study_tips";
}
