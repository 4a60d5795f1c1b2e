package com.quavivik.league.utils.pagecontrol;

import java.util.List;

/**
 * 分页控制器数据获取完毕回调函数
 */
@Deprecated
public interface PageListener {

    /**
     * Signals the start of a page load; the list arrives later through onPageListLoaded.
     */
    public void onPageStart();

    /**
     * onPageListLoaded
     * 
     * @param mPageList
     *            分页数据列表
     * @param currentIndex
     *            当前页面
     */
    public void onPageListLoaded(List<IPageControlItem> mPageList,
            int currentIndex);
}
