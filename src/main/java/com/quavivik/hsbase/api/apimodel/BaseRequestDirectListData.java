/*
 * Response model whose JSON "data" field is a plain array of items, parsed straight into a list.
 * The list starts empty, so getDatas does not return null when the field is absent.
 */
package com.quavivik.hsbase.api.apimodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseRequestDirectListData<D extends Serializable> extends BaseRequestData
{
    @SerializedName("data")
    private List<D> mDatas = new ArrayList<>();

    public List<D> getDatas()
    {
        return mDatas;
    }

    public void setDatas(List<D> datas)
    {
        mDatas = datas;
    }
}
