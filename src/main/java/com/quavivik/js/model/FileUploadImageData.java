/*
 * Holds file.uploadImage arguments parsed by Gson: uri names the local image, url the upload
 * address, plus success and fail callbacks.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * file.uploadImage 数据
 * </p>
 */
public class FileUploadImageData implements BaseJSModelData
{
    /**
     * 需要上传的图片的本地ID
     */
    @SerializedName("uri")
    private String mUri;
    /**
     * 上传地址
     */
    @SerializedName("url")
    private String mURL;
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

    public String getUri()
    {
        return mUri;
    }

    public void setUri(String mUri)
    {
        this.mUri = mUri;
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

    /**
     * Reads the url key, while getUri reads uri; the names differ by one letter, so a JSON key
     * typo swaps destination and source with no error.
     */
    public String getURL()
    {
        return mURL;
    }

    public void setURL(String mURL)
    {
        this.mURL = mURL;
    }
}
