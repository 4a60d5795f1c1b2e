/*
 * Holds ui.loading input parsed by Gson: a title, an action string and a masked flag.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * ui.loading 解析信息
 * </p>
 */
public class UILoading implements BaseJSModelData
{
    /**
     * 动作类型：显示
     */
    public final static String ACTION_SHOW = "show";
    /**
     * 动作类型：隐藏
     */
    public final static String ACTION_HIDE = "hide";
    @SerializedName("title")
    private String mTitle;
    /**
     * Nothing in this class compares this against ACTION_SHOW or ACTION_HIDE, so any other string
     * is kept as is.
     */
    @SerializedName("action")
    private String mAction;
    /**
     * False when masked is absent, the boolean default.
     */
    @SerializedName("masked")
    private boolean mMasked;

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String mTitle)
    {
        this.mTitle = mTitle;
    }

    public String getAction()
    {
        return mAction;
    }

    public void setAction(String mAction)
    {
        this.mAction = mAction;
    }

    public boolean isMasked()
    {
        return mMasked;
    }

    public void setMasked(boolean mMasked)
    {
        this.mMasked = mMasked;
    }
}
