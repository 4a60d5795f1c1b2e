package com.quavivik.hsview.filter;

import com.quavivik.hsview.filter.model.FilterItem;

/**
 * 筛选选中监听回调
 */

public interface OnFilterSelectListener {
    /**
     * 选中回调
     *
     * @param item       选中的一级筛选项
     * @param childItem  选中的二级筛选项，无二级筛选项时为null
     */
    public void onFilterSelected(FilterItem item, FilterItem childItem);
}
