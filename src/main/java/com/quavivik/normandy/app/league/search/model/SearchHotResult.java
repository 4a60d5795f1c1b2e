/*
 * Carries hot-search entries as a list of SearchHotResultData, added to the fields inherited from
 * BaseRequestData.
 */
package com.quavivik.normandy.app.league.search.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;

/**
 * 热门搜索数据
 */

public class SearchHotResult extends BaseRequestData {

    private ArrayList<SearchHotResultData> data;

    public ArrayList<SearchHotResultData> getData() {
        return data;
    }

    public void setData(ArrayList<SearchHotResultData> data) {
        this.data = data;
    }
}
