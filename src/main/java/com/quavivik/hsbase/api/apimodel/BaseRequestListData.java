/*
 * Response model whose JSON "data" field is an object holding a total count and the item array.
 * The getters reach through that RequestListDataWrapper, so callers see a flat list and total.
 * setDatas replaces the whole wrapper, while setTotalCount writes into whichever wrapper is
 * current.
 */
package com.quavivik.hsbase.api.apimodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BaseRequestListData<ListItem extends Serializable> extends BaseRequestData
{
    @SerializedName("data")
    private RequestListDataWrapper<ListItem> mRequestListDataWrapper = new RequestListDataWrapper<>();

    public List<ListItem> getDatas()
    {
        return mRequestListDataWrapper.getDatas();
    }

    public int getTotalCount()
    {
        return mRequestListDataWrapper.getTotalCount();
    }

    public void setDatas(RequestListDataWrapper<ListItem> requestListDataWrapper)
    {
        mRequestListDataWrapper = requestListDataWrapper;
    }

    public void setTotalCount(int count)
    {
        mRequestListDataWrapper.setTotalCount(count);
    }
}
