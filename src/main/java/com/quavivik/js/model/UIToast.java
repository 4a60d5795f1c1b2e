package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * ui_toast 数据实体: the text to show.
 */
public class UIToast implements BaseJSModelData
{

    @SerializedName("message")
    private String mMessage;

    public String getMessage()
    {
        return mMessage;
    }
}
