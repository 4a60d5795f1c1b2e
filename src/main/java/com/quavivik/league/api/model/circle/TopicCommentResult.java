/*
 * Response whose "data" object becomes one TopicComment; with no default, getTopicComment returns
 * null when the key is missing.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class TopicCommentResult extends BaseRequestData {

    @SerializedName("data")
    private TopicComment mTopicComment;

    public TopicComment getTopicComment() {
        return mTopicComment;
    }

    public void setTopicComment(TopicComment topicComment) {
        mTopicComment = topicComment;
    }
}
