package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 获取自己加入的圈子关系列表
 *
 */
public class MyCircleRelationResult extends BaseRequestListData<CircleRelation> {
}
