/*
 * Maps which parts a comment input holds (images, text and recorded voice) to a content-type
 * string. It checks the three-part combination first, then the pairs, then the single parts.
 */
package com.quavivik.league.utils;

import android.text.TextUtils;

import com.quavivik.comment.input.model.CommentInput;

/***********************************************
 * @description :  计算contentype规则工具
 *
 ***********************************************
 ***********************************************/
public class ContentTypeResolver {

    public static final String KEY_COME_FROM = "key_come_form_normandy";

    /**
     * 根据评论 input的类型 来决定评论 contentype字段
     *
     * @param commentInput 评论输入
     * @return contentype
     */
    public static String resolveContentType(CommentInput commentInput) {
        // Order matters because combinations come before single parts: images plus voice without
        // text yields "pic&voc", and an input with none of the three gives "". Text and voice
        // count as present when non-null and non-empty, and images when the path list is not
        // empty.
        if (!ListUtils.isEmpty(commentInput.getImageFilePaths())
                && !TextUtils.isEmpty(commentInput.getInputText())
                && !TextUtils.isEmpty(commentInput.getRecordVoicePath())) {
            return "pic&voc&text";
        } else if (!ListUtils.isEmpty(commentInput.getImageFilePaths())
                && !TextUtils.isEmpty(commentInput.getInputText())) {
            return "pic&text";
        } else if (!ListUtils.isEmpty(commentInput.getImageFilePaths())
                && !TextUtils.isEmpty(commentInput.getRecordVoicePath())) {
            return "pic&voc";
        } else if (!TextUtils.isEmpty(commentInput.getRecordVoicePath())
                && !TextUtils.isEmpty(commentInput.getInputText())) {
            return "voc&text";
        } else if (!ListUtils.isEmpty(commentInput.getImageFilePaths())) {
            return "pic";
        } else if (!TextUtils.isEmpty(commentInput.getInputText())) {
            return "text";
        } else if (!TextUtils.isEmpty(commentInput.getRecordVoicePath())) {
            return "voc";
        } else {
            return "";
        }
    }

}
