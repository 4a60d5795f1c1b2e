package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 话题评论列表
 */
public class TopicCommentListResult extends BaseRequestListData<TopicComment> {
}
