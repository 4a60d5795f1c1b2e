package com.quavivik.hsbase.api.apimodel;

import com.google.gson.annotations.SerializedName;

/**
 * A reply whose "data" is one object of type D.
 */
public class BaseRequestSingleData<D> extends BaseRequestData
{
    @SerializedName("data")
    private D data;

    public D getData()
    {
        return data;
    }

    public void setData(D data)
    {
        this.data = data;
    }
}
