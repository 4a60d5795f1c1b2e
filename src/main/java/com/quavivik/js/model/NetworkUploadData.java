/*
 * Describes a file upload from JSON: host and path form the target, file gives the local file
 * path, headers holds request headers, and success, failure and complete name the callbacks. Gson
 * fills all of them. headers starts as an empty map, so it is empty rather than null when its key
 * is simply missing.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.util.HashMap;

/**
 * <b>类描述</b>
 * <p>
 * NetworkUploadData
 * </p>
 */
public class NetworkUploadData implements BaseJSModelData
{
    /**
     * 请求的host
     */
    @SerializedName("host")
    private String mHost;
    /**
     * 请求的path
     */
    @SerializedName("path")
    private String mPath;
    /**
     * 文件路径
     */
    @SerializedName("file")
    private String mFilePath;
    /**
     * 请求Headers
     */
    @SerializedName("headers")
    private HashMap<String, String> mHeaders = new HashMap<>();
    /**
     * 请求成功的回调
     */
    @SerializedName("success")
    private String mSuccessCallback;
    /**
     * 请求失败的回调
     */
    @SerializedName("failure")
    private String mFailCallback;
    /**
     * 请求完成的回调
     */
    @SerializedName("complete")
    private String mCompleteCallback;

    public String getHost()
    {
        return mHost;
    }

    public void setHost(String mHost)
    {
        this.mHost = mHost;
    }

    public String getPath()
    {
        return mPath;
    }

    public void setPath(String mPath)
    {
        this.mPath = mPath;
    }

    /**
     * Returns the live map, so headers added by a caller change this object.
     */
    public HashMap<String, String> getHeaders()
    {
        return mHeaders;
    }

    public void setHeaders(HashMap<String, String> mHeaders)
    {
        this.mHeaders = mHeaders;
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
     * Read from the failure key, matching NetworkRequestData rather than the fail key of the file
     * models.
     */
    public String getFailCallback()
    {
        return mFailCallback;
    }

    public void setFailCallback(String mFailCallback)
    {
        this.mFailCallback = mFailCallback;
    }

    public String getCompleteCallback()
    {
        return mCompleteCallback;
    }

    public void setCompleteCallback(String mCompleteCallback)
    {
        this.mCompleteCallback = mCompleteCallback;
    }

    /**
     * Comes from the JSON key file, not filePath. The value passes through unchecked, and an
     * absent file key yields null here.
     */
    public String getFilePath()
    {
        return mFilePath;
    }

    public void setFilePath(String mFilePath)
    {
        this.mFilePath = mFilePath;
    }


}
