/*
 * Base screen for one card's news list, with the list items left to subclasses. onCreate passes
 * through PermissionManager's around advice, whose closure runs the real setup. That setup builds
 * the list and a header holding a two-page pager with dot indicators, then reads the card id from
 * the intent and fetches the card. Each successful card response calls initData, which fills the
 * header, starts a blurred cover background and hands the list to subclasses through setAdapter
 * and requestDataSource. Pull-down refetches the card, pull-up loads more, and the sort header
 * flips the order; mCard, mAdapter and mIsSortAsc are the shared state these paths check.
 */
package com.quavivik.normandy.app.card.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.common.util.StringUtils;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsbase.activity.SwipeTouchListener;
import com.quavivik.hsbase.api.request.StatusViewRequest;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderError;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderListener;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.CardAPI;
import com.quavivik.normandy.app.card.magazine.CommonMenuHeaderDetailFragment;
import com.quavivik.normandy.app.card.magazine.CommonMenuHeaderMainFragment;
import com.quavivik.normandy.app.card.magazine.CommonMenuHeaderPagerAdapter;
import com.quavivik.normandy.app.card.magazine.blur.StackBlur;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.CardListDetailResult;
import com.quavivik.normandy.app.card.model.NewsInfo;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class CommonMenuActivity extends HSBaseActivity implements
    ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, OnLoadingViewClickListener, SwipeRefreshAdapterViewBase.PullRefreshListener
{
    /**
     * Sort codes passed as the sortOrder argument of requestDataSource; mIsSortAsc true picks ASC,
     * otherwise DESC.
     */
    public static class SortOrder
    {
        public static final int DESC = 1;
        public static final int ASC = 2;
    }

    protected static final int JUMP_TO_DETAIL = 100;
    
    /**
     * Number of header pages; it stays 0 until initViewPagerPoint first runs, and a positive value
     * stops the dots from being built again on later card reloads.
     */
    protected int mPageCount = 0;
    protected TextView mSortTextView;
    protected ImageView mSortImageView;
    protected TextView mUpdateTextView;
    /**
     * False at start, so the first list request asks for DESC; onClick on the sort view flips it.
     */
    protected boolean mIsSortAsc = false;
    protected List<NewsInfo> mNewsList = new ArrayList<NewsInfo>();
    
    protected ViewPager mViewPager;
    protected View mViewPagerBg;
    /**
     * Dot views indexed like the pager pages; onPageSelected highlights the one at the current
     * position.
     */
    protected ImageView[] mPointImageViews;
    protected ImageView mPointImageView;
    
    protected View mHeadContainerView;
    private ImageView mBlurView;

    protected View mEmptyCardView;

    protected CommonMenuHeaderPagerAdapter mNewsListViewPagerAdapter;

    /**
     * Card from the API, null until the first successful response; onRequestStart, onRequestFail,
     * onResume and checkIfShowEmptyView all behave differently while it is null.
     */
    protected Card mCard;
    protected boolean mIsFromStore;
    /**
     * Valid only when positive; getIntentData treats 0 or less as an error and shows the no-data
     * state.
     */
    protected long mCardID;

    protected SwipeRefreshPageListView mSwipeRefreshPageListView;
    protected DataRequestView mDataRequestView;
    protected View mHeaderView;
    protected LinearLayout mSwitchDotView;
    /**
     * Set by subclasses in setAdapter; while it is null, sort clicks are ignored and onResume
     * skips the read-status refresh.
     */
    protected NewsListAdapter mAdapter;
    
    /**
     * When true, onBackPressed hands RESULT_OK back to the caller.
     */
    protected boolean mHasChanged;
    protected String[] mReadedNewsIDs;
    protected View mSortView;
    
    /**
     * Last horizontal offset reported by the header pager; it starts at 1, so a right swipe cannot
     * close the screen until the pager has reported an offset of 0.
     */
    protected int mPositionOffsetPixels = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The closure carries this activity, the bundle and the join point into
        // PermissionManager's around advice; onCreate_aroundBody0 is reached only through that
        // closure's run.
        try {
            PermissionManager.aspectOf().aroundOnCreate(new OnCreateClosure(new Object[]{ this, savedInstanceState, Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice, checked or not, is rethrown unchanged.
            throw sneakyThrow(throwable);
        }
    }
    /**
     * Real onCreate body, whose order matters: findViews must come before initHeaderView, which
     * adds the header to the list view found there. setListeners needs mSortView and
     * mDataRequestView from those steps. getIntentData comes after the loading status is set,
     * because it may start the card request or switch the view to no data.
     */
    static final void onCreate_aroundBody0(CommonMenuActivity ajc$this, Bundle savedInstanceState, JoinPoint ajc$tjp_1) {
        ajc$this.super$onCreate(savedInstanceState);
        ajc$this.setContentView(R.layout.activity_news_list);
        ajc$this.initActionBar();
        ajc$this.findViews();
        ajc$this.initHeaderView();
        ajc$this.initLoadingDialog();
        ajc$this.setListeners();
        ajc$this.getIntentData();
        // Installs a swipe listener that does not close the screen while the header pager is
        // between pages.
        ajc$this.replaceSwipeRightCloseActivityListener();
    }

    private void initActionBar() {
        setTitle(R.string.news_list_title);
    }

    /**
     * Takes the id from a serialized Card extra first, else from the "cardid" string extra, then
     * fetches the card from cache and network or shows a toast and the no-data state.
     * onLoadingViewClicked calls it again to retry.
     */
    private void getIntentData() {
        Card card = (Card) getIntent().getSerializableExtra("menu_card_obj");
        if (card != null)
        {
            mCardID = card.getID();
        }
        else
        {
            String cardIdStr = getIntent().getStringExtra("cardid");
            mCardID = NumberUtils.parseLong(cardIdStr);
        }

        mIsFromStore = getIntent().getBooleanExtra("key_card_from_store", false);
        if (mCardID > 0) {
            getCardByID(mCardID, false);
        } else {
            ShowToastKt.showToast(com.quavivik.normandy.R.string.error_tryagain);
            mDataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
        }
    }

    private void findViews() {
        mSwipeRefreshPageListView = (SwipeRefreshPageListView) findViewById(R.id.news_listView);
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mEmptyCardView = findViewById(R.id.view_empty_card);
    }

    private void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so it can be added as a list header that scrolls with the
        // list.
        mHeaderView = inflater.inflate(R.layout.activity_news_list_header, null, false);
        mSwipeRefreshPageListView.getListView().addHeaderView(mHeaderView);
        mBlurView = (ImageView) mHeaderView.findViewById(R.id.blur_image);
        mViewPager = (ViewPager) mHeaderView.findViewById(R.id.viewpager);
        mViewPagerBg = mHeaderView.findViewById(R.id.viewpager_bg);
        mSwitchDotView = (LinearLayout) mHeaderView.findViewById(R.id.switch_dot_view);

        mSortView = mHeaderView.findViewById(R.id.sort_view);
        mHeadContainerView = mHeaderView.findViewById(R.id.container_view);
        mSortImageView = (ImageView) mHeaderView.findViewById(R.id.sort_imageview);
        mSortTextView = (TextView) mHeaderView.findViewById(R.id.sort_textview);
        mUpdateTextView= (TextView) mHeaderView.findViewById(R.id.update_time);
        mHeadContainerView.setBackgroundResource(R.drawable.pic_default_bg);
        mSwipeRefreshPageListView.setLoadedCount(100);
        // Only builds the pager adapter; initHeaderData attaches it to mViewPager once a card
        // exists.
        initViewPager();
    }

    private void initViewPager() {
        // Page order sets the dot index: page 0 is the main fragment and page 1 the detail
        // fragment, which onPageSelected relies on.
        List<Class<? extends Fragment>> listFragment = new ArrayList<Class<? extends Fragment>>();
        listFragment.add(CommonMenuHeaderMainFragment.class);
        listFragment.add(CommonMenuHeaderDetailFragment.class);
        mNewsListViewPagerAdapter = new CommonMenuHeaderPagerAdapter(getSupportFragmentManager(), listFragment);
    }

    private void initLoadingDialog() {
        mDataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
    }

    private void setListeners() {
        mSortView.setOnClickListener(this);
        mDataRequestView.setOnLoadingViewClickListener(this);
        mSwipeRefreshPageListView.setPullRefreshListener(this);
    }

    /**
     * Runs after each successful card response; it returns early if the activity is finishing, so
     * no views are touched once it is closing.
     */
    private void initData(boolean isCache) {
        if(isFinishing()){
            return;
        }
        initHeaderData();
        initNewsData(isCache);
    }

    private void initHeaderData() {
        // The adapter is attached on the first load only; later loads just notify it of the new
        // card.
        mNewsListViewPagerAdapter.setCard(mCard);
        if (mViewPager.getAdapter() == null) {
            mViewPager.setAdapter(mNewsListViewPagerAdapter);
        } else {
            mNewsListViewPagerAdapter.notifyDataSetChanged();
        }
        initViewPagerPoint();
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Builds the dot row once: the first call sets mPageCount from the adapter, and any later call
     * returns early, so reloads add no duplicate dots.
     */
    private void initViewPagerPoint() {
        if (mPageCount <= 0) {
            mPageCount = mNewsListViewPagerAdapter.getCount();
        } else {
            return;
        }
        mPointImageViews = new ImageView[mPageCount];
        for (int i = 0; i < mPageCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, 9 on each side, while the dot size below is converted from
            // 6dp.
            params.setMargins(9, 0, 9, 0);
            mPointImageView = new ImageView(this);
            mPointImageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(this, 6), DensityUtils.dp2px(this, 6)));
            mPointImageViews[i] = mPointImageView;
            // Dot 0 starts selected, matching the pager's first page.
            mPointImageViews[i]
                    .setBackgroundResource(i == 0 ? R.drawable.point_selected : R.drawable.point);
            mSwitchDotView.addView(mPointImageViews[i], params);
        }
    }

    /**
     * setAdapter runs before requestDataSource so the subclass has its adapter in place before the
     * first page is requested.
     */
    private void initNewsData(boolean isCache) {
        if (mCard == null) {
            mDataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
            return;
        }
        setHeaderBlurBackground();
        setAdapter();

        // On a fresh screen mIsSortAsc is false, so this requests INIT with DESC (1).
        requestDataSource(SwipeRefreshPageListView.LoadDataType.INIT, mIsSortAsc ? SortOrder.ASC : SortOrder.DESC, isCache);

        mSwipeRefreshPageListView.setItemClickListener(this);
    }

    /**
     * Loads the cover from getCoverImageUrl, blurs the bitmap on a background task with StackBlur
     * and sets the result on the header's blur view in the foreground; a failed load or a null
     * bitmap leaves the current background.
     */
    private void setHeaderBlurBackground() {
        HJImageLoaderHammer.INSTANCE.loadImage(this, getCoverImageUrl(), new HJImageLoaderListener() {
            @Override
            public void onLoadingFailed(String s, View view, HJImageLoaderError hjimageLoaderError) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap, HJImageLoadedFrom hjimageLoadedFrom) {
                // Final copy so the background task can capture the bitmap.
                final Bitmap bm = bitmap;
                if (bm != null) {
                    TaskExecutor.execute(new TaskExecutor.Task<Void, Drawable>(null) {
                        @Override
                        protected Drawable onDoInBackground(Void params) {
                            return StackBlur.blur(bm);
                        }

                        @Override
                        protected void onPostExecuteForeground(Drawable drawable) {
                            showBlur(drawable);
                        }

                        protected void showBlur(Drawable drawable) {
                            // A null blur result falls back to the default header picture.
                            if (null == drawable) {
                                mBlurView.setBackgroundResource(R.drawable.pic_default_bg);
                            } else {
                                mBlurView.setBackgroundDrawable(drawable);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Subclasses supply the cover image URL used for the blurred header.
     */
    public abstract String getCoverImageUrl();

    /**
     * Requests a single card by id. isCache false on the first load asks for cache and network,
     * while true from pull-down asks for network only.
     */
    private void getCardByID(long cardID, boolean isCache) {
        long[] cardIds = new long[]{cardID};
        CardAPI.INSTANCE.requestCardInfo(cardIds, AccountManager.LoginChecker.getAccessToken(),
                new StatusViewRequest<CardListDetailResult>(this, mDataRequestView) {
                    @Override
                    public void onRequestStart() {
                        // The loading state shows only before any card is loaded; a refresh keeps
                        // the current content on screen.
                        if (mCard == null) {
                            mDataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
                        }
                    }

                    @Override
                    public void onRequestSuccessFromCache(CardListDetailResult result, int httpStatusCode, boolean isCache) {
                        mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                        // Only the first card of the result is used; an empty list leaves mCard
                        // and the screen unchanged, though the status is already set to success.
                        if (!CollectionUtils.isEmpty(result.getCards())) {
                            mCard = result.getCards().get(0);
                            // convertCard runs before initData, so the header and list are built
                            // from the converted card.
                            convertCard(mCard);
                            initData(isCache);

                            checkHasNew(mCard);
                        }
                    }

                    @Override
                    public boolean onRequestFail(CardListDetailResult result, int httpStatusCode) {
                        // Without a card, the base request handles the failure through
                        // mDataRequestView; with one, only the status monitor is told, so the
                        // loaded content stays.
                        if (mCard == null) {
                            super.onRequestFail(result, httpStatusCode);
                        } else {
                            getApiStatusMonitor().onStatusChanged(result, httpStatusCode);
                        }
                        // After a failed pull-down, loading more is turned back on for the list.
                        if (mSwipeRefreshPageListView.isRefreshing()) {
                            mSwipeRefreshPageListView.setHasMore(true);
                        }
                        return true;
                    }
                }, isCache ? HSAPIGetRequest.RequestType.NET_ONLY : HSAPIGetRequest.RequestType.CACHE_AND_NET);
    }

    private void checkHasNew(Card card) {
        if (!card.isSubscribed()) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sort_view:
                // Ignored until a subclass has created its adapter, which happens after the card
                // loads.
                if(mAdapter != null){
                    mIsSortAsc = !mIsSortAsc;
                    // From the initial descending state, a click sets mIsSortAsc true, requests
                    // REFRESH with ASC (2) and swaps the icon and label; the tracked status is
                    // "normal" for ascending and "reverse" for descending.
                    requestDataSource(SwipeRefreshPageListView.LoadDataType.REFRESH, mIsSortAsc ? SortOrder.ASC : SortOrder.DESC, false);
                    mSortImageView.setImageResource(mIsSortAsc ? com.quavivik.normandy.R.drawable.icon_progamme_order : com.quavivik.normandy.R.drawable.icon_reverse_order);
                    mSortTextView.setText(mIsSortAsc ? com.quavivik.normandy.R.string.news_list_sort_asc : com.quavivik.normandy.R.string.news_list_sort_desc);
                    EventTracker.INSTANCE.start(this, "news_main_set_sort")
                            .addParam("status", mIsSortAsc ? "normal" : "reverse")
                            .commitEvent();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stored for the swipe listener; 0 means the pager is not between pages.
        mPositionOffsetPixels = positionOffsetPixels;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Marks every dot selected, then resets all but the one at position, leaving only the
        // current page's dot selected.
        for (int i = 0; i < mPointImageViews.length; i++) {
            mPointImageViews[i].setBackgroundResource(R.drawable.point_selected);
            if (position != i) {
                mPointImageViews[i].setBackgroundResource(R.drawable.point);
            }
        }
        if (position ==  1) {
            EventTracker.INSTANCE.start(this, "news_main_top_slide").commitEvent();
        }
        // Page 0 clears the pager backdrop; page 1 fades it in to translucent black over 1000 ms.
        switch (position) {
            case 0:
                mViewPagerBg.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case 1:
                AlphaAnimation anim = new AlphaAnimation(0, 1);
                anim.setDuration(1000);
                mViewPagerBg.setAnimation(anim);
                mViewPagerBg.startAnimation(anim);
                mViewPagerBg.setBackgroundColor(getResources().getColor(R.color.transparent_black));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Hands RESULT_OK back only when mHasChanged is set; otherwise the result is left as it
        // is.
        if (mHasChanged) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onPullStartToRefresh(final SwipeRefreshAdapterViewBase refreshView) {
        // Refetches the card from the network only; on success initData runs again, which also
        // requests the list again.
        getCardByID(mCardID, true);
    }

    @Override
    public void onPullEndToRefresh(final SwipeRefreshAdapterViewBase refreshView) {
        // Loads the next page in the current sort order.
        requestDataSource(SwipeRefreshPageListView.LoadDataType.LOAD_MORE, mIsSortAsc ? SortOrder.ASC : SortOrder.DESC, false);
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // Retry reruns the intent parsing, which refetches the card; with no network only a toast
        // is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            getIntentData();
        } else {
            ShowToastKt.showToast(getResources().getString(R.string.networkIsUnavailable));
        }
    }

    /**
     * Subclass loads list items for the load type and a SortOrder code; isCache is passed through
     * from the card response.
     */
    protected abstract void requestDataSource(final SwipeRefreshPageListView.LoadDataType loadDataType, int sortOrder, final boolean isCache);

    /**
     * Called from onResume to refresh read markers once a card and an adapter exist.
     */
    protected abstract void refreshNewsReadStatus(final SwipeRefreshPageListView.LoadDataType loadDataType);

    /**
     * Hook to adjust the loaded card before the header and list are built from it.
     */
    protected abstract void convertCard(Card card);

    /**
     * Called on each successful card load before the first list request; it is expected to set
     * mAdapter, which the sort click and onResume check.
     */
    public abstract void setAdapter();

    private void replaceSwipeRightCloseActivityListener() {
        // Left swipe keeps the base behaviour. Right swipe closes the screen through
        // onBackPressed, so the RESULT_OK rule still applies, but only when the pager reports no
        // offset.
        onSwipeTouchListener = new SwipeTouchListener() {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
            }

            @Override
            public void onSwipeRight() {
                if (mPositionOffsetPixels == 0) {
                    onBackPressed();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after creation the card and adapter do not exist yet, so read
        // markers refresh only when returning to a loaded screen.
        if (mAdapter != null && mCard != null) {
            refreshNewsReadStatus(SwipeRefreshPageListView.LoadDataType.REFRESH);
        }
    }

    protected void checkIfShowEmptyView(SwipeRefreshPageListView swipeRefreshPageListView) {
        // The empty-card view appears only after a card is loaded and getItemCount()
        // returns 0 or less.
        if (null != mCard && swipeRefreshPageListView.getItemCount() <= 0) {
            mEmptyCardView.setVisibility(View.VISIBLE);
        } else {
            mEmptyCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Subclass hook for a successful list load of the given type.
     */
    protected abstract void handleSuccessMessage(final SwipeRefreshPageListView.LoadDataType loadDataType);


    static {
        // Fills the static join point before any instance's onCreate runs.
        ajc$preClinit();
    }
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Lets the static onCreate_aroundBody0 call HSBaseActivity.onCreate on the activity.
     */
    private void super$onCreate(Bundle
                                                           savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private static void ajc$preClinit() {
        Factory factory = new Factory("CommonMenuActivity.java", CommonMenuActivity.class);
        // Describes onCreate as a method-execution join point with one Bundle parameter named
        // savedInstanceState and a void return.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.card.base.CommonMenuActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 103);
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface PositionListener {
        void onPositionChanged(int position);
    }
}
