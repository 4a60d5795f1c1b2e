package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One action-bar button the page asks for (navigator_setAction): an icon name or url, a title,
 * and the name of the page's function to call when it is tapped.
 */
public class NavigatorInfo implements Serializable
{

    @SerializedName("icon")
    private String mIcon;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("actionName")
    private String mActionName;

    public String getIcon()
    {
        return mIcon;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getActionName()
    {
        return mActionName;
    }
}
