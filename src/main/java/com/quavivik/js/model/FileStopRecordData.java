/*
 * Holds the three callbacks for file.stopRecord, read by Gson from the success, cancel and fail
 * keys and kept as strings.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * file.stopRecord 数据
 * </p>
 */
public class FileStopRecordData implements BaseJSModelData
{
    /**
     * 录音成功回调
     */
    @SerializedName("success")
    private String mSuccessCallback;
    /**
     * 取消录音的回调
     */
    @SerializedName("cancel")
    private String mCancelCallback;
    /**
     * 录音失败回调
     */
    @SerializedName("fail")
    private String mFailCallback;

    /**
     * Each getter returns null when its key is absent, so code that calls a callback by name has
     * to allow for a missing one.
     */
    public String getSuccessCallback()
    {
        return mSuccessCallback;
    }

    public void setSuccessCallback(String mSuccessCallback)
    {
        this.mSuccessCallback = mSuccessCallback;
    }

    /**
     * Kept apart from the fail callback, so the two outcomes can be routed to different scripts.
     */
    public String getCancelCallback()
    {
        return mCancelCallback;
    }

    public void setCancelCallback(String mCancelCallback)
    {
        this.mCancelCallback = mCancelCallback;
    }

    public String getFailCallback()
    {
        return mFailCallback;
    }

    public void setFailCallback(String mFailCallback)
    {
        this.mFailCallback = mFailCallback;
    }
}
