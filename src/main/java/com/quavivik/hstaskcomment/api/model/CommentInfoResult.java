/*
 * Response wrapper whose "data" key is deserialized into a single CommentInfo, read back with
 * getCommentInfo.
 */
package com.quavivik.hstaskcomment.api.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class CommentInfoResult extends BaseRequestData {

    @SerializedName("data")
    private CommentInfo mCommentInfo;

    public CommentInfo getCommentInfo() {
        return mCommentInfo;
    }
}
