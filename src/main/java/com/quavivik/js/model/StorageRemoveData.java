/*
 * Carries the key of the entry for storage.remove. There is no setter, so it is set only when Gson
 * parses the key field.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * storage.remove 数据实体
 * </p>
 */
public class StorageRemoveData implements BaseJSModelData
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
