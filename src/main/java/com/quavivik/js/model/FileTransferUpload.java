/*
 * Describes an upload by a local file uri and a mimeType string, both read by Gson from keys of
 * the same names.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * File Transfer Upload
 * </p>
 */
public class FileTransferUpload implements BaseJSModelData
{
    /**
     * 上传端的文件路径
     */
    @SerializedName("uri")
    private String mUri;
    /**
     * Kept as raw text; nothing here checks that it is a well-formed type.
     */
    @SerializedName("mimeType")
    private String mMimeType;

    public String getUri()
    {
        return mUri;
    }

    public void setUri(String mUri)
    {
        this.mUri = mUri;
    }

    public String getMimeType()
    {
        return mMimeType;
    }

    public void setMimeType(String mMimeType)
    {
        this.mMimeType = mMimeType;
    }
}
