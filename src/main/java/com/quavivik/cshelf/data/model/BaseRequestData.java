/*
 * Carries the common fields of an API payload, which Gson maps from the keys traceid,
 * startTimestamp, endTimestamp, status and message, with a getter and setter for each field. Four
 * of these methods override the AbsRequestData contract for the code and the message. The text
 * fields start empty and the code starts at -1 until it is set or filled in from the payload.
 */
package com.quavivik.cshelf.data.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsinterface.http.AbsRequestData;

/**
 * API Base Request Data
 */

public class BaseRequestData extends AbsRequestData {

    private static final long serialVersionUID = 9158665957446768147L;

    /**
     * Trace ID
     */
    @SerializedName("traceid")
    private String mTraceId = "";
    /**
     * REST 请求开始时间戳
     */
    @SerializedName("startTimestamp")
    private String mStartTimeStamp = "";
    /**
     * REST 请求结束时间戳
     */
    @SerializedName("endTimestamp")
    private String mEndTimeStamp = "";
    /**
     * REST 请求结果码
     */
    @SerializedName("status")
    private int mCode = -1;
    /**
     * REST 请求错误消息
     */
    @SerializedName("message")
    private String mMessage = "";

    public String getTraceId() {
        return mTraceId;
    }

    public String getStartTimeStamp() {
        return mStartTimeStamp;
    }

    public String getEndTimeStamp() {
        return mEndTimeStamp;
    }

    /**
     * Returns -1 when neither setCode nor the parsed payload has supplied a status value.
     */
    @Override
    public int getCode() {
        return mCode;
    }

    public void setTraceId(String traceId) {
        mTraceId = traceId;
    }

    public void setStartTimeStamp(String startTimeStamp) {
        mStartTimeStamp = startTimeStamp;
    }

    public void setEndTimeStamp(String endTimeStamp) {
        mEndTimeStamp = endTimeStamp;
    }

    @Override
    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(String message) {
        mMessage = message;
    }

}
