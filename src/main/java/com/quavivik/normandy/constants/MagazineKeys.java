/*
 * String keys for bundles, intents and saved search history in the magazine and circle screens,
 * plus two request codes.
 */
package com.quavivik.normandy.constants;

public class MagazineKeys {

    public static final String SCOPE_LEVEL = "scope_level";

    /**
     * Same string as IntentKeys.SCOPE, so either constant reads the same extra.
     */
    public static final String SCOPE = "scope";

    public static final String APPRAISAL_NEED_BACK = "appraisal_need_back";

    /**
     * The two codes, 21201 and 21202, are distinct, so a result handler can tell the two requests
     * apart.
     */
    public static final int REQUEST_CODE_ONE = 21201;

    public static final int REQUEST_CODE_TWO = 21202;

    public static final String INTENT_TOPIC_COME_FROM = "intent_topic_come_from";

    public static final String MAGAZINE = "magazine";

    // 搜索圈子和帖子界面缓存的KEY
    public static final String BUNDLE_SEARCH_CIRCLE_HISTORY = "bundle_fragment_search_circle_history";

    /**
     * Same value as BUNDLE_SEARCH_CIRCLE_HISTORY, so both constants address the same cached entry.
     */
    public static final String BUNDLE_SEARCH_CIRCLE_HISTORY_KEY = "bundle_fragment_search_circle_history";

    public static final String BUNDLE_IMAGES_FOLDER_NAME = "bundle_images_folder_name";

    public static final String BUNDLE_PHOTO_PICKED_LIST = "bundle_photo_picked_list";

    public static final String BUNDLE_CIRCLE_SEARCH_TYPE = "bundle_circle_search_type";

    public static final String BUNDLE_NEW_POST_TOPIC_ID = "bundle_new_post_topic_id";

    public static final String KEY_CARD_FROM_STORE = "key_card_from_store";

    public static final String CIRCLE_ID = "circleid";

    public static final String MAGAZINE_ID = "magazineid";

    public static final String MAGAZINE_STAGE = "magazinestage";

    public static final String MAGAZINE_TITLE = "magazinetitle";

    public static final String MAGAZINE_IMAGE_URL = "magazineimageurl";

    public static final String MAGAZINE_SUB_ID = "magazinesubid";

    public static final String TOPIC_ID = "topicid";

    /**
     * Keys are case-sensitive, so "cardId" here is a different key from IntentKeys.CARD_ID's
     * "cardid"; the writer and the reader must use the same constant.
     */
    public static final String CARD_ID_CAMEL = "cardId";

    public static final String SUBSCRIBE_RESULT = "subscribe_result";

    /**
     * Also camel case, so it must be looked up with this exact spelling.
     */
    public static final String CATEGORY_LIST = "categoryList";

    public static final String TAB = "tab";

    public static final String CIRCLE_INFO = "circle_info";

    public static final String TOPIC_FROM_CIRCLE = "topic_from_circle";

    public static final String TOPIC_INFO = "topic_info";

    public static final String COMMENT_FROM_TOPIC = "comment_from_topic";

    public static final String TAG_ID = "tag_id";

    public static final String TYPE = "type";

    public static final String KEYWORD = "keyword";

    public static final String SCOPE_LEVEL_IDS = "scope_level_ids";

}
