/*
 * Holds file.startPlay arguments parsed by Gson: an audio url, a localId and two callbacks.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * file.startPlay 数据
 * </p>
 */
public class FileStartPlayData implements BaseJSModelData
{
    /**
     * 音频url
     */
    @SerializedName("url")
    private String mUrl;
    /**
     * 需要播放的音频的语音id
     */
    @SerializedName("localId")
    private String mLocalid;
    /**
     * 播放完成后的回调
     */
    @SerializedName("complete")
    private String mCompleteCallback;
    /**
     * 播放失败后的回调
     */
    @SerializedName("error")
    private String mErrorCallback;

    /**
     * Comes from the complete key, and getErrorCallback comes from error, not from the success and
     * fail keys the other models use. JSON written with those names leaves both null.
     */
    public String getCompleteCallback()
    {
        return mCompleteCallback;
    }

    public void setCompleteCallback(String mCompleteCallback)
    {
        this.mCompleteCallback = mCompleteCallback;
    }

    public String getErrorCallback()
    {
        return mErrorCallback;
    }

    public void setErrorCallback(String mErrorCallback)
    {
        this.mErrorCallback = mErrorCallback;
    }

    /**
     * Holds the localId key's value. Both this and url may be set, and this class does not choose
     * one over the other.
     */
    public String getLocalid()
    {
        return mLocalid;
    }

    public void setLocalid(String mLocalid)
    {
        this.mLocalid = mLocalid;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public void setUrl(String mUrl)
    {
        this.mUrl = mUrl;
    }
}
