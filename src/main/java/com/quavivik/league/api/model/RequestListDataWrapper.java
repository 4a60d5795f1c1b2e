/*
 * Carries one page of items together with the server's totalCount, bound to the JSON keys
 * totalCount and data.
 */
package com.quavivik.league.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestListDataWrapper<D extends Serializable> implements Serializable {
    @SerializedName(value = "totalCount")
    private int mTotalCount;

    /**
     * Starts as an empty ArrayList, so a new wrapper returns an empty list rather than null.
     * setDatas stores the given reference without copying it.
     */
    @SerializedName(value = "data")
    private List<D> mDatas = new ArrayList<D>();

    public int getTotalCount() {
        return mTotalCount;
    }

    public List<D> getDatas() {
        return mDatas;
    }

    public void setTotalCount(int mTotalCount) {
        this.mTotalCount = mTotalCount;
    }

    public void setDatas(List<D> mDatas) {
        this.mDatas = mDatas;
    }
}
