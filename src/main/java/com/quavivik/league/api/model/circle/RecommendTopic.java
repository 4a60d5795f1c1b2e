/*
 * Response for recommended topics. Its JSON "data" object wraps a nested "data" array of
 * TopicInfo, and a top-level totalCount sits beside it. No field has a default, so missing keys
 * leave the wrapper or list null and the count 0.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.List;

/**
 * 圈子推荐话题信息
 */
public class RecommendTopic extends BaseRequestData {

    @SerializedName("data")
    private TopicInfoWrapper mTopicInfoWrappers;

    @SerializedName("totalCount")
    private int mTotalCount;

    /**
     * A non-static inner class, so each instance belongs to an enclosing RecommendTopic, and
     * outside code must create it through one.
     */
    public class TopicInfoWrapper {
        @SerializedName("data")
        private List<TopicInfo> mTopicInfos;

        public List<TopicInfo> getTopicInfos() {
            return mTopicInfos;
        }

        public void setTopicInfos(List<TopicInfo> topicInfos) {
            mTopicInfos = topicInfos;
        }
    }

    public TopicInfoWrapper getTopicInfoWrappers() {
        return mTopicInfoWrappers;
    }

    public void setTopicInfoWrappers(TopicInfoWrapper mTopicInfoWrappers) {
        this.mTopicInfoWrappers = mTopicInfoWrappers;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }
}
