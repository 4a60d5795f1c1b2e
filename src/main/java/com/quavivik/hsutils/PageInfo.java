/*
 * The two paging modes share no fields: getPageNumber, getPageTotal and isLastPage read only the
 * counts, while hasPre and hasNext read only pageTotal and currentIndex.
 */
package com.quavivik.hsutils;

/**
 * 分页信息.
 * <p>列表分页: setTotalCount记录服务端的总条数(列表setData时传入), setLoadedCount/addLoadedCount记录已加载的条数,
 * 下一次加载的页码 = 已加载条数 / 每页条数, 已加载条数达到总条数即最后一页.
 * <p>按页翻动(如课程卡片): PageInfo(页数, 当前下标), hasPre/hasNext/currentIndex.
 */
public class PageInfo {

    private static final int DEFAULT_PAGE_SIZE = 20;

    private int totalCount;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int loadedCount;

    private int pageTotal;
    private int currentIndex;

    public PageInfo() {
    }

    /**
     * Page-flipping mode; the list counts keep their defaults.
     */
    public PageInfo(int pageTotal, int currentIndex) {
        this.pageTotal = pageTotal;
        this.currentIndex = currentIndex;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 服务端的总条数(setTotalCount记下的值)
     */
    public int getTotalCount() {
        return totalCount;
    }

    public void setPageSize(int pageSize) {
        // A non-positive size is ignored, so the divisions below never divide by zero.
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public void addLoadedCount(int count) {
        loadedCount += count;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    /**
     * 下一次要加载的页码(从0起)
     */
    public int getPageNumber() {
        // Floor division: 40 loaded at 20 per page gives page 2 next, and 45 loaded also gives 2.
        return loadedCount / pageSize;
    }

    /**
     * 已加载的页数, 不满一页也算一页
     */
    public int getPageTotal() {
        // Ceiling division: 45 loaded at 20 per page counts 3 pages.
        return (loadedCount + pageSize - 1) / pageSize;
    }

    public boolean isLastPage() {
        return loadedCount >= totalCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean hasPre() {
        return currentIndex > 0;
    }

    public boolean hasNext() {
        // With pageTotal 5, index 4 is the last; with pageTotal 0 or 1, index 0 has no next.
        return currentIndex < pageTotal - 1;
    }
}
