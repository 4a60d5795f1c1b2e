/*
 * Tracks list paging from the loaded count and the server's total; the caller sets the total and
 * adds each page's row count after loading.
 */
package com.quavivik.hsutils;

/**
 * 分页计数: totalCount为服务端的总条数, loadedCount为已加载的条数(即下一次加载的起始位置),
 * 已加载条数达到总条数即最后一页。
 */
public class PageHelper {

    private static final int DEFAULT_PAGE_SIZE = 10;

    private int totalCount;
    private int loadedCount;
    private int pageSize = DEFAULT_PAGE_SIZE;

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public void addLoadedCount(int count) {
        loadedCount += count;
    }

    public void setPageSize(int pageSize) {
        // Ignoring a non-positive size keeps the division in getPageCount from dividing by zero.
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * 已加载的页数, 不满一页也算一页
     */
    public int getPageCount() {
        // Ceiling division: 25 loaded with page size 10 gives (25+9)/10 = 3 pages.
        return (loadedCount + pageSize - 1) / pageSize;
    }

    public boolean isLastPage() {
        // With the total left at 0, this is already true before anything loads.
        return loadedCount >= totalCount;
    }
}
