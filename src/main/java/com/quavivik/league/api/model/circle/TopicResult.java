/*
 * Response whose "data" object becomes one TopicInfo, or null when the key is absent.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class TopicResult extends BaseRequestData {

    @SerializedName("data")
    private TopicInfo mTopicInfo;

    public TopicInfo getTopicInfo() {
        return mTopicInfo;
    }
}
