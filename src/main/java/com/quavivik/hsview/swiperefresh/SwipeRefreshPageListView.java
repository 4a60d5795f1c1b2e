/*
 * Pairs the pull-to-refresh list from SwipeRefreshListView with paging state from PageInfo and
 * with a BaseListAdapter that shows the items list. bindAdapter must run first so that the adapter
 * and this view share one list. setData then replaces the content for a first load or a refresh.
 * appendData adds a loaded page and reports through finishLoadMore whether more remain, and
 * addItem adds one row while raising the total to match.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.PageInfo;
import com.quavivik.hsview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 可下拉刷新和上拉加载的ListView
 */
public class SwipeRefreshPageListView<Item> extends SwipeRefreshListView {
    private static final String TAG = "PageListView";
    /**
     * Created in both constructors, so it is never null after construction.
     */
    private PageInfo pageInfo;
    protected BaseListAdapter<Item> adapter;
    /**
     * Once bindAdapter has run, this is the same list object the adapter displays; changes to it
     * show after notifyDataSetChanged.
     */
    protected List<Item> items = new ArrayList<>();

    public enum LoadDataType {
        INIT, REFRESH, LOAD_MORE
    }

    public SwipeRefreshPageListView(Context context) {
        super(context);
        initPageInfo();
    }

    public SwipeRefreshPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageInfo();
    }

    private void initPageInfo() {
        pageInfo = new PageInfo();
    }

    public void setTotalCount(int totalCount) {
        pageInfo.setTotalCount(totalCount);
    }

    public void setPageSize(int pageSize) {
        pageInfo.setPageSize(pageSize);
    }

    public void setLoadedCount(int loadedCount) {
        pageInfo.setLoadedCount(loadedCount);
    }

    public int getNextPage() {
        return pageInfo.getPageNumber();
    }

    public int getPageSize() {
        return pageInfo.getPageSize();
    }

    public int getLoadedCount() {
        return pageInfo.getLoadedCount();
    }

    /**
     * The server's total count, as passed to setData; 0 while the list is empty (setData keeps no
     * total for an empty list).
     */
    public int getTotalCount() {
        return items.isEmpty() ? 0 : pageInfo.getTotalCount();
    }

    public boolean isLastPage() {
        return pageInfo.isLastPage();
    }

    /**
     * If the adapter already holds a list, this view adopts it; otherwise the adapter is given
     * this view's list, so both end up pointing at one list.
     */
    public void bindAdapter(ListAdapter adapter) {
        this.getListView().setAdapter(adapter);
        if (adapter instanceof BaseListAdapter) {
            this.adapter = (BaseListAdapter<Item>) adapter;
            if (this.adapter.getItems() == null) {
                this.adapter.setItems(items);
            } else {
                items = this.adapter.getItems();
            }
        } else {
            throw new ClassCastException("adapter is not instance of BaseListAdapter");
        }
    }

    public ListAdapter getListAdapter() {
        return this.getListView().getAdapter();
    }

    public int getItemCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Requires a prior bindAdapter, since adapter is only set there.
     */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setData(List<Item> newItems, int totalCount) {
        // A null or empty result clears the list and turns off further loading, leaving the page
        // counts as they were.
        if (CollectionUtils.isEmpty(newItems)) {
            items.clear();
            notifyDataChanged();
            setHasMore(false);
            return;
        }
        // Passing the view's own list back in skips the copy, which would otherwise clear the
        // source before copying from it.
        if (items != newItems) {
            items.clear();
            items.addAll(newItems);
        }

        pageInfo.setTotalCount(totalCount);
        // Page size and loaded count both become the size of this batch: 20 items with a total of
        // 55 give a page size of 20 and a loaded count of 20.
        setPageSize(items.size());
        setLoadedCount(items.size());

        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        setLoadMoreEnabled(getNextPage() >= pageInfo.getPageTotal());
        setHasMore(!isLastPage());
    }


    public void appendData(List<Item> newItems) {
        // With no new rows, the end-of-data toast and finishLoadMore happen only when paging
        // already reports the last page; otherwise it returns without calling finishLoadMore.
        if (newItems == null || newItems.isEmpty()) {
            if (pageInfo.isLastPage()) {
                ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.no_more_data);
                finishLoadMore(false, true);
            }
            return;
        }
        // Rows that arrive while paging already reports the last page are discarded.
        if (pageInfo.isLastPage()) {
            ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.no_more_data);
            finishLoadMore(false, true);
        } else {
            items.addAll(newItems);
            adapter.notifyDataSetChanged();
            // The loaded count is raised after the rows are added, and finishLoadMore is told
            // whether more remain based on that new count.
            pageInfo.addLoadedCount(newItems.size());
            finishLoadMore(!pageInfo.isLastPage(), true);
        }
    }

    public void addItem(Item item) {
        if (item != null) {
            // The total is set before the count is bumped. With 10 loaded, the total count becomes
            // 11 and the loaded count 11.
            pageInfo.setTotalCount(pageInfo.getLoadedCount() + 1);
            pageInfo.addLoadedCount(1);
            items.add(item);
            adapter.notifyDataSetChanged();
        }
    }
}
