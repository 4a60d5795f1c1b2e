package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.league.api.model.RequestListDataWrapper;

import java.io.Serializable;
import java.util.List;

public class CircleSearchResult extends BaseRequestData {

    @SerializedName("data")
    private SearchResult mSearchResult = new SearchResult();

    public CircleSearchResult() {

    }

    public List<CircleInfo> getCircleList() {
        return mSearchResult.mCircleListWrapper.getDatas();
    }

    public int getCircleListTotalCount() {
        return mSearchResult.mCircleListWrapper.getTotalCount();
    }

    public List<TopicInfo> getTopicList() {
        return mSearchResult.mTopicListWrapper.getDatas();
    }

    public int getTopicTotalCount() {
        return mSearchResult.mTopicListWrapper.getTotalCount();
    }

    /**
     * Not static, so it holds its enclosing result. Both wrappers start as new objects so the
     * getters have something to read.
     */
    private class SearchResult implements Serializable {

        @SerializedName("circleList")
        private RequestListDataWrapper<CircleInfo> mCircleListWrapper = new RequestListDataWrapper<>();

        @SerializedName("topicList")
        private RequestListDataWrapper<TopicInfo> mTopicListWrapper = new RequestListDataWrapper<>();

    }

}
