/*
 * Holds one BI event parsed from JSON by Gson: the event_id and type_id keys fill the two ID
 * strings, and the data object fills a string-to-string map.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

/**
 * <b>类描述</b>
 * <p>
 * BI 事件
 * </p>
 */
public class BIEvent implements BaseJSModelData
{

    /**
     * 事件ID
     */
    @SerializedName("event_id")
    private String mEventID;
    /**
     * 类型ID
     */
    @SerializedName("type_id")
    private String mTypeID;
    /**
     * 字段
     */
    @SerializedName("data")
    private HashMap<String, String> mData;

    public String getEventID()
    {
        return mEventID;
    }

    public void setEventID(String mEventID)
    {
        this.mEventID = mEventID;
    }

    public String getTypeID()
    {
        return mTypeID;
    }

    public void setTypeID(String mTypeID)
    {
        this.mTypeID = mTypeID;
    }

    /**
     * Null when the data key is absent. Gson reads each map value as a string, so numbers and
     * booleans arrive as their text, while a nested object or array makes parsing fail.
     */
    public HashMap<String, String> getData()
    {
        return mData;
    }

    public void setData(HashMap<String, String> mData)
    {
        this.mData = mData;
    }
}
