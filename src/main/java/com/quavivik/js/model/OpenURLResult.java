/*
 * Carries one URL to open, read by Gson from the url key, and null when that key is missing.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * OpenUrlResult
 * </p>
 */
public class OpenURLResult implements BaseJSModelData
{
    /**
     * 要打开的url
     */
    @SerializedName("url")
    private String mURL;

    public String getURL()
    {
        return mURL;
    }

    public void setURL(String mURL)
    {
        this.mURL = mURL;
    }
}
