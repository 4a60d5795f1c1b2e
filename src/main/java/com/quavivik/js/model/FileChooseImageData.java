/*
 * Holds file.chooseImage arguments parsed by Gson: a picture count from the count key, and three
 * callback strings for success, cancel and fail.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * file.chooseImage 数据
 * </p>
 */
public class FileChooseImageData implements BaseJSModelData
{
    /**
     * 调用成功的回调函数
     */
    @SerializedName("success")
    private String mSuccessCallback;
    /**
     * 最多可以选择的图片张数
     */
    @SerializedName("count")
    private int mMaxPictureCount;
    /**
     * 取消选择图片的回调
     */
    @SerializedName("cancel")
    private String mCancelCallback;
    /**
     * 失败回调
     */
    @SerializedName("fail")
    private String mFailCallback;

    /**
     * Returns 0 when count is absent. This class sets no upper or lower bound, so any int from the
     * JSON, including 0 or a negative, passes through unchanged.
     */
    public int getMaxPictureCount()
    {
        return mMaxPictureCount;
    }

    public void setMaxPictureCount(int mMaxPictureCount)
    {
        this.mMaxPictureCount = mMaxPictureCount;
    }

    public String getSuccessCallback()
    {
        return mSuccessCallback;
    }

    public void setSuccessCallback(String mSuccessCallback)
    {
        this.mSuccessCallback = mSuccessCallback;
    }

    /**
     * Comes from its own cancel key, separate from fail, so a user backing out and an error can go
     * to different scripts.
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
