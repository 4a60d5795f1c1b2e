package com.quavivik.hstask.search.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * 搜索热词
 */
public class SearchHotResult extends BaseRequestSingleData<SearchHotResultData> {

}
