/*
 * Response wrapper that maps the JSON "data" object to a single CommentInfo, which is left null
 * when the key is absent.
 */
package com.quavivik.league.api.model.comment;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class CommentInfoResult extends BaseRequestData {

    @SerializedName("data")
    private CommentInfo mCommentInfo;

    public CommentInfo getCommentInfo() {
        return mCommentInfo;
    }
}
