/*
 * List response whose items are SocietyRecommendCircleItem, in the shape BaseRequestListData
 * defines.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class RecommendCircleListResult extends BaseRequestListData<SocietyRecommendCircleItem> {
}
