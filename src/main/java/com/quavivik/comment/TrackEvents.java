package com.quavivik.comment;

/**
 * Tracking event names. Only the string values are seen outside this class, so rename constants
 * freely but keep the strings stable.
 */
public class TrackEvents {
    // Topic 录音评论
    public static final String topicReplyRecord = "society_topic_reply_record";
    // Topic 录音评论 - 开始录音
    public static final String topicRecordStart = "society_topic_record_start";
    // Topic 录音评论 - 录音完成
    public static final String replyRecordDone = "society_reply_record_done";
    // TOPIC 图片评论
    public static final String topicReplyPicture = "society_topic_reply_picture";
    // TOPIC 图片评论 - 添加照片
    public static final String topicReplyPictureAdd = "society_topic_reply_picture_add";
    // Topic 评论 - 发表
    public static final String topicReplyPost = "society_topic_reply_post";
    // POST 补录音
    public static final String postAddRecord = "post_add_record";
    // POST 补录音 - 开始录音
    public static final String postRecordStart = "post_record_start";
    // POST 补录音 - 录音完成
    public static final String postAddRecordDone = "post_add_record_done";
    // POST 后期补充图片
    public static final String postAddPicture = "post_add_picture";
    // POST 后期补充图片 - 添加图片
    public static final String postAddPictureAdd = "post_add_picture_add";
    public static final String postAddTab = "post_add_tab";
}
