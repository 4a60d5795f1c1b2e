/*
 * Serializable status entry parsed from the JSON fields code, name and des. When those fields are
 * absent, it defaults to -1, an empty name and a generic "failed to get data" description. NULL is
 * one shared instance that holds these defaults.
 */
package com.quavivik.hsbase.api.apimodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusCode implements Serializable {
    public static final StatusCode NULL = new StatusCode();

    public static final int STATUS_CODE_INVALIDTOKEN = -8195;

    @SerializedName("code")
    private int mCode = -1;

    @SerializedName("name")
    private String mName = "";

    @SerializedName("des")
    private String mDes = "获取数据失败";

    public int getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public String getDes() {
        return mDes;
    }
}
