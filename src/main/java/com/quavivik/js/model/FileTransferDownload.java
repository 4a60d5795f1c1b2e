/*
 * Carries the uri of the file to download, read by Gson from the uri key, and null when that key
 * is missing.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * File Transfer Download
 * </p>
 */
public class FileTransferDownload implements BaseJSModelData
{
    /**
     * 下载文件的uri
     */
    @SerializedName("uri")
    private String mUri;

    public String getUri()
    {
        return mUri;
    }

    public void setUri(String mUri)
    {
        this.mUri = mUri;
    }
}
