/*
 * String keys and integer constants shared by the comment code. The TYPE_ and LEVEL_ groups use
 * the same values 0, 1 and 2 for topic, comment and reply, so one can stand in for the other by
 * value.
 */
package com.quavivik.hstaskcomment;

public class TaskCommentKeys {

    public static final String TASK_ID_KEY = "task_comment_task_id";
    public static final String SUB_TASK_ID_KEY = "task_comment_sub_task_id";
    public static final String TASK_COMMENT_ID_KEY = "task_comment_id";
    public static final String SHOW_COMMENTS_DIRECTLY_KEY = "show_comments_directly_key";
    public static final String COMMENT_ID_KEY = "commentid";
    public static final String TOPIC_KEY = "topicKey";
    public static final String REPLIED_COMMENT_KEY = "repliedCommentKey";//被回复的评论
    public static final String COMMENT_KEY = "commentKey";
    public static final String COMMENT_LEVEL_KEY = "commentLevel";
    public static final String GRADE_COMMENT_MODIFY_LIST_KEY = "gradeCommentModifyList";
    public static final String CONTENT_ID_KEY = "contentId";
    public static final String TYPE_KEY = "typeKey";

    /**
     * A fixed bound of 200 that callers compare comment input against.
     */
    public static final int MAX_COMMENT_LENGTH = 200;

    /** 话题 */
    public static final int TYPE_TOPIC = 0;
    /** 评论 */
    public static final int TYPE_COMMENT = 1;
    /** 回复 */
    public static final int TYPE_REPLY = 2;

    /** 话题 */
    public static final int LEVEL_TOPIC = 0;
    /** 评论 */
    public static final int LEVEL_COMMENT = 1;
    /** 回复 */
    public static final int LEVEL_REPLY = 2;

    /**
     * Two distinct codes, 1101 and 1102, that let a caller tell the two flows apart; they must
     * stay unequal.
     */
    public static final int REQUEST_CODE_COMMENT = 1101;
    public static final int REQUEST_CODE_GRADE_COMMENT = 1102;

    public static final int HIGHLIGHT_COLOR = 0xFEEFCFFB;
    public static final int HIGHLIGHT_BG_COLOR = 0xFFFF5FFA;

}
