/*
 * Shared string keys and integer codes for circle, topic, magazine and search screens. Keeping
 * them here means the code that writes a value and the code that reads it use the same literal.
 * The class holds only constants and has no behavior.
 */
package com.quavivik.hssubtask.constants;

public class CircleIntentKeys {

    public static final String scopeLevelExtra = "scope_level";
    /**
     * Same text as TaskIntentKeys.scopeExtra, so both classes address the same entry.
     */
    public static final String scopeExtra = "scope";

    public static final String appraisalNeedBack = "appraisal_need_back";

    public static final int requestCodeOne = 21201;
    public static final int requestCodeTwo = 21202;

    public static final String intentTopicComeFrom = "intent_topic_come_from";

    public static final String magazineType = "magazine";

    public static final String bundleSearchCircleHistory = "bundle_fragment_search_circle_history";
    /**
     * Holds exactly the same string as bundleSearchCircleHistory, so a value stored under either
     * name is read back under the other.
     */
    public static final String bundleSearchCircleHistoryAlt = "bundle_fragment_search_circle_history";

    public static final String bundleImagesFolderName = "bundle_images_folder_name";

    public static final String bundlePhotoPickedList = "bundle_photo_picked_list";

    public static final String bundleCircleSearchType = "bundle_circle_search_type";

    public static final String bundleNewPostTopicId = "bundle_new_post_topic_id";

    public static final String keyCardFromStore = "key_card_from_store";

    /**
     * The id keys from here on are lowercase with no separator, unlike the snake_case bundle keys
     * above, so each must be copied exactly.
     */
    public static final String circleIdExtra = "circleid";
    public static final String magazineIdExtra = "magazineid";
    public static final String magazineStageExtra = "magazinestage";
    public static final String magazineTitleExtra = "magazinetitle";
    public static final String magazineImageUrlExtra = "magazineimageurl";
    public static final String magazineSubIdExtra = "magazinesubid";
    public static final String topicIdExtra = "topicid";
    /**
     * Uses a capital I, so it is a different key from the all-lowercase cardid in TaskIntentKeys,
     * because keys match only on exact case.
     */
    public static final String cardIdExtra = "cardId";

    public static final String subscribeResultExtra = "subscribe_result";

    public static final String categoryListExtra = "categoryList";

    public static final String tabExtra = "tab";

    public static final String circleInfoExtra = "circle_info";

    public static final String topicFromCircle = "topic_from_circle";

    public static final String topicInfoExtra = "topic_info";

    public static final String commentFromTopic = "comment_from_topic";

    public static final String tagIdExtra = "tag_id";

    public static final String typeExtra = "type";
    public static final String keywordExtra = "keyword";
    public static final String scopeLevelIdsExtra = "scope_level_ids";
}
