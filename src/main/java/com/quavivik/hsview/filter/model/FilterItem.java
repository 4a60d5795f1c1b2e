/*
 * Serializable node of a filter option tree; each item may hold a nested list of further items of
 * the same class.
 */
package com.quavivik.hsview.filter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一个筛选项: id为参数值, parentID为上一级筛选项的id("0"表示不限), list为下一级筛选项;
 * key为所属筛选组的参数名, 选中时由筛选栏填入
 */
public class FilterItem implements Serializable {

    private String parentID;
    private String id;
    private String title;
    /**
     * Not set by either constructor; stays null until setKey is called.
     */
    private String key;
    /**
     * May be null, and the getter returns it as is.
     */
    private List<FilterItem> list;

    public FilterItem() {
    }

    public FilterItem(String parentID, String id, String title) {
        this.parentID = parentID;
        this.id = id;
        this.title = title;
    }

    public String getParentID() {
        return parentID;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<FilterItem> getList() {
        return list;
    }

    public void setList(List<FilterItem> list) {
        this.list = list;
    }
}
