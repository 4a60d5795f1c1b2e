/*
 * String keys for Intent extras and Bundle arguments used by circle, topic, magazine and search
 * screens, plus two activity request codes. Sender and receiver must use the same string for a
 * value to be found.
 */
package com.quavivik.hstask;

public class CircleExtraKeys {
    public static final String EXTRA_SCOPE_LEVEL = "scope_level";
    /**
     * Same text as TaskExtraKeys.EXTRA_SCOPE, so the two classes address the same extra.
     */
    public static final String EXTRA_SCOPE = "scope";

    public final static String EXTRA_APPRAISAL_NEED_BACK = "appraisal_need_back";

    /**
     * The two request codes have distinct values, so onActivityResult can tell which started
     * screen is returning.
     */
    public static final int REQUEST_CODE_FIRST = 21201;
    public static final int REQUEST_CODE_SECOND = 21202;

    public static final String EXTRA_TOPIC_COME_FROM = "intent_topic_come_from";

    public static final String MAGAZINE_TYPE = "magazine";

    public static final String BUNDLE_SEARCH_CIRCLE_HISTORY = "bundle_fragment_search_circle_history";
    /**
     * Same string as BUNDLE_SEARCH_CIRCLE_HISTORY, so both constants read and write one Bundle
     * entry.
     */
    public static final String BUNDLE_SEARCH_CIRCLE_HISTORY_ALT = "bundle_fragment_search_circle_history";

    public static final String BUNDLE_IMAGES_FOLDER_NAME = "bundle_images_folder_name";
    public static final String BUNDLE_PHOTO_PICKED_LIST = "bundle_photo_picked_list";
    public static final String BUNDLE_CIRCLE_SEARCH_TYPE = "bundle_circle_search_type";

    public static final String BUNDLE_NEW_POST_TOPIC_ID = "bundle_new_post_topic_id";

    public static final String KEY_CARD_FROM_STORE = "key_card_from_store";


    /**
     * These keys are lowercase with no separators, unlike the snake_case keys around them; the
     * exact spelling must match on both sides.
     */
    public static final String EXTRA_CIRCLE_ID = "circleid";
    public static final String EXTRA_MAGAZINE_ID = "magazineid";
    public static final String EXTRA_MAGAZINE_STAGE = "magazinestage";
    public static final String EXTRA_MAGAZINE_TITLE = "magazinetitle";
    public static final String EXTRA_MAGAZINE_IMAGE_URL = "magazineimageurl";
    public static final String EXTRA_MAGAZINE_SUB_ID = "magazinesubid";
    public static final String EXTRA_TOPIC_ID = "topicid";
    /**
     * Bundle keys are case-sensitive, so this camel-case key is a different entry from the
     * lowercase "cardid" keys in TaskExtraKeys.
     */
    public static final String EXTRA_CARD_ID_CAMEL = "cardId";

    public static final String EXTRA_SUBSCRIBE_RESULT = "subscribe_result";
    public static final String EXTRA_CATEGORY_LIST = "categoryList";
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_CIRCLE_INFO = "circle_info";
    public static final String EXTRA_TOPIC_FROM_CIRCLE = "topic_from_circle";
    public static final String EXTRA_TOPIC_INFO = "topic_info";
    public static final String EXTRA_COMMENT_FROM_TOPIC = "comment_from_topic";
    public static final String EXTRA_TAG_ID = "tag_id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_KEYWORD = "keyword";
    public static final String EXTRA_SCOPE_LEVEL_IDS = "scope_level_ids";

}
