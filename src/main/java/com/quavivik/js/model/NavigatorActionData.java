/*
 * Holds navigator.setAction input: the data key gives a flat list of NavigatorInfo entries, and
 * newActionList gives a list of lists of them. It also implements Serializable, so it can be
 * written through Java serialization.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>类描述</b>
 * <p>
 * 设置导航栏与tabbar的action数据, navigator.setAction
 * </p>
 */
public class NavigatorActionData implements BaseJSModelData, Serializable
{
    /**
     * 按钮列表
     */
    @SerializedName("data")
    private List<NavigatorInfo> mNavigatorInfoList = new ArrayList<>();
    /**
     * 新的Action形式
     */
    @SerializedName("newActionList")
    private List<List<NavigatorInfo>> mNewActionList;

    /**
     * Empty rather than null when data is absent, because the field starts as a new ArrayList.
     */
    public List<NavigatorInfo> getNavigatorInfoList()
    {
        return mNavigatorInfoList;
    }

    public void setNavigatorInfoList(List<NavigatorInfo> mNavigatorInfoList)
    {
        this.mNavigatorInfoList = mNavigatorInfoList;
    }

    /**
     * Null when newActionList is absent. Java serialization of this object also needs
     * NavigatorInfo to be serializable.
     */
    public List<List<NavigatorInfo>> getNewActionList()
    {
        return mNewActionList;
    }

    public void setNewActionList(List<List<NavigatorInfo>> mNewActionList)
    {
        this.mNewActionList = mNewActionList;
    }
}
