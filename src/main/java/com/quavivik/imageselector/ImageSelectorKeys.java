/*
 * String keys for Intent extras and Bundle arguments used across the selector, plus two request
 * codes. In the shown activities and fragment, the picked list, max count and open type travel
 * into the screens, and the chosen images come back under the search-history key.
 */
package com.quavivik.imageselector;

/**
 * 描述:图片选择器相关的参数KEY
 */
public class ImageSelectorKeys {

    public static final String CARD_ID = "cardId";
    public static final String SUBSCRIBE_RESULT = "subscribe_result";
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
    public static final String SCOPE_LEVEL = "scope_level";
    public static final String SCOPE = "scope";
    public static final String APPRAISAL_NEED_BACK = "appraisal_need_back";
    public static final int REQUEST_CODE_FIRST = 21201;
    public static final int REQUEST_CODE_SECOND = 21202;

    //帖子是从哪里过来的
    public static final String TOPIC_COME_FROM = "intent_topic_come_from";
    //帖子来自杂志
    public static final String MAGAZINE = "magazine";
    // 下面将搜索与图片选择的的 EXTRA KEY 通用
    public static final String EXTRA_SEARCH_HISTORY = "bundle_fragment_search_circle_history";
    /**
     * Has the same string value as EXTRA_SEARCH_HISTORY. SelectImagesActivity and
     * SelectImagesFragment write their result under this alias, and
     * SelectCameraOrAlbumBlankActivity reads it back under EXTRA_SEARCH_HISTORY, so changing only
     * one of the two values breaks that hand-off.
     */
    public static final String EXTRA_SEARCH_HISTORY_ALIAS = "bundle_fragment_search_circle_history";

    public static final String EXTRA_IMAGES_FOLDER_NAME = "bundle_images_folder_name";

    /**
     * Carries an ArrayList of ImageItem as a Serializable extra into both activities.
     */
    public static final String EXTRA_PHOTO_PICKED_LIST = "bundle_photo_picked_list";
    public static final String EXTRA_SELECT_IMAGE_MAX_COUNT = "key_select_image_max_count";
    /**
     * Holds one of the ImageSelectorConfig OPTION values.
     */
    public static final String EXTRA_SELECT_IMAGE_TYPE = "key_select_image_type";

    public static final String EXTRA_CIRCLE_SEARCH_TYPE = "bundle_circle_search_type";
    public static final String EXTRA_NEW_POST_TOPIC_ID = "bundle_new_post_topic_id";

    public static final String EXTRA_CARD_FROM_STORE = "key_card_from_store";

    public static final String CIRCLE_ID = "circleid";
    public static final String MAGAZINE_ID = "magazineid";
    public static final String MAGAZINE_STAGE = "magazinestage";
    public static final String MAGAZINE_TITLE = "magazinetitle";
    public static final String MAGAZINE_IMAGE_URL = "magazineimageurl";
    public static final String MAGAZINE_SUB_ID = "magazinesubid";
    public static final String TOPIC_ID = "topicid";
    public static final String TOPIC_KEY = "topicKey";
    public static final String COMMENT_ID = "commentid";
    public static final String REPLIED_COMMENT_KEY = "repliedCommentKey";
    public static final String COMMENT_KEY = "commentKey";
    public static final String COMMENT_LEVEL = "commentLevel";
    public static final String GRADE_COMMENT_MODIFY_LIST = "gradeCommentModifyList";
    public static final String CONTENT_ID = "contentId";
    public static final String TYPE_KEY = "typeKey";
    public static final String SHOW_COMMENTS_DIRECTLY_KEY = "show_comments_directly_key";
    public static final String SHOW_COMMENTS_SHOW_KEYBOARD = "show_comments_show_keyboard";
}
