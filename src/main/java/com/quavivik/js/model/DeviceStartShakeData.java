/*
 * Holds the arguments for starting shake detection: an int sensor value plus success and fail
 * callbacks, each read by Gson from the same-named JSON key and kept as a string.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * 设备摇动数据
 * </p>
 */
public class DeviceStartShakeData implements BaseJSModelData
{
    /**
     * 加速传感器
     */
    @SerializedName("sensor")
    private int mSensor;
    /**
     * 监听加速函数
     */
    @SerializedName("success")
    private String mSuccess;

    /**
     * 失败回调
     */
    @SerializedName("fail")
    private String mFail;

    /**
     * Returns 0 when the sensor key is absent, because an int field keeps its default.
     */
    public int getSensor()
    {
        return mSensor;
    }

    public void setSensor(int mSensor)
    {
        this.mSensor = mSensor;
    }

    public String getSuccess()
    {
        return mSuccess;
    }

    public void setSuccess(String mSuccess)
    {
        this.mSuccess = mSuccess;
    }

    public String getFail()
    {
        return mFail;
    }

    public void setFail(String mFail)
    {
        this.mFail = mFail;
    }
}
