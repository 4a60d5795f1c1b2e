/*
 * Builds a refreshable list on top of DisableSwipeRefreshLayout. A subclass supplies the ListView,
 * which goes into the wrapper along with a quick-return button and a load-more footer. Refresh and
 * load-more both end at one PullRefreshListener, through onPullStartToRefresh and
 * onPullEndToRefresh. The owner reports results back with finishRefresh, setHasMore or
 * finishLoadMore. onScroll reads the footer state to start an automatic load when the footer comes
 * into view, while a tap on the footer starts one by hand.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.common.util.Logger;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsview.R;
import com.quavivik.hsview.htmltextview.DeferredTaskQueue;

public abstract class SwipeRefreshAdapterViewBase<L extends ListView> extends
        DisableSwipeRefreshLayout implements View.OnClickListener, AbsListView.OnScrollListener,
        DisableSwipeRefreshLayout.OnQuickReturnClickListener {
    private final static String TAG = "SwipeRefreshAdapterViewBase";

    /**
     * Raw pixels, not scaled by density: a touch that moves more than this on either axis is no
     * longer treated as a tap.
     */
    private final static int MOVE_SLOP = 10;

    private enum LoadMoreState {
        LOADING, LOADING_FAILED, LOADING_COMPLETE;
    }

    private AbsListView.OnScrollListener mScrollListener;

    private View mLoadMoreView;

    private View mLoadMoreButton;

    private TextView mLoadMoreText;

    private View mLoadMoreProgress;

    private int mFooterHeight;

    /**
     * Created once by createListView during construction and never replaced.
     */
    private L mListView;

    private boolean mLogEnabled = true;

    // 是否正在执行加载更多
    private boolean mIsLoadingMore;

    // 是否允许加载更多
    private boolean mLoadMoreEnabled;

    // 是否有更多
    private boolean mHasMore;

    // 加载完成后是否隐藏底部的加载更多视图
    private boolean mHideFooterOnComplete;

    /**
     * Starts as LOADING; of the three states, only LOADING_FAILED blocks the automatic load in
     * shouldLoadMore.
     */
    private LoadMoreState mLoadMoreState = LoadMoreState.LOADING;

    public SwipeRefreshAdapterViewBase(Context context) {
        this(context, null);
    }

    public SwipeRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        // The base constructor has already built the wrapper, because shouldWrapRefreshableView
        // returns true here. This class's field initializers, including both listener fields, have
        // run by the next line.
        super(context, attrs);

        // The list must exist before the styled attributes below are applied, since each setter
        // forwards to getListView().
        initViews();

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SwipeRefreshAdapterView, 0, 0);
        try {
            final boolean headerDividersEnabled = a.getBoolean(
                    R.styleable.SwipeRefreshAdapterView_headerDividersEnabled, false);
            final boolean footerDividersEnabled = a.getBoolean(
                    R.styleable.SwipeRefreshAdapterView_footerDividersEnabled, false);
            setHeaderDividersEnabled(headerDividersEnabled);
            setFooterDividersEnabled(footerDividersEnabled);
            final Drawable divider = a.getDrawable(R.styleable.SwipeRefreshAdapterView_swipeDivider);
            if (divider != null) {
                setDivider(divider);
            }
            final int dividerHeight = a.getDimensionPixelSize(R.styleable.SwipeRefreshAdapterView_dividerHeight, 0);
            setDividerHeight(dividerHeight);

        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        // Installs the default load-more listener, which forwards to the PullRefreshListener; a
        // later setLoadMoreListener call replaces it.
        bindListeners();
    }

    private void bindListeners() {
        setOnRefreshListener(mRefreshListener);
        setLoadMoreListener(mLoadMoreListener);
    }

    protected abstract L createListView();

    public L getListView() {
        return mListView;
    }

    public void setDividerHeight(int dividerHeight) {
        getListView().setDividerHeight(dividerHeight);
    }

    public void setDivider(Drawable divider) {
        getListView().setDivider(divider);
    }

    public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
        getListView().setHeaderDividersEnabled(headerDividersEnabled);
    }

    public void setFooterDividersEnabled(boolean footerDividersEnabled) {
        getListView().setFooterDividersEnabled(footerDividersEnabled);
    }

    private void initViews() {
        setColorSchemeResources(R.color.loading_color, R.color.loading_color);

        mListView = createListView();
        mListView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
        // Added to the wrapper before the quick-return view, so the FrameLayout draws the button
        // over the list.
        setRefreshableView(mListView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initQuickReturnView(QuickReturnViewMode.SHOW_SCROLL);
        setQuickReturnClickListener(this);

        // Inflated against the list without attaching, so the XML layout parameters are kept; it
        // is added as a footer below.
        mLoadMoreView = LayoutInflater.from(getContext()).inflate(
                R.layout.pull_refresh_listview_loadmore, mListView, false);

        mLoadMoreButton = mLoadMoreView.findViewById(R.id.pull_refresh_load_more);
        mLoadMoreText = (TextView) mLoadMoreView.findViewById(R.id.main_card_load_more_text);
        mLoadMoreProgress = mLoadMoreView.findViewById(
                R.id.main_card_load_more_progress);
        // Measured by hand before any layout pass, to learn the footer's height.
        measureView(mLoadMoreView);
        mFooterHeight = mLoadMoreView.getMeasuredHeight();

        mListView.addFooterView(mLoadMoreView);

        setGestureEnabled(true);
        // Load-more starts off, which hides the footer button until a caller switches it on.
        setLoadMoreEnabled(false);

        mListView.setOnScrollListener(this);
        mLoadMoreButton.setOnClickListener(this);
    }

    @Override
    public boolean shouldWrapRefreshableView() {
        return true;
    }

    @Override
    public void onQuickReturnClick(View v) {
        mListView.setSelection(0);
    }

    /**
     * Measures a detached view. Width comes from its layout width against an empty unspecified
     * parent spec. Height is exact when the layout gives a positive pixel height, and otherwise
     * unspecified so the view reports its natural height. A view without parameters is treated as
     * MATCH_PARENT by WRAP_CONTENT.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 设置是否允许或者打开LoadMore功能
     */
    public void setLoadMoreEnabled(boolean enable) {
        mLoadMoreEnabled = enable;
        // The footer view itself stays in the list; only its button is shown or removed from
        // layout.
        mLoadMoreButton.setVisibility(mLoadMoreEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置LoadMore监听器
     */
    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        finishRefresh(hasMore, true);
    }

    /**
     * With showLoadMoreBtn false this only stops the spinner. With true it also stamps the refresh
     * time used by the 5-second guard and sets the footer from hasMore.
     */
    public void finishRefresh(boolean hasMore, boolean showLoadMoreBtn) {
        if (showLoadMoreBtn) {
            mLastRefreshTime = System.currentTimeMillis();
        }
        setRefreshing(false);
        if (showLoadMoreBtn) {
            mHasMore = hasMore;
            updateLoadMoreView(hasMore ? LoadMoreState.LOADING : LoadMoreState.LOADING_COMPLETE);
        }
    }

    /**
     * 前拉之后的数据处理之后，设置是否还有更多
     * @param hasMore    是否还有数据
     * @param refreshOk  数据刷新是否成功
     */
    public void finishLoadMore(boolean hasMore, boolean refreshOk) {
        mHasMore = hasMore;
        updateLoadMoreView(refreshOk ? (hasMore ? LoadMoreState.LOADING
                : LoadMoreState.LOADING_COMPLETE) : LoadMoreState.LOADING_FAILED);

        // The flag clears 500 ms later rather than at once, so shouldLoadMore stays false for
        // scroll callbacks fired in that window and no second load starts straight away.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsLoadingMore = false;
            }
        }, 500);
    }

    // 记录上次刷新时间
    protected long mLastRefreshTime;

    //刷新间隔
    protected final long REFRESH_INTERVAL = 5000;

    /**
     * Receives refresh requests and, through the default load-more listener, load-more requests
     * too.
     */
    private PullRefreshListener mPullRefreshListener;

    public void setPullRefreshListener(PullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public interface PullRefreshListener {
        /**
         * 下拉的时候触发
         */
        public void onPullStartToRefresh(SwipeRefreshAdapterViewBase view);

        /**
         * 松开的时候触发
         */
        public void onPullEndToRefresh(SwipeRefreshAdapterViewBase view);

    }

    public static interface LoadMoreListener {
        /**
         * 上拉的时候触发
         *
         */
        public void onLoadMore();
    }


    private OnRefreshListener mRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (mPullRefreshListener != null) {
                // A pull within REFRESH_INTERVAL of the last finishRefresh(…, true) is refused.
                // E.g. finishing at 10000 ms and pulling at 13000 ms gives 3000 < 5000, so the
                // spinner is stopped 2 seconds later without calling the owner and without moving
                // the timestamp or footer.
                if (System.currentTimeMillis() - mLastRefreshTime < REFRESH_INTERVAL) {
                    Logger.warn(TAG, "刷新过于频繁， 稍后再试, 当前刷新时间保护间隔 = " + REFRESH_INTERVAL);

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishRefresh(mHasMore, false);
                        }
                    }, 2000);
                } else {
                    mPullRefreshListener.onPullStartToRefresh(SwipeRefreshAdapterViewBase.this);
                }
            }
        }
    };


    private LoadMoreListener mLoadMoreListener = new LoadMoreListener() {

        @Override
        public void onLoadMore() {
            // Expects setPullRefreshListener to have been called before a load-more fires, since
            // this calls that listener without a null check.
            mPullRefreshListener.onPullEndToRefresh(SwipeRefreshAdapterViewBase.this);
        }
    };

    private void updateLoadMoreView(LoadMoreState state) {
        // The state is recorded even when load-more is off; in that case the button is just
        // removed from layout.
        mLoadMoreState = state;
        if (!mLoadMoreEnabled) {
            mLoadMoreButton.setVisibility(View.GONE);
        } else {
            switch (state) {
                case LOADING:
                    // Disabled while loading so a tap cannot start a second load.
                    mLoadMoreButton.setEnabled(false);
                    mLoadMoreButton.setVisibility(View.VISIBLE);
                    mLoadMoreProgress.setVisibility(View.VISIBLE);
                    mLoadMoreText.setText(R.string.pull_to_refresh_footer_refreshing_label);
                    break;

                case LOADING_FAILED:
                    // Left enabled so a tap retries through onClick, because shouldLoadMore
                    // refuses automatic loads in this state.
                    mLoadMoreButton.setEnabled(true);
                    // 点击重试模式
                    mLoadMoreButton.setVisibility(View.VISIBLE);
                    mLoadMoreProgress.setVisibility(View.GONE);
                    mLoadMoreText.setText(R.string.loading_failed_click);
                    break;

                case LOADING_COMPLETE:
                    mLoadMoreButton.setEnabled(false);
                    if (mHideFooterOnComplete) {
                        mLoadMoreButton.setVisibility(View.GONE);
                    } else {
                        // 底部显示"没有更多数据"
                        mLoadMoreButton.setVisibility(View.VISIBLE);
                        mLoadMoreProgress.setVisibility(View.GONE);
                        mLoadMoreText.setText(R.string.no_more_data);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void smoothScrollToTop() {
        int offset = mListView.getChildAt(0).getTop();
        mListView
                .smoothScrollToPositionFromTop(mListView.getFirstVisiblePosition(), offset
                        + mFooterHeight);
    }

    public void setScrollListener(AbsListView.OnScrollListener listener) {
        this.mScrollListener = listener;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 重新加载imageview加载图片
                HJImageLoaderHammer.INSTANCE.resumeLoader(view.getContext());
                // 重新加载mcard内容
                DeferredTaskQueue.getInstance().resume();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // 有手势滚动时 暂停imageview加载图片
                HJImageLoaderHammer.INSTANCE.pauseLoader(view.getContext());
                //禁止viewmcard的卡顿
                DeferredTaskQueue.getInstance().pause();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                HJImageLoaderHammer.INSTANCE.pauseLoader(view.getContext());
                //禁止viewmcard的卡顿
                DeferredTaskQueue.getInstance().pause();
                break;
            default:
                break;
        }

        // Forwarded after this class's own handling, so the external listener sees every state
        // change.
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // Equals totalItemCount when the last row, the footer, is on screen; e.g. first 10 and
        // visible 8 give 18, matching a total of 18.
        final int lastVisibleItem = firstVisibleItem + visibleItemCount;

        logMessage("onScroll firstVisibleItem = "+firstVisibleItem + " visibleItemCount = " + visibleItemCount);

        // The adapter a ListView returns when footers exist counts those footers, so this requires
        // at least one real row; an empty list never triggers load-more.
        if (mListView.getAdapter() != null
                && mListView.getAdapter().getCount() > mListView.getFooterViewsCount()) {
            logMessage("lastVisibleItem : totalItemCount " + lastVisibleItem + "/" + totalItemCount);
            // 加载更多功能的代码
            if (shouldLoadMore() && lastVisibleItem == totalItemCount) {
                // Set before the callback so a scroll event raised during it cannot start a second
                // load.
                mIsLoadingMore = true;
                logMessage("start load more");
                mLoadMoreListener.onLoadMore();
            }
        }

        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // In SHOW_SCROLL mode the button shows once the scroll offset reaches getMaxDragDistance
        // and hides below it. setQuickReturnVisibility ignores repeats, so only a change fades.
        if (isShowOnScrollMode()) {
            boolean status = ListScrollUtils.getAbsListScrollY(view) >= getMaxDragDistance();
            setQuickReturnVisibility(status == false ? View.INVISIBLE : View.VISIBLE, true);
        }
    }

    private boolean isAtBottom() {
        // True when the last attached child ends at or above the list's bottom edge: with height
        // 1000, a bottom of 1000 passes and 1012 fails. A list with no children gives false.
        if (mListView != null
                && mListView.getChildCount() >= 1
                && mListView.getChildAt(mListView.getChildCount()-1) != null) {
            boolean isReachBottom = mListView.getChildAt(mListView.getChildCount()-1).getBottom() > mListView.getHeight() ? false :true;
            logMessage("is bottom = "+isReachBottom);
            return isReachBottom;
        }
        return false;
    }

    private boolean shouldLoadMore() {
        // Every condition must hold. mIsLoadingMore stops repeats while a load runs, and the
        // LOADING_FAILED check leaves retries to a tap.
        boolean isNeedLoadMore = mLoadMoreEnabled && mHasMore && mLoadMoreListener != null
                && !mIsLoadingMore && isAtBottom() && mLoadMoreState != LoadMoreState.LOADING_FAILED;
        logMessage("mLoadmoreable = " + mLoadMoreEnabled);
        logMessage("mIsLoadingMore = " + mIsLoadingMore);
        logMessage("mHasMore = " + mHasMore);
        logMessage("isNeedLoadMore = " + isNeedLoadMore);
        return isNeedLoadMore;
    }

    private void logMessage(String msg) {
        if (mLogEnabled) {
            Logger.debug(TAG, msg);
        }
    }

    /**
     * {@link AdapterView#setOnItemClickListener(AdapterView.OnItemClickListener)}
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    /**
     * 加载完成后是否隐藏底部的加载更多视图
     */
    public void setHideFooterOnComplete(boolean hide) {
        mHideFooterOnComplete = hide;
    }

    @Override
    public void onClick(View v) {
        // Only the footer button is handled. A tap there is a manual load or retry, shown as
        // LOADING at once; the loading flag is set only when a listener exists.
        if (v.getId() == R.id.pull_refresh_load_more) {
            updateLoadMoreView(LoadMoreState.LOADING);
            if (mLoadMoreListener != null) {
                mIsLoadingMore = true;
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Tap detection used when setInterceptEnabled is on: the down position, and whether the finger
     * has since moved beyond MOVE_SLOP.
     */
    private int mInterceptPointerId;
    private float mInterceptDownY;
    private float mInterceptDownX;
    private boolean mIsMove;

    private boolean mInterceptEnabled;

    private OnInterceptTouchClickListener mInterceptTouchListener;

    public void setInterceptEnabled(boolean flag) {
        this.mInterceptEnabled = flag;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.widget.SwipeRefreshLayout#onInterceptTouchEvent(android
     * .view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Here super is DisableSwipeRefreshLayout's handler, so its gesture switch and drag rule
        // still decide every case passed on.
        if (mInterceptEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mInterceptPointerId = MotionEventCompat.getPointerId(ev, 0);
                    mInterceptDownY = getMotionY(ev, mInterceptPointerId);
                    mInterceptDownX = getMotionX(ev, mInterceptPointerId);
                    break;

                case MotionEvent.ACTION_MOVE:
                    break;

                case MotionEvent.ACTION_CANCEL:
                    mIsMove = false;
                    return super.onInterceptTouchEvent(ev);

                case MotionEvent.ACTION_UP:
                    // A release without movement counts as a tap on the whole layout. The listener
                    // fires, and returning true takes the gesture, so the child view receives
                    // ACTION_CANCEL instead of the release.
                    if(!mIsMove) {
                        mIsMove = false;
                        fireInterceptTouchClick();
                        return true;
                    }
                    mIsMove = false;
                    return super.onInterceptTouchEvent(ev);

                default:
                    return super.onInterceptTouchEvent(ev);
            }
            // 按下和移动时判断是否发生了移动
            float x = getMotionX(ev, mInterceptPointerId);
            float xDiff = Math.abs(x - mInterceptDownX);
            float y = getMotionY(ev, mInterceptPointerId);
            float yDiff = Math.abs(y - mInterceptDownY);
            // E.g. a down at (100, 200) and a move to (104, 213) give differences of 4 and 13; 13
            // > 10 marks movement, so the release is passed on normally.
            if(xDiff > MOVE_SLOP || yDiff > MOVE_SLOP) {
                mIsMove = true;
            }
            Logger.debug(TAG, "ACTION_MOVE mIsMove = " + mIsMove);
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setInterceptTouchClickListener(OnInterceptTouchClickListener listener) {
        this.mInterceptTouchListener = listener;
    }

    private void fireInterceptTouchClick() {
        if (mInterceptTouchListener != null) {
            mInterceptTouchListener.onInterceptTouchClick();
        }
    }

    public static interface OnInterceptTouchClickListener {
        public void onInterceptTouchClick();
    }

}
