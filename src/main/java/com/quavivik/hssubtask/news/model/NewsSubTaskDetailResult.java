/*
 * Response envelope whose single data item is the news sub-task detail.
 */
package com.quavivik.hssubtask.news.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class NewsSubTaskDetailResult extends BaseRequestSingleData<NewsSubTaskDetailData> {
}
