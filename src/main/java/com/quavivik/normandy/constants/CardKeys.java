/*
 * Shared string keys, stored flag names and numeric constants for the card screens, with no
 * behavior of their own.
 */
package com.quavivik.normandy.constants;

public class CardKeys {

    public static final String DISCOVER = "discover";

    /**
     * TASK_ID, SUBTASK_ID and SECTION_ID hold the same strings as their IntentKeys namesakes, so
     * either constant reads the same extra.
     */
    public static final String SUBTASK_ID = "subtaskid";

    public static final String TASK_ID = "taskid";

    public static final String SECTION_ID = "sectionid";

    public static final String IS_SUBSCRIBED = "is_subscribed";

    public static final String HAS_PRETEST = "has_pretest";

    public static final String URL = "url";

    public static final int COLOR_CODE_1 = -40967;

    public static final int COLOR_CODE_2 = -17838085;

    public static final int COLOR_CODE_3 = -40966;

    public static final int COLOR_CODE_4 = -40964;

    public static final int CODE_200 = 200;

    public static final int CODE_1001 = 1001;

    public static final int INDEX_0 = 0;

    public static final int INDEX_1 = 1;

    public static final int INDEX_2 = 2;

    public static final int INDEX_3 = 3;

    public static final int LIMIT_100 = 100;

    public static final String CARD_TYPE = "card";

    /**
     * CIRCLE_TYPE and CIRCLE below hold the same value, so the two can't be told apart when
     * compared.
     */
    public static final String CIRCLE_TYPE = "circle";

    public static final int LIMIT_200 = 200;

    public static final int MODE_0 = 0;

    public static final int MODE_1 = 1;

    public static final int MODE_2 = 2;

    public static final String SETTINGS = "settings";

    public static final String GUIDE = "guide";

    public static final String PRE_START = "PRE_START";

    public static final String FILE_SCHEME = "file://";

    public static final int SIZE_16 = 16;

    /**
     * The two freshman guide flags are separate keys, so each is set and read on its own.
     */
    public final static String FRESHMAN_GUIDE_NEEDED_SHOWED = "freshman_guide_needed_showed";

    /**
     * The stored value reads no_needed, not not_needed, so match the string itself when reading
     * existing data.
     */
    public final static String FRESHMAN_GUIDE_NOT_NEEDED_SHOWED = "freshman_guide_no_needed_showed";

    public static final String KEY_NEED_SYNC_CARD = "key_need_sync_card";

    public static final String HOME_DAILY_SENTENCE_HINT_SHOWN = "home_has_showed_daily_sentence_hint";

    public static final String HOME_CARDS_ICON_DAILY_SENTENCE_HINT_SHOWN = "home_cards_icon_has_showed_daily_sentence_hint";

    public static final int SIZE_8192 = 8192;


    public static final String BELL_URL_KEY = "bell_url_key";

    public static final String SUBSCRIBE = "subscribe";

    public static final String CIRCLE = "circle";

    public static final String ME = "me";

}
