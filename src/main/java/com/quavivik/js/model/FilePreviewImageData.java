/*
 * Holds file.previewImage input: the current key names one image URL, and urls gives the full
 * list; Gson reads both.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.util.ArrayList;

/**
 * <b>类描述</b>
 * <p>
 * file.previewImage 数据
 * </p>
 */
public class FilePreviewImageData implements BaseJSModelData
{
    /**
     * 当前图片地址
     */
    @SerializedName("current")
    private String mCurrentUrl;
    /**
     * url列表
     */
    @SerializedName("urls")
    private ArrayList<String> mUrls;

    public String getCurrentUrl()
    {
        return mCurrentUrl;
    }

    public void setCurrentUrl(String mCurrentUrl)
    {
        this.mCurrentUrl = mCurrentUrl;
    }

    /**
     * Null, not empty, when urls is missing, because the field has no initializer.
     */
    public ArrayList<String> getUrls()
    {
        return mUrls;
    }

    public void setUrls(ArrayList<String> mUrls)
    {
        this.mUrls = mUrls;
    }
}
