/*
 * Response whose "data" object becomes a CircleInfo; the constructor creates an empty one first,
 * so getCircleInfo returns non-null even when "data" is missing.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class CircleResult extends BaseRequestData{

    public CircleResult(){
        mCircleInfo = new CircleInfo();
    }

    @SerializedName("data")
    private CircleInfo mCircleInfo;

    public CircleInfo getCircleInfo() {
        return mCircleInfo;
    }
}
