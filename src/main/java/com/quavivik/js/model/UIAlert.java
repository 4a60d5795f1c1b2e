package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * ui_alert 数据实体: a message with one button.
 */
public class UIAlert implements BaseJSModelData
{

    @SerializedName("title")
    private String mTitle;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("buttonTitle")
    private String mButtonTitle;

    public String getTitle()
    {
        return mTitle;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public String getButtonTitle()
    {
        return mButtonTitle;
    }
}
