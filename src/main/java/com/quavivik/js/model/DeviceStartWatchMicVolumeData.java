/*
 * Holds the arguments for watching microphone volume, parsed by Gson: a frequency plus three
 * callback strings taken from the onChange, success and fail keys.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * 设备开始监听音量数据
 * </p>
 */
public class DeviceStartWatchMicVolumeData implements BaseJSModelData
{
    /**
     * 回调频率
     */
    @SerializedName("frequency")
    private int mFrequency;
    /**
     * 音量变化回调
     */
    @SerializedName("onChange")
    private String mOnChangeCallback;
    /**
     * 调用成功的回调
     */
    @SerializedName("success")
    private String mSuccessCallback;
    /**
     * 调用失败的回调
     */
    @SerializedName("fail")
    private String mFailCallback;

    /**
     * Returns 0 when frequency is missing, and nothing here rejects zero or negative values, so
     * whatever int the JSON holds reaches the caller unchanged.
     */
    public int getFrequency()
    {
        return mFrequency;
    }

    public void setFrequency(int mFrequency)
    {
        this.mFrequency = mFrequency;
    }

    /**
     * onChange is the only camelCase callback key here; spelling it any other way in the JSON
     * leaves this null.
     */
    public String getOnChangeCallback()
    {
        return mOnChangeCallback;
    }

    public void setOnChangeCallback(String mOnChangeCallback)
    {
        this.mOnChangeCallback = mOnChangeCallback;
    }

    public String getSuccessCallback()
    {
        return mSuccessCallback;
    }

    public void setSuccessCallback(String mSuccessCallback)
    {
        this.mSuccessCallback = mSuccessCallback;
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
