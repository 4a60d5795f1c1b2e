/*
 * Carries the token for service.joinQQGroup, read by Gson from the QQToken key, whose capitals
 * must match exactly or the field stays null.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * service.joinQQGroup 解析信息
 * </p>
 */
public class ServiceJoinQQGroup implements BaseJSModelData
{
    /**
     * token
     */
    @SerializedName("QQToken")
    private String mQQToken;

    public String getQQToken()
    {
        return mQQToken;
    }

    public void setQQToken(String mQQToken)
    {
        this.mQQToken = mQQToken;
    }
}
