package com.quavivik.league.api.model.circle;

import com.google.gson.a.c;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class CircleMessageResult extends BaseRequestData {
    /**
     * No default, so getCircleMessage returns null until data is assigned.
     */
    @c(a = "data")
    private CircleMessage mCircleMessage;

    public CircleMessage getCircleMessage() {
        return mCircleMessage;
    }
}
