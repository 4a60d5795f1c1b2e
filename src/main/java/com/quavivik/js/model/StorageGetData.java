/*
 * Carries the key for a storage.get lookup; with no setter, only Gson's reflection fills it.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * storage.get 数据实体
 * </p>
 */
public class StorageGetData implements BaseJSModelData
{

    /**
     * key值
     */
    @SerializedName("key")
    private String mKey;

    public String getKey()
    {
        return mKey;
    }
}
