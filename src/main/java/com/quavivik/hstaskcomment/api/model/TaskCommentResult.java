/*
 * Single-comment response: the JSON data field is read into a TaskComment, and the rest is handled
 * by BaseRequestData.
 */
package com.quavivik.hstaskcomment.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class TaskCommentResult extends BaseRequestData {

    @SerializedName("data")
    private TaskComment mTaskComment;

    public TaskComment getTaskComment() {
        return mTaskComment;
    }

    public void setTaskComment(final TaskComment taskComment) {
        this.mTaskComment = taskComment;
    }
}
