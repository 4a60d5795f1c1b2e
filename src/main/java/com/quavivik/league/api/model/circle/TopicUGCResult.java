/*
 * Response wrapper whose JSON "data" object becomes a TopicUGC.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.io.Serializable;

public class TopicUGCResult extends BaseRequestData implements Serializable {

    @SerializedName("data")
    private TopicUGC mTopicUGC;

    /**
     * Starts with an empty TopicUGC, so the getter returns an object rather than null unless null
     * is set or deserialized.
     */
    public TopicUGCResult() {
        this.mTopicUGC = new TopicUGC();
    }

    public TopicUGC getTopicUGC() {
        return mTopicUGC;
    }

    public void setTopicUGC(TopicUGC topicUGCResult) {
        this.mTopicUGC = topicUGCResult;
    }
}
