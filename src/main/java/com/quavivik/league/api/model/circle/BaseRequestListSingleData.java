/*
 * Generic response whose "data" array becomes a List of D, where D must be Serializable. The list
 * starts empty, but setDatas stores whatever it is given, null included.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseRequestListSingleData<D extends Serializable> extends BaseRequestData {
    @SerializedName("data")
    private List<D> mDatas = new ArrayList<D>();

    public List<D> getDatas() {
        return mDatas;
    }

    public void setDatas(List<D> datas) {
        this.mDatas = datas;
    }
}
