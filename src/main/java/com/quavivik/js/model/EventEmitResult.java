/*
 * Pairs an event name with an argument object, mapped by Gson from the eventName and eventArg
 * keys.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * 事件发送结果
 * </p>
 */
public class EventEmitResult implements BaseJSModelData
{

    /**
     * 事件名
     */
    @SerializedName("eventName")
    private String mEventName;
    /**
     * 回调参数
     */
    @SerializedName("eventArg")
    private JsonObject mData;

    public String getEventName()
    {
        return mEventName;
    }

    public void setEventName(String mEventName)
    {
        this.mEventName = mEventName;
    }

    /**
     * Returns eventArg as a Gson JsonObject tree rather than a typed model, so readers pick its
     * fields by name; null when the key is absent.
     */
    public JsonObject getData()
    {
        return mData;
    }

    public void setData(JsonObject mData)
    {
        this.mData = mData;
    }
}
