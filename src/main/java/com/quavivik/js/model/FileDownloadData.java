/*
 * Holds a download request parsed by Gson: the url and fileName keys give the source and the name,
 * and success and fail give callback strings.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * 文件下载
 * </p>
 */
public class FileDownloadData implements BaseJSModelData
{
    /**
     * URL 绝对路径
     */
    @SerializedName("url")
    private String mUrl;
    /**
     * 文件名
     */
    @SerializedName("fileName")
    private String mFileName;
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
     * Returned as given; nothing here checks that the URL is absolute, so a relative value reaches
     * the caller unchanged.
     */
    public String getUrl()
    {
        return mUrl;
    }

    public void setUrl(String mUrl)
    {
        this.mUrl = mUrl;
    }

    /**
     * Null when fileName is absent, since this class supplies no fallback name.
     */
    public String getFileName()
    {
        return mFileName;
    }

    public void setFileName(String mFileName)
    {
        this.mFileName = mFileName;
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
