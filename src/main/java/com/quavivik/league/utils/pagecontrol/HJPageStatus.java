package com.quavivik.league.utils.pagecontrol;

/**
 * States a paging controller reports through PageDataSource.setStatus: idle, browsing, first or
 * last page reached, single page, loading and fetch failure.
 */
@Deprecated
public enum HJPageStatus {

    /***
     * 当前状态为 无状态
     */
    HJ_PAGE_CURRENT_STATUS_NONE,
    /***
     * 当前状态为 正常浏览中
     */
    HJ_PAGE_CURRENT_STATUS_NORMAL,
    /***
     * 当前状态为 已经到达第一页
     */
    HJ_PAGE_CURRENT_STATUS_REACHED_FIRST,
    /***
     * 当前状态为 已经到达最后一页
     */
    HJ_PAGE_CURRENT_STATUS_REACHED_LAST,
    /***
     * 当前状态为 只有一页
     */
    HJ_PAGE_CURRENT_STATUS_ONLY_ONE,
    /***
     * 当前状态为 正在获取数据
     */
    HJ_PAGE_CURRENT_STATUS_LOADING,
    /***
     * 当前状态为 获取失败
     */
    HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE,
}
