/*
 * Generic pair of item lists, one under "preItemList" and one under "nextItemList", filled by
 * Gson. Both stay null when their key is absent, because no constructor creates them.
 */
package com.quavivik.league.api.model.page;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageDataModel<T> {

    @SerializedName("preItemList")
    private List<T> mPreItemList;
    @SerializedName("nextItemList")
    private List<T> mNextItemList;

    public List<T> getPreItemList() {
        return mPreItemList;
    }

    public void setPreItemList(List<T> mPreItemList) {
        this.mPreItemList = mPreItemList;
    }

    public List<T> getNextItemList() {
        return mNextItemList;
    }

    public void setNextItemList(List<T> mNextItemList) {
        this.mNextItemList = mNextItemList;
    }
}
