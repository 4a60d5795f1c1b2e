/*
 * Search response holding a circle list and a topic list under "data", each wrapped in a
 * RequestListDataWrapper that also carries a total count. The four getters read through
 * searchResult(), which substitutes a fresh empty SearchResult when mSearchResult is null.
 */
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

    /**
     * The substitute is created on each call and never stored, so lists returned from the fallback
     * are not kept between calls.
     */
    private SearchResult searchResult() {
        return mSearchResult != null ? mSearchResult : new SearchResult();
    }

    public List<CircleInfo> getCircleList() {
        return searchResult().mCircleListWrapper.getDatas();
    }

    public int getCircleListTotalCount() {
        return searchResult().mCircleListWrapper.getTotalCount();
    }

    public List<TopicInfo> getTopicList() {
        return searchResult().mTopicListWrapper.getDatas();
    }

    public int getTopicTotalCount() {
        return searchResult().mTopicListWrapper.getTotalCount();
    }

    /**
     * Static, so it can be built on its own through its no-argument constructor. Both wrappers
     * start as new objects so the getters have something to read.
     */
    private static class SearchResult implements Serializable {

        /**
         * The keys circleList and topicList sit inside the "data" object, not at the top level.
         */
        @SerializedName("circleList")
        private RequestListDataWrapper<CircleInfo> mCircleListWrapper = new RequestListDataWrapper<>();

        @SerializedName("topicList")
        private RequestListDataWrapper<TopicInfo> mTopicListWrapper = new RequestListDataWrapper<>();

    }

}
