/*
 * Holds a key and an arbitrary value for storage.set, both parsed by Gson.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

/**
 * <b>类描述</b>
 * <p>
 * storage.set 数据实体
 * </p>
 */
public class StorageSetData implements BaseJSModelData
{

    /**
     * 需要设置的key值
     */
    @SerializedName("key")
    private String mKey;

    /**
     * 需要存储的对象
     */
    @SerializedName("value")
    private Object mValue;

    public String getKey()
    {
        return mKey;
    }

    public void setKey(String mKey)
    {
        this.mKey = mKey;
    }

    /**
     * Gson parses the value with no target type, so a JSON number such as 5 comes back as the
     * Double 5.0, objects as maps and arrays as lists.
     */
    public Object getValue()
    {
        return mValue;
    }

    public void setValue(Object mValue)
    {
        this.mValue = mValue;
    }
}
