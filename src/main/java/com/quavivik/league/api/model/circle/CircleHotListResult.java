/*
 * Response whose "data" array becomes a list of CircleInfo; with no initializer, the getter
 * returns null when "data" is absent.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.List;

public class CircleHotListResult extends BaseRequestData {

    @SerializedName("data")
    private List<CircleInfo> mCircleInfos;

    public List<CircleInfo> getCircleInfos() {
        return mCircleInfos;
    }
}
