/*
 * Base response model that Gson fills from the JSON fields traceid, status, message,
 * startTimestamp and endTimestamp; the request callbacks read it through getCode and getMessage.
 * The string fields start empty rather than null, and the code starts at -1. Gson only writes
 * fields present in the input, so any field missing from the JSON keeps these defaults.
 */
package com.quavivik.hsbase.api.apimodel;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsinterface.http.AbsRequestData;

public class BaseRequestData extends AbsRequestData
{
    private static final long serialVersionUID = 9158665957446768147L;
    @SerializedName("traceid")
    private String mTraceId = "";
    @SerializedName("status")
    private int mCode;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("startTimestamp")
    private String mStartTimeStamp = "";
    @SerializedName("endTimestamp")
    private String mEndTimeStamp = "";

    public BaseRequestData()
    {
        // Until a status is set or parsed, the code reads -1 rather than Java's default of 0.
        mCode = -1;
        mMessage = "";
    }

    /**
     * 获取请求ID
     *
     * @return
     */
    public String getTraceId()
    {
        return mTraceId;
    }

    /**
     * 设置请求ID
     *
     * @param traceId
     */
    public void setTraceId(String traceId)
    {
        mTraceId = traceId;
    }

    /**
     * 获取请求开始时间戳
     *
     * @return
     */
    public String getStartTimeStamp()
    {
        return mStartTimeStamp;
    }

    /**
     * 设置请求开始时间戳
     *
     * @param startTimeStamp
     */
    public void setStartTimeStamp(String startTimeStamp)
    {
        mStartTimeStamp = startTimeStamp;
    }

    /**
     * 获取请求结束时间戳
     *
     * @return
     */
    public String getEndTimeStamp()
    {
        return mEndTimeStamp;
    }

    /**
     * 设置请求结束时间戳
     *
     * @param endTimeStamp
     */
    public void setEndTimeStamp(String endTimeStamp)
    {
        mEndTimeStamp = endTimeStamp;
    }

    /**
     * 获取状态码
     *
     * @return
     */
    @Override
    public int getCode()
    {
        return mCode;
    }

    /**
     * 设置状态码
     *
     * @param code
     */
    @Override
    public void setCode(int code)
    {
        mCode = code;
    }

    /**
     * 获取信息
     *
     * @return
     */
    @Override
    public String getMessage()
    {
        return mMessage;
    }

    /**
     * 设置信息
     *
     * @param message
     */
    @Override
    public void setMessage(String message)
    {
        mMessage = message;
    }


}
