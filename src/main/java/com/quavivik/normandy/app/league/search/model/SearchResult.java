package com.quavivik.normandy.app.league.search.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

/**
 * The /Search response: circles and topics that match the keyword.
 */
public class SearchResult extends BaseRequestData {

    private SearchResultData data;

    public SearchResultData getData() {
        return data;
    }

    public void setData(SearchResultData data) {
        this.data = data;
    }
}
