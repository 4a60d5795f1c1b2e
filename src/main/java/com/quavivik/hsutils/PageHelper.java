package com.quavivik.hsutils;

/**
 * 分页计数.
 * setPageIndex记录服务端的总条数(列表setData时传入), setTotalCount/addLoadedCount记录已加载的条数;
 * 下一次加载的页码 = 已加载条数 / 每页条数, 已加载条数达到总条数即最后一页.
 */
public class PageHelper {

    private static final int DEFAULT_PAGE_SIZE = 10;

    private int pageIndex;
    private int totalCount;
    private int pageSize = DEFAULT_PAGE_SIZE;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setCurrentPage(int currentPage) {
        this.pageIndex = currentPage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setPageSize(int pageSize) {
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void addLoadedCount(int count) {
        totalCount += count;
    }

    public void addItemCount(int count) {
        addLoadedCount(count);
    }

    /**
     * 下一次要加载的页码(从0起)
     */
    public int getCurrentPage() {
        return totalCount / pageSize;
    }

    /**
     * 已加载的页数, 不满一页也算一页
     */
    public int getPageCount() {
        return (totalCount + pageSize - 1) / pageSize;
    }

    public boolean isLastPage() {
        return totalCount >= pageIndex;
    }
}
