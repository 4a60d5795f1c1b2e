/*
 * Binds BaseRequestListData to CircleInfo and adds no members.
 */
package com.quavivik.league.api.model.circle;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class CircleListResult extends BaseRequestListData<CircleInfo> {

}
