/*
 * Reads a circle topic response whose "data" object carries two things: a topic list wrapped with
 * its total count, and a separate list of top topics. The public getters reach through the private
 * wrapper, so callers never handle the nested JSON shape.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.league.api.model.RequestListDataWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleTopicListResult extends BaseRequestData {
    @SerializedName("data")
    private CircleTopicWrapper mCircleTopicWrapper = new CircleTopicWrapper();

    public List<TopicInfo> getTopics() {
        return mCircleTopicWrapper.getTopicListWrapper().getDatas();
    }

    public int getTopicTotalCount() {
        return mCircleTopicWrapper.getTopicListWrapper().getTotalCount();
    }

    public List<TopicInfo> getTopTopics() {
        return mCircleTopicWrapper.gettopTopicInfos();
    }

    /**
     * Mirrors the nested "data" object: "topicList" maps to the list wrapper, which has a total
     * count, and "topTopicList" maps to a plain list.
     */
    private class CircleTopicWrapper implements Serializable {
        @SerializedName("topicList")
        private RequestListDataWrapper<TopicInfo> mTopicListWrapper = new RequestListDataWrapper<TopicInfo>();

        @SerializedName("topTopicList")
        private List<TopicInfo> mTopTopicInfos = new ArrayList<TopicInfo>();

        public RequestListDataWrapper<TopicInfo> getTopicListWrapper() {
            return mTopicListWrapper;
        }

        public List<TopicInfo> gettopTopicInfos() {
            return mTopTopicInfos;
        }
    }
}
