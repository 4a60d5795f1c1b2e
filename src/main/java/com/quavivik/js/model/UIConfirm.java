package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * ui_confirm 数据实体: a question with a positive and a negative button.
 */
public class UIConfirm implements BaseJSModelData
{

    @SerializedName("title")
    private String mTitle;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("positiveButtonTitle")
    private String mPositiveButtonTitle;

    @SerializedName("negativeButtonTitle")
    private String mNegativeButtonTitle;

    public String getTitle()
    {
        return mTitle;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public String getPositiveButtonTitle()
    {
        return mPositiveButtonTitle;
    }

    public String getNegativeButtonTitle()
    {
        return mNegativeButtonTitle;
    }
}
