/*
 * Combines DisableSwipeRefreshLayout with a HeaderFooterRecyclerView to give pull-to-refresh,
 * automatic load-more and a back-to-top button. The constructor creates the list through
 * createRecyclerView, places it in the wrapper, adds the button in SHOW_SCROLL mode, attaches a
 * linear layout manager and a scroll listener, and registers a load-more footer. When the last
 * item becomes visible and canLoadMore passes, the listener sets isLoadingMore and calls
 * onLoadMore. The caller must then call onLoadComplete to clear that flag and update the footer.
 * The footer text comes from LoadMoreRecyclerAdapter, which shows a progress view or a
 * no-more-data label depending on setLoadingMore.
 */
package com.quavivik.hsrecycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter;

/**
 * RecyclerView的布局Wrapper，并带上滑刷新的功能逻辑
 */
public abstract class SwipeRefreshRecyclerViewBase<V extends HeaderFooterRecyclerView> extends DisableSwipeRefreshLayout
        implements DisableSwipeRefreshLayout.OnViewClickListener {

    /**
     * loadmore item类型
     */
    private final static int LOAD_MORE_VIEW_TYPE = 100;
    /**
     * Log tag, used only while logEnabled is true.
     */
    private final static String TAG = "SwipeRefreshBase";
    private V recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Set through this class's setOnScrollListener; the internal listener forwards every scroll
     * callback to it.
     */
    private RecyclerView.OnScrollListener userScrollListener;
    private LoadMoreListener loadMoreListener;
    /**
     * 是否允许加载更多，true为允许
     */
    private boolean loadMoreEnabled;
    /**
     * 是否正在加载更多，HTTP异步加载更多中等，true 正在下载
     */
    private boolean isLoadingMore;
    /**
     * 是否还有更多，true为是的
     */
    private boolean hasMore;

    // 开启LOG调试，发版本需要关闭
    private boolean logEnabled = false;
    /**
     * 加载更多view
     */
    private View loadMoreContainer;

    /**
     * The whole inflated footer row; loadMoreContainer is the part inside it that is shown or
     * hidden.
     */
    private View loadMoreView;

    /**
     * The super constructor has already built the wrapper, because isWrapperEnabled returns true
     * here, and initView needs that wrapper.
     */
    @SuppressWarnings("unchecked")
    public SwipeRefreshRecyclerViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwipeRefreshRecyclerViewBase(Context context) {
        this(context, null);
    }

    public V getRecyclerView() {
        return recyclerView;
    }

    /**
     * The adapter must extend HeaderFooterRecyclerViewAdapter, or the recycler view throws
     * IllegalArgumentException.
     */
    public void setAdapter(LoadMoreRecyclerAdapter adapter) {
        // A LoadMoreRecyclerAdapter passes the recycler view's type check because it extends
        // HeaderFooterRecyclerViewAdapter.
        recyclerView.setAdapter(adapter);
    }

    public LoadMoreRecyclerAdapter getAdapter() {
        // The cast fails if the recycler view was given some other adapter directly.
        return (LoadMoreRecyclerAdapter) recyclerView.getAdapter();
    }

    /**
     * 构造函数时调用，初始化view
     */
    private void initView() {
        setColorSchemeResources(R.color.theme_color, R.color.theme_color);

        // create recyclerview
        recyclerView = createRecyclerView();
        // The list is added to the wrapper before the back-to-top view, so that view is drawn
        // above it in the FrameLayout.
        addScrollableView(recyclerView, new ViewGroup.LayoutParams(-1, -1));
        addQuickReturnView(QuickReturnViewMode.SHOW_SCROLL);
        setOnQuickReturnClickListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Calling setOnScrollListener on the recycler view again would replace this listener and
        // stop load-more; outside listeners go through this class's setOnScrollListener instead.
        recyclerView.setOnScrollListener(new LoadMoreScrollListener(layoutManager));
        // Inflated against the recycler view without attaching it, so it gets layout params
        // suitable for that parent.
        loadMoreView = LayoutInflater.from(getContext()).inflate(
                R.layout.hsrv_pull_refresh_listview_loadmore, recyclerView,
                false);
        loadMoreContainer = loadMoreView.findViewById(R.id.pull_refresh_load_more);
        // Added first among the footers, which is why updateLoadMoreView refreshes footer index 0.
        recyclerView.addFooterView(loadMoreView, LOAD_MORE_VIEW_TYPE);

        // loadMoreEnabled starts false, so this call gets past the equality check and shows the
        // container.
        setLoadMoreEnabled(true);
    }

    protected abstract V createRecyclerView();

    /**
     * 是否需要包装整个需要刷新的View
     *
     * @return true时自动包装刷新View
     */
    @Override
    public boolean isWrapperEnabled() {
        return true;
    }

    /**
     * 快速上滑返回
     */
    @Override
    public void onViewClick(View view) {
        // Scrolls smoothly back to adapter position 0 when the back-to-top view is clicked.
        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, 0);
    }

    /**
     * measure加载更多view
     *
     * @param view
     */
    private void measureLoadMoreView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive layout height is measured exactly; MATCH_PARENT and WRAP_CONTENT are negative
        // constants and fall to UNSPECIFIED, so the view takes its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 是否允许加载更多
     *
     * @param enabled
     */
    public void setLoadMoreEnabled(boolean enabled) {
        // Repeating the current value does nothing, so visibility is changed only on a real
        // switch.
        if (enabled == loadMoreEnabled) {
            return;
        }
        this.loadMoreEnabled = enabled;
        if (loadMoreEnabled) {
            loadMoreContainer.setVisibility(View.VISIBLE);
        } else {
            loadMoreContainer.setVisibility(View.GONE);
        }
    }
    // ========================自动滑屏加载更多============================

    /**
     * 设置加载更多监听
     *
     * @param loadMoreListener
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 加载完毕回调 自动取消正在加载状态
     *
     * @param deferred 是否停止移动，如果需要刷新数据，则不能在scrollTo操作
     */
    public void onLoadComplete(boolean hasMore, boolean deferred) {
        // Clears the loading flag first, so the next time the last item comes into view another
        // load can start.
        isLoadingMore = false;
        setHasMore(hasMore);
        // With more data and no deferral, the list moves to the row just before the footer; a
        // caller that is about to replace the data passes deferred as true to avoid scrolling.
        if (hasMore && !deferred) {
            scrollToLoadMoreItem();
        }
    }

    /**
     * 设置是否有更多数据，跟新ui等，如未在加载更多状态 调用则不触发加载更多
     *
     * @param hasMore
     */
    public void setHasMore(boolean hasMore) {
        updateLoadMoreView(hasMore, false);
    }

    /**
     * 设置是否有更多数据，跟新ui等，如未在加载更多状态 调用则不触发加载更多
     *
     * @param hasMore
     * @param hideOnNoMore 当没有更多数据时是否隐藏loadmore区域
     */
    public void updateLoadMoreView(boolean hasMore, boolean hideOnNoMore) {
        // The flag is stored even while load-more is disabled, so canLoadMore still sees it later.
        this.hasMore = hasMore;
        if (!loadMoreEnabled) {
            return;
        }
        // Hidden only when there is no more data and the caller asked for hiding; every other case
        // keeps the footer and redraws it with the new state.
        if (!hasMore && hideOnNoMore) {
            loadMoreContainer.setVisibility(View.GONE);
        } else {
            loadMoreContainer.setVisibility(View.VISIBLE);
            // Needs an adapter to be set, or getAdapter returns null here; footer 0 is the
            // load-more row added in initView.
            getAdapter().setLoadingMore(hasMore);
            getAdapter().notifyFooterChanged(0);
        }
    }

    /**
     * scroll to the item before the load more item
     */
    private void scrollToLoadMoreItem() {
        // For example, an adapter count of 21 scrolls to position 19.
        recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 2);//-1是loadmoreItem , -2 上一个item
    }

    /***
     * add 一个scroll 控制器 , 当外部需要监听滑动的时候调用
     *
     * @param scrollListener
     */
    public void setOnScrollListener(final RecyclerView.OnScrollListener scrollListener) {
        this.userScrollListener = scrollListener;
    }

    /**
     * 是否可以加载更多
     *
     * @return true时可以
     */
    private boolean canLoadMore() {
        // All four must hold; for example, a second trigger while a load is running is blocked by
        // isLoadingMore until onLoadComplete.
        boolean isNeedLoadMore = loadMoreEnabled && hasMore && loadMoreListener != null && !isLoadingMore;
        log("mLoadmoreable = " + loadMoreEnabled + "   mIsLoadingMore = " + isLoadingMore + "   isNeedLoadMore = " + isNeedLoadMore);
        return isNeedLoadMore;
    }

    @SuppressWarnings("unused")
    private void log(String info) {
        if (logEnabled) {
            Log.d(TAG, info);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    }

    /**
     * 加载更多监听器，实现loadMore
     *
     */
    public interface LoadMoreListener {
        /**
         * Called from the scroll listener once the last item is visible; the implementation must
         * call onLoadComplete when it finishes.
         */
        public void onLoadMore();
    }

    /**
     * 加载更多加载数据只需实现这个抽象即可
     *
     * @param <Item> 数据类型
     */
    public static abstract class LoadMoreRecyclerAdapter<Item> extends HeaderFooterRecyclerViewAdapter<Item> {

        /**
         * Chooses between the progress view with the refreshing label and the no-more-data label
         * when the footer is bound.
         */
        private boolean loadingMore;

        /**
         * 设置正在加载更多，展示在UI上，会切换ProgressView和文字展示
         *
         * @param loadingMore
         */
        public void setLoadingMore(boolean loadingMore) {
            this.loadingMore = loadingMore;
        }

        @Override
        protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only the footer whose type equals LOAD_MORE_VIEW_TYPE is changed, and its layout
            // must contain both ids looked up below.
            if (footers.get(position).getType() == LOAD_MORE_VIEW_TYPE) {
                View mainCardProgress = holder.itemView.findViewById(R.id.main_card_load_more_progress);
                mainCardProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
                TextView text = (TextView) holder.itemView.findViewById(R.id.main_card_load_more_text);
                text.setText(loadingMore ? R.string.pull_to_refresh_footer_refreshing_label : R.string.no_more_data);
            }
        }
    }

    /**
     * Applies only in SHOW_SCROLL mode; for example, with a 5760 px threshold, a scroll offset of
     * 6000 fades the button in and 3000 fades it out, and repeated results cause no new animation.
     */
    public void updateQuickReturnVisibility(RecyclerView view, int totalItemCount) {
        if (isShowOnScroll()) {
            int scrollY = ScreenUtils.getRecyclerViewScrollY(view, totalItemCount);
            boolean show = scrollY >= getScrollThreshold();
            int visible = show ? View.VISIBLE : View.INVISIBLE;
            setQuickReturnVisibility(visible, true);
        }
    }

    /**
     * The one scroll listener set on the recycler view: it triggers load-more, forwards to the
     * user listener and updates the back-to-top button.
     */
    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

        int visibleItemCount;
        int totalItemCount;
        int firstVisibleItem;
        private LinearLayoutManager layoutManager;


        public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            visibleItemCount = view.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // One past the last visible position; for example, first visible 15 with 6 children
            // gives 21, which equals a total of 21 and starts a load.
            int lastItem = firstVisibleItem + visibleItemCount;
            if (recyclerView.getAdapter() != null && canLoadMore() && lastItem == totalItemCount){
                log("lastVisibleItem : totalItemCount " + lastItem + "/" + totalItemCount);
                // Set before the callback so that the scroll events that follow during the load
                // fail canLoadMore.
                isLoadingMore = true;
                log("start load more ................");
                loadMoreListener.onLoadMore();
            }
            if (userScrollListener != null) {
                userScrollListener.onScrolled(view, dx, dy);
            }
            // Runs on every scroll, after load-more and user forwarding, using the item count read
            // above.
            updateQuickReturnVisibility(view, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            // Only forwards to the user listener; load-more and the button depend on onScrolled
            // alone.
            super.onScrollStateChanged(view, newState);
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, newState);
            }
        }
    }

}
