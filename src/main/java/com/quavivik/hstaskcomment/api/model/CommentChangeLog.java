/*
 * Records a signed change in a task's comment count, keyed by task id and sub-task id. The
 * factories give +1 for an added comment and minus the given count for deletions, and
 * checkIsSameCommentParent tells a receiver whether a log belongs to the comment list it shows.
 */
package com.quavivik.hstaskcomment.api.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 保存评论数变化的Model
 */
public class CommentChangeLog implements Serializable {

    public String taskId;
    public String subTaskId;
    public int changeCount = 0;

    /**
     * @param taskId
     * @param subTaskId
     * @param changeCount 评论数变化。
     */
    public CommentChangeLog(String taskId, String subTaskId, int changeCount) {
        this.taskId = taskId;
        this.subTaskId = subTaskId;
        this.changeCount = changeCount;
    }

    public static CommentChangeLog getAddCommentLog(String taskId, String subTaskId) {
        return new CommentChangeLog(taskId, subTaskId, 1);
    }

    public static CommentChangeLog getDeleteCommentLog(String taskId, String subTaskId) {
        return getDeleteCommentLog(taskId, subTaskId, 1);
    }

    public static CommentChangeLog getDeleteCommentLog(String taskId, String subTaskId, int count) {
        // Negates the count, so deleting 3 comments yields changeCount -3.
        return new CommentChangeLog(taskId, subTaskId, -count);
    }

    public static boolean checkIsSameCommentParent(CommentChangeLog log, String taskId, String subTaskId) {
        if (log == null) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so a log with a null subTaskId matches a
        // query whose subTaskId is also null.
        if (TextUtils.equals(taskId, log.taskId) && TextUtils.equals(subTaskId, log.subTaskId)) {
            return true;
        }
        return false;
    }

}
