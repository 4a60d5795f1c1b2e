package com.quavivik.league.api.model.circle;

import com.google.gson.a.c;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class CircleResult extends BaseRequestData{

    /**
     * Creates an empty CircleInfo so getCircleInfo returns an object before any data is assigned.
     * The field itself has no initializer.
     */
    public CircleResult(){
        mCircleInfo = new CircleInfo();
    }

    @c(a = "data")
    private CircleInfo mCircleInfo;

    public CircleInfo getCircleInfo() {
        return mCircleInfo;
    }
}
