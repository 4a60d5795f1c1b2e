/*
 * Holds file.uploadAudio arguments parsed by Gson: uri names the local audio, url the upload
 * address, plus success and fail callbacks.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * 上传音频数据，file.uploadAudio
 * </p>
 */
public class FileUploadAudioData implements BaseJSModelData
{
    /**
     * 需要上传的音频的本地ID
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
     * Note the two similar keys: uri feeds getUri and url feeds this getter, so swapping them in
     * the JSON silently swaps source and destination.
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
