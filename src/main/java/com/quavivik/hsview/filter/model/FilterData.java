/*
 * Serializable holder for one filter group: a parameter name, a label and its option list, each
 * set and read through plain accessors with no checks, so any of them may be null.
 */
package com.quavivik.hsview.filter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一组筛选条件(一个筛选标签): key为请求参数名, title为标签文字, list为可选项
 */
public class FilterData implements Serializable {

    private String key;
    private String title;
    private List<FilterItem> list;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FilterItem> getList() {
        return list;
    }

    public void setList(List<FilterItem> list) {
        this.list = list;
    }
}
