/*
 * Holds a circle result wrapper and a topic result wrapper so one search response can carry both
 * kinds; either field stays null until its setter runs.
 */
package com.quavivik.normandy.app.league.search.model;

import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.TopicInfo;

import java.io.Serializable;

/**
 * 搜索结果数据model
 */
public class SearchResultData implements Serializable {
    /**
     * The setters store the given wrapper objects by reference, without copying them.
     */
    private SearchResultWrapper<CircleInfo> circles;
    private SearchResultWrapper<TopicInfo> topics;

    public SearchResultWrapper<CircleInfo> getCircles() {
        return circles;
    }

    public void setCircles(SearchResultWrapper<CircleInfo> circles) {
        this.circles = circles;
    }

    public SearchResultWrapper<TopicInfo> getTopics() {
        return topics;
    }

    public void setTopics(SearchResultWrapper<TopicInfo> topics) {
        this.topics = topics;
    }
}
