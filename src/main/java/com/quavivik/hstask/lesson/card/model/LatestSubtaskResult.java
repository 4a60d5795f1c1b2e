/*
 * Response wrapper that adds one LatestSubtaskData payload, reached through getData and setData,
 * to what BaseRequestData carries.
 */
package com.quavivik.hstask.lesson.card.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class LatestSubtaskResult extends BaseRequestData {

    private LatestSubtaskData data;

    public LatestSubtaskData getData() {
        return data;
    }

    public void setData(LatestSubtaskData data) {
        this.data = data;
    }
}
