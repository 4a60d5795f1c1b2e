/*
 * Names the transfer to cancel through its uri key; Gson fills the one field and leaves it null
 * when the key is missing.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * File Transfer 取消
 * </p>
 */
public class FileTransferAbort implements BaseJSModelData
{
    /**
     * 要取消的传输的uri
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
