package com.quavivik.hsbase.api.apimodel;

import com.google.gson.a.c;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One batch of items plus the total count that SwipeListRequest passes to setData.
 */
public class RequestListDataWrapper<D extends Serializable> implements Serializable
{
    @c(a = "totalCount")
    private int mTotalCount;

    @c(a = "data")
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
