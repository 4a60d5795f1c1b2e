/*
 * Turns a load-more RecyclerView with pull-to-refresh into a paged list: refresh and load-more
 * events are forwarded to a PageListener, whose implementor fetches data and hands it back through
 * setData or appendItems. The view and its adapter share one items list, linked in setAdapter. A
 * PageHelper keeps the total, loaded and page counts that decide whether more can be loaded and
 * whether the list is on its last page.
 */
package com.quavivik.hsview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.quavivik.hsrecycleview.SwipeRefreshRecyclerView;
import com.quavivik.hsrecycleview.SwipeRefreshRecyclerViewBase;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.PageHelper;
import com.quavivik.hsutils.ShowToastKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 带分页的下拉刷新上拉加载更多的RecyclerView.
 */
public class SwipeRefreshPageRecyclerView<Item> extends SwipeRefreshRecyclerView {

    private static final String TAG = "PageListView";
    private PageHelper pageHelper;
    /**
     * Set in setAdapter. setData, appendItems, addItem and notifyAdapterChanged
     * need it set first.
     */
    protected SwipeRefreshRecyclerViewBase.LoadMoreRecyclerAdapter<Item> adapter;

    /**
     * Shared with the adapter once setAdapter links them; setData refills this list in place
     * rather than replacing it.
     */
    protected List<Item> items = new ArrayList<>();

    /** 数据加载类型. */
    public enum LoadDataType {
        INIT, REFRESH, LOAD_MORE
    }

    /**
     * 分页Listener，调用setPageListener进行回调.
     */
    public interface PageListener {
        /**
         * 下拉刷新回调，在此方法中进行数据加载，成功后，setData即可.
         * @param view SwipeRefreshPageRecyclerView
         */
        void onPullStartToRefresh(SwipeRefreshPageRecyclerView view);

        /**
         * 加载更多数据回调，在此方法中加载更多数据，加载成功后{@link #appendItems(List)}即可.
         * @param view SwipeRefreshPageRecyclerView
         */
        void onPullEndToRefresh(SwipeRefreshPageRecyclerView view);
    }

    private SwipeRefreshPageRecyclerView.PageListener pageListener;

    public SwipeRefreshPageRecyclerView(Context context) {
        super(context);
        init();
    }

    public SwipeRefreshPageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void initView() {
        setRefreshing(false);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without a page listener a pull-to-refresh does nothing here.
            if (pageListener != null) {
                pageListener.onPullStartToRefresh(SwipeRefreshPageRecyclerView.this);
            }
        }
    };

    /**
     * Field initializers run before the constructor bodies call init, so both listeners already
     * exist when init registers them.
     */
    private void init() {
        pageHelper = new PageHelper();
        setOnRefreshListener(refreshListener);
        setLoadMoreListener(endRefreshListener);
    }

    private SwipeRefreshRecyclerViewBase.LoadMoreListener endRefreshListener = new SwipeRefreshRecyclerViewBase.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (pageListener != null) {
                pageListener.onPullEndToRefresh(SwipeRefreshPageRecyclerView.this);
            }
        }
    };

    /**
     * 设置已加载的条数.
     * @param loadedCount 已加载的条数
     */
    public void setLoadedCount(int loadedCount) {
        pageHelper.setLoadedCount(loadedCount);
    }

    /**
     * 设置分页总数量.
     * @param totalCount 总数量
     */
    public void setTotalCount(int totalCount) {
        pageHelper.setTotalCount(totalCount);
    }

    /**
     * 设置每页显示的个数.
     * @param size 每页个数
     */
    public void setPageSize(int size) {
        pageHelper.setPageSize(size);
    }

    /**
     * 已加载的条数(下一次加载的起始位置).
     * @return 已加载的条数
     */
    public int getLoadedCount() {
        return pageHelper.getLoadedCount();
    }

    /**
     * 一共加载了多少页.
     * @return 多少页
     */
    public int getPageCount() {
        return pageHelper.getPageCount();
    }

    /**
     * 总数量.
     * @return 数量
     */
    public int getTotalCount() {
        return pageHelper.getTotalCount();
    }

    /**
     * 是否最后一页.
     * @return {@code true}  : 是最后一页
     * <br>{@code false} : not last page.
     */
    public boolean isLastPage() {
        return pageHelper.isLastPage();
    }

    @Override
    public void setAdapter(SwipeRefreshRecyclerViewBase.LoadMoreRecyclerAdapter adapter) {
        super.setAdapter(adapter);
        // The parameter type already matches, so only a null adapter fails this check, and it
        // throws after super has received it.
        if (!(adapter instanceof SwipeRefreshRecyclerViewBase.LoadMoreRecyclerAdapter)) {
            throw new ClassCastException("adapter is not instance of BaseListAdapter");
        }
        this.adapter = adapter;
        // Either the adapter adopts this view's list or the view adopts the adapter's, so
        // afterwards both hold the same list instance.
        if (this.adapter.getItems() == null) {
            this.adapter.setItems(items);
        } else {
            items = this.adapter.getItems();
        }
    }

    /**
     * 获取适配器中的项数量.
     * @return 未设置时返回0.
     */
    public int getAdapterItemCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    /**
     * 获取分页中的数据.
     * @return Items
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * 刷新.
     */
    public void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置数据,
     * 需设置每页数量时调用{@link #setPageSize(int)}进行设置.
     * @param list 数据项
     * @param total 起始项，计算下一次加载
     */
    public void setData(List<Item> list, int total) {
        // A null or empty list only clears and notifies; the page counts, refreshing indicator and
        // load-more flags keep their old values.
        if (CollectionUtils.isEmpty(list)) {
            items.clear();
            notifyAdapterChanged();
        } else {
            // Guards against the caller passing the shared list itself, which clear would empty
            // before addAll could copy it.
            if (items != list) {
                items.clear();
                items.addAll(list);
            }
            // total is the server's item count; the items now held are the loaded count.
            pageHelper.setTotalCount(total);
            pageHelper.setLoadedCount(items.size());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            if (isRefreshing()) {
                setRefreshing(false);
            }
            // Load-more is enabled when getLoadedCount() reaches getPageCount(). hasMore is
            // false on the last page.
            setLoadMoreEnabled(getLoadedCount() >= getPageCount());
            setHasMore(isLastPage() ? false : true);
        }
    }

    /**
     * 设置分页监听器回调.
     * @param pageListener 监听器
     */
    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * 追加 items.
     * @param items 数据
     */
    public void appendItems(List<Item> items) {
        // The parameter shadows the field, so the shared list is this.items.
        if (null != items && !items.isEmpty()) {
            // On the last page the new items are dropped; only the no-more-data toast is shown and
            // loading is completed with no more to come.
            if (pageHelper.isLastPage()) {
                ShowToastKt.showToast(R.string.no_more_data);
                onLoadComplete(false, true);
            } else {
                this.items.addAll(items);
                // The range starts after the headers and the old items: with one header, ten old
                // items and five new, it starts at 1 + 15 - 5 = 11 and spans 5.
                adapter.notifyItemRangeInserted(adapter.getHeaderCount() + this.items.size() - items.size(), items.size());
                pageHelper.addLoadedCount(items.size());
                onLoadComplete(pageHelper.isLastPage() ? false : true, true);
            }
        } else {
            // A null or empty page ends loading only on the last page; otherwise onLoadComplete is
            // not called here.
            if (pageHelper.isLastPage()) {
                ShowToastKt.showToast(R.string.no_more_data);
                onLoadComplete(false, true);
            }
        }
    }

    /**
     * 追加单个数据，无 reset 操作.
     * <em>! 若需要重置页码、总数量等请调用 {@link #setLoadedCount(int)} , {@link #setTotalCount(int)}
     *  {@link #setPageSize(int)} 自行设置 !</em>.
     * @param item 单个数据
     *
     */
    public void addItem(Item item) {
        if (null != item) {
            // Keeps the total and loaded counts in step, since the new item is both counted and
            // already loaded.
            pageHelper.setTotalCount(pageHelper.getTotalCount() + 1);
            pageHelper.addLoadedCount(1);
            items.add(item);
            // The position skips the adapter's headers: with one header and the item now tenth in
            // the list, it is 1 + 10 - 1 = 10.
            adapter.notifyItemInserted(adapter.getHeaderCount() + items.size() - 1);
        }
    }

}
