/*
 * Carries the single action string from the JSON action key of business.emit input; Gson fills it,
 * and it stays null when the key is missing.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * business.emit 输入参数实体类
 * </p>
 */
public class BusinessEmit implements BaseJSModelData
{
    @SerializedName("action")
    private String mAction;

    public String getAction()
    {
        return mAction;
    }

    public void setAction(String mAction)
    {
        this.mAction = mAction;
    }
}
