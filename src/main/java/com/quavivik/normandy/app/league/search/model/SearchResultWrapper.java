package com.quavivik.normandy.app.league.search.model;

import com.quavivik.hsview.swiperefresh.model.ISubListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of search results ("circle" or "topic", set by the screens after parsing): the items
 * found so far and how many the server holds in all. The items are the group's children in the
 * result list.
 */
public class SearchResultWrapper<T extends Serializable> implements ISubListModel<T>, Serializable {

    private String type;
    private int totalCount;
    private List<T> datas;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public List<T> getSubList() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    @Override
    public void setSubList(List<T> subList) {
        this.datas = subList;
    }
}
