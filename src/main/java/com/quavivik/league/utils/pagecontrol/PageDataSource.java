package com.quavivik.league.utils.pagecontrol;

/**
 * 分页控制器数据源
 * 
 * @param <T>
 *            分页数据类型
 */
@Deprecated
public interface PageDataSource<T> {

    /**
     * 分页数据获取结果回调
     * 
     * @param bSuc
     *            成功or失败
     */
    public void onLoadResult(boolean bSuc, PageNode item);

    /**
     * 获取指定key的分页数据
     * 
     * @return item From key
     */
    public T getPage(long key);

    /**
     * 状态回调
     * 
     * @param status
     *            当前状态
     */
    public void setStatus(HJPageStatus status, String node_key, String node_title);
}
