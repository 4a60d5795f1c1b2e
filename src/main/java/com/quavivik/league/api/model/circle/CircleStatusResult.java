/*
 * Holds a response whose JSON "data" array becomes a list of CircleStatus; the list starts empty,
 * so the getter still returns a list when the key is absent.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子状态列表
 */
public class CircleStatusResult extends BaseRequestData {

    @SerializedName("data")
    private List<CircleStatus> mCircleStatuses = new ArrayList<CircleStatus>();

    public List<CircleStatus> getCircleStatuses() {
        return mCircleStatuses;
    }
}
