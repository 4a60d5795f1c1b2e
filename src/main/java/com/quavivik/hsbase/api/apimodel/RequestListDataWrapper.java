/*
 * Holds one page of list results as Gson parses the nested "data" object, for BaseRequestListData
 * to expose. SwipeListRequest passes totalCount to the list view together with the items. When the
 * JSON lacks them, the count stays 0 and the item list stays empty.
 */
package com.quavivik.hsbase.api.apimodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestListDataWrapper<D extends Serializable> implements Serializable
{
    @SerializedName("totalCount")
    private int mTotalCount;

    @SerializedName("data")
    private List<D> mDatas = new ArrayList<>();

    public int getTotalCount()
    {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount)
    {
        mTotalCount = totalCount;
    }

    public List<D> getDatas()
    {
        return mDatas;
    }

    public void setDatas(List<D> datas)
    {
        mDatas = datas;
    }
}
