/*
 * Response wrapper extending BaseRequestData that carries one DailyItem, read by HomeHeaderView's
 * daily-sentence callbacks.
 */
package com.quavivik.normandy.app.daily.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class DailyDetailResult extends BaseRequestData {

    public DailyItem getData() {
        return data;
    }

    public void setData(DailyItem data) {
        this.data = data;
    }

    private DailyItem data;
}
