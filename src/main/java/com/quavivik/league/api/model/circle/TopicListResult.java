package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 话题列表
 */
public class TopicListResult extends BaseRequestListData<TopicInfo> {
}
