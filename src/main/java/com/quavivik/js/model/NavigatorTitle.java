package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * navigator_setTitle 数据实体: the title the page wants in the action bar.
 */
public class NavigatorTitle implements BaseJSModelData
{

    @SerializedName("title")
    private String mTitle;

    public String getTitle()
    {
        return mTitle;
    }
}
