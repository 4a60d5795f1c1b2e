/*
 * Shows circles fetched with the account token in a horizontal strip above a paged list, which
 * holds either topics or, when there are no circles or no topics, recommended circles. loadData
 * drives the chain: the login check, the hot-circle request, then showCircles, which calls
 * loadTopics or loadRecommendCircles. Each of those binds a fresh adapter on the first page and
 * sets isRecommendMode, and that flag later picks the click and load-more handling. mTopicCounts
 * holds per-circle topic-count baselines for the new-topic badge; it is restored in onCreate and
 * saved in onPause. A bottom input view, toggled by topic-change events, posts replies to
 * mTopicInfo after checking join status in CircleStatusCache.
 */
package com.quavivik.league.app.topic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.ListPositionUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsibusiness.account.AccountListener;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsview.LoadingDialogManager;
import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.hsview.hjhorizontalscrollView.HJHorizontalScrollView;
import com.quavivik.hsview.hjhorizontalscrollView.HJHorizontalScrollViewAdapter;
import com.quavivik.hsview.hjhorizontalscrollView.ItemClickListener;
import com.quavivik.hsview.hjhorizontalscrollView.ItemFactory;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.league.R;
import com.quavivik.league.api.CircleTopicApi;
import com.quavivik.league.api.LeagueMagazineApi;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.ListLoadingRequestCallback;
import com.quavivik.league.api.callback.ListRequestCallback;
import com.quavivik.league.api.callback.RequestCallback;
import com.quavivik.league.api.model.circle.CircleHotListResult;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.RecommendCircleListResult;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.circle.TopicListResult;
import com.quavivik.league.api.model.comment.CommentInfo;
import com.quavivik.league.api.model.comment.CommentInfoResult;
import com.quavivik.league.base.fragment.BaseFragment;
import com.quavivik.league.state.CircleStatusCache;
import com.quavivik.league.utils.ContentTypeResolver;
import com.quavivik.league.utils.LifecycleNotifier;
import com.quavivik.league.utils.ListUtils;
import com.quavivik.league.utils.RegexUtils;
import com.quavivik.league.utils.SocietyRefreshManager;
import com.quavivik.league.utils.TopicChangeNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCirclesFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, CustomInputView.InputCallback, AccountListener, OnLoadingViewClickListener, SwipeRefreshAdapterViewBase.PullRefreshListener, LifecycleNotifier.LifecycleListener, TopicChangeNotifier.TopicChangeListener {

    public static final int REQUEST_CODE_TOPIC_DETAIL = 10000;
    public static final int DEFAULT_DELAY = 2000;

    /**
     * Preference key under which onPause stores mTopicCounts and from which onCreate reads it back
     * as a JSON map.
     */
    private static final String KEY_CIRCLE_TOPIC_COUNT = "key_circle_topic_count";
    private static final String NORMANDY_URL = "example://org.example.app";
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    /**
     * Request code for launches from the strip; onActivityResult reacts only to 10001, so
     * returning from these launches starts no reload.
     */
    private static final int REQUEST_CODE_CIRCLE_HOME = 1;

    /**
     * Page size for the hot-circle request only; topic and recommendation requests use the list
     * view's own page size.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Id given to the shared placeholder entry that leads to the more-circles screen; bindView and
     * the strip's click listener branch on it.
     */
    private static final long NO_CIRCLE_ID = -1;

    /**
     * Maps a circle id to the topic count last taken as seen. getNewTopicCount subtracts it from
     * the current count to decide the badge, and a strip click resets it to the current count.
     */
    private HashMap<Long, Integer> mTopicCounts = new HashMap<>();

    private TextView mTipsView;
    private TextView mAddCircleView;
    private TextView mShowAllView;
    private TextView mMyCircleTipsView;

    private HJHorizontalScrollView mHJHorizontalScrollView;
    private HJHorizontalScrollViewAdapter<CircleInfo> mAdapter;
    /**
     * Backing list for the strip. It is replaced wholesale by hot-circle results, cleared on
     * logout, and may end with mMoreCircleItem.
     */
    private List<CircleInfo> mCircleInfos = new ArrayList<>();
    /**
     * One placeholder instance is reused across refreshes; refreshCircleList checks it with
     * indexOf before adding, so it appears at most once.
     */
    private CircleInfo mMoreCircleItem = new CircleInfo();

    private RecommendCircleAdapter mRecommendCircleAdapter;
    private TopicPlazaAdapter mTopicAdapter;

    private SwipeRefreshPageListView mSwipeRefreshPageListView;
    private DataRequestView mDataRequestView;

    private TouchInterceptor mTouchInterceptor;
    private View mNoDataView;
    private View mRecommendTitle;

    private CommonAlertDialog mAlertDialog;

    /**
     * Topic from the last onTopicChanged event; onInputDone reads its circle and sendComment posts
     * the reply to it, so it must be set before any input is sent.
     */
    private TopicInfo mTopicInfo;

    private CustomInputView mCircleInputView;

    /**
     * Set true when recommended circles are bound to the list and false when topics are. Together
     * with the login state it makes onItemClick and onPullEndToRefresh pick the matching adapter
     * and loader.
     */
    private boolean isRecommendMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The badge baselines saved in onPause, so badges count the topics added while away.
        HashMap<Long, Integer> savedCounts = new Gson().fromJson(PreferenceHelper.getInstance().getString(KEY_CIRCLE_TOPIC_COUNT, null),
                new TypeToken<HashMap<Long, Integer>>() {}.getType());
        // Gson returns null when no value was stored, so on first run the empty map from the field
        // initializer is kept.
        if (savedCounts != null) {
            mTopicCounts = savedCounts;
        }
        // Registered for the fragment's whole life rather than the view's; onDestroy removes all
        // three.
        AccountManager.INSTANCE.addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
        TopicChangeNotifier.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_data_request_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because updateHeaderState writes to the header views that it
        // looks up.
        initViews(LayoutInflater.from(getActivity()), view);
        updateHeaderState();
    }

    /**
     * 初始化自己的views
     *
     * @param view
     */
    private void initViews(LayoutInflater inflater, View view) {
        mDataRequestView = (DataRequestView) view.findViewById(R.id.data_request_view);
        mSwipeRefreshPageListView = (SwipeRefreshPageListView) mDataRequestView.findViewById(R.id.page_list_view);
        // The header is inflated with the list as parent but not attached, so it gets list layout
        // params. Adding it as a header shifts item positions, which onItemClick corrects using
        // getHeaderViewsCount.
        View headerView = inflater.inflate(R.layout.my_circle_header_layout, mSwipeRefreshPageListView.getListView(), false);
        mAddCircleView = (TextView) headerView.findViewById(R.id.add_circle);
        mTipsView = (TextView) headerView.findViewById(R.id.tips_text_view);
        mRecommendTitle = headerView.findViewById(R.id.recommend_circle_title);
        mShowAllView = (TextView) headerView.findViewById(R.id.show_all_circles);
        mMyCircleTipsView = (TextView) headerView.findViewById(R.id.my_circle_tips);
        mHJHorizontalScrollView = (HJHorizontalScrollView) headerView.findViewById(R.id.my_circle_horizontal_root_view);
        mNoDataView = headerView.findViewById(R.id.my_circle_no_data_view);
        mSwipeRefreshPageListView.getListView().addHeaderView(headerView);
        mSwipeRefreshPageListView.setPullRefreshListener(this);
        mSwipeRefreshPageListView.setItemClickListener(this);
        // List touches go to onTouch, which lets mTouchInterceptor decide whether they are
        // consumed.
        mSwipeRefreshPageListView.setOnTouchListener(this);
        mDataRequestView.setOnLoadingViewClickListener(this);
        mAddCircleView.setOnClickListener(this);
        mShowAllView.setOnClickListener(this);
        mNoDataView.setOnClickListener(this);
        mCircleInputView = (CustomInputView) mDataRequestView.findViewById(R.id.circle_home_input);
        mCircleInputView.switchToRecordImageText();
        mCircleInputView.setCallback(this);
    }

    /**
     * true shows the tips, add and show-all views and hides the no-data view; false does the
     * reverse. The shown code calls it only with true.
     */
    private void updateEmptyState(boolean isShowNormal) {
        mMyCircleTipsView.setVisibility(isShowNormal ? View.VISIBLE : View.GONE);
        mShowAllView.setVisibility(isShowNormal ? View.VISIBLE : View.GONE);
        mTipsView.setVisibility(isShowNormal ? View.VISIBLE : View.GONE);
        mAddCircleView.setVisibility(isShowNormal ? View.VISIBLE : View.GONE);
        mNoDataView.setVisibility(isShowNormal ? View.GONE : View.VISIBLE);
    }

    /**
     * The add view doubles as a login prompt: signed out, it loses the add icon and shows the
     * login text, and the tip text switches with it. Tips show only while the strip list is empty.
     * The my-circle title and show-all link are hidden here, so showCircles must show them again
     * when circles exist.
     */
    private void updateHeaderState() {
        updateTipsVisibility(ListUtils.isEmpty(mCircleInfos));
        boolean isLogin = AccountManager.INSTANCE.isLogin();
        mAddCircleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isLogin ? R.drawable.icon_add : 0, 0);
        mAddCircleView.setText(isLogin ? R.string.action_pick_circle : R.string.account_login);
        mTipsView.setText(isLogin ? R.string.tips_no_circle_joined : R.string.tips_not_login);
        mMyCircleTipsView.setVisibility(View.GONE);
        mShowAllView.setVisibility(View.GONE);
    }

    @Override
    protected void loadContent() {
        // Loads only while the list is empty, so returning to a filled fragment does not refetch.
        if (mSwipeRefreshPageListView.getItems().size() == 0) {
            loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        }
    }

    private void loadData(SwipeRefreshPageListView.LoadDataType type) {
        // Only INIT puts the request view into its full loading state; a refresh leaves the
        // current content on screen while it runs.
        mDataRequestView.setStatus((type == SwipeRefreshPageListView.LoadDataType.INIT) ? LoadingStatus.STATUS_LOADING : LoadingStatus.STATUS_SUCCESS);
        loadDataByLogin(type);
    }

    private void loadDataByLogin(SwipeRefreshPageListView.LoadDataType type) {
        // Signed out, no hot-circle request is sent. The strip list is emptied, and showCircles
        // with an empty list falls through to recommended circles from the network, because
        // showCache is false.
        if (AccountManager.INSTANCE.isLogin()) {
            loadHotCircles(type);
        } else {
            clearCircles();
            showCircles(mCircleInfos, type, false);
        }
    }

    private void clearCircles() {
        if (mCircleInfos != null) {
            mCircleInfos.clear();
        }
    }

    /**
     * showCache is passed on, so a hot-circle result read from cache leads to cache-only topic or
     * recommendation requests too.
     */
    private void showCircles(List<CircleInfo> circleInfos, SwipeRefreshPageListView.LoadDataType type, boolean showCache) {
        if (ListUtils.isEmpty(circleInfos)) {
            updateHeaderState();
            mHJHorizontalScrollView.setVisibility(View.GONE);
            mMyCircleTipsView.setVisibility(View.GONE);
            mShowAllView.setVisibility(View.GONE);
            loadRecommendCircles(type, showCache);
        } else {
            // The topic request is issued before the header updates below; its result arrives
            // later through the callback.
            loadTopics(type, showCache);
            updateTipsVisibility(false);
            mMyCircleTipsView.setVisibility(View.VISIBLE);
            mShowAllView.setVisibility(View.VISIBLE);
            mHJHorizontalScrollView.setVisibility(View.VISIBLE);
            // This runs after updateTipsVisibility(false), so the tips and add views end up
            // visible as set here, and the no-data view is hidden.
            updateEmptyState(true);
            refreshCircleList();
        }
    }

    private void updateTipsVisibility(boolean show) {
        mTipsView.setVisibility(show ? View.VISIBLE : View.GONE);
        mAddCircleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void refreshCircleList() {
        // 圈子不足 9 个时，在末尾加入“更多圈子”入口
        if (mCircleInfos.size() < 9 && mCircleInfos.indexOf(mMoreCircleItem) == -1) {
            mMoreCircleItem.setId(NO_CIRCLE_ID);
            mCircleInfos.add(mMoreCircleItem);
        }
        // The adapter is built once and keeps the list it was given. Later calls pass the current
        // mCircleInfos through setData, because loadHotCircles replaces the field with a new list.
        // Example: 3 circles become 3 plus the placeholder; 9 or more get none. An empty list also
        // gets the placeholder when this runs from onResume before any load.
        if (getActivity() != null && null != mHJHorizontalScrollView) {
            if (null == mAdapter) {
                mAdapter = new HJHorizontalScrollViewAdapter<>(mHJHorizontalScrollView, mCircleInfos, new ItemFactory<CircleInfo>() {
                    @Override
                    public void bindView(CircleInfo item, View view) {
                        if (view != null) {
                            CircleViewHolder holder = (CircleViewHolder) view.getTag();
                            // The placeholder shows a fixed title and add icon, and its badge
                            // drawable is cleared in case the view last showed a real circle.
                            if (item.getId() == NO_CIRCLE_ID) {
                                holder.titleView.setText(getString(R.string.title_more_circle));
                                holder.imageView.setImageResource(R.drawable.icon_bbs_add_small);
                                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            } else {
                                holder.titleView.setText(item.getName());
                                // getNewTopicCount also stores a baseline for circles not seen
                                // before, so binding can change mTopicCounts.
                                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, getNewTopicCount(item) > 0 ? R.drawable.icon_notification_bar : 0, 0);
                                HJImageLoader.clearViewUriTag(holder.imageView);
                                HJImageLoaderHammer.INSTANCE.displayImage(item.getAvatarUrl(), holder.imageView, HJImageLoaderOption.Companion.avatarOption(), null);
                                // Each real circle bound in the strip is recorded with status 1,
                                // the value onInputDone treats as allowed to reply directly.
                                CircleStatusCache.getInstance().putStatus(item.getId(), new CircleStatus(1));
                            }
                        }
                    }

                    @Override
                    public View createView() {
                        View view = null;
                        // Returns null while detached from an activity; bindView checks for a null
                        // view before using the holder.
                        if (getActivity() != null) {
                            view = getActivity().getLayoutInflater().inflate(R.layout.my_circle_item_layout, null, false);
                            CircleViewHolder holder = new CircleViewHolder();
                            holder.imageView = (ImageView) view.findViewById(R.id.my_circle_pic);
                            holder.titleView = (TextView) view.findViewById(R.id.my_circle_title);
                            view.setTag(holder);
                        }
                        return view;
                    }
                });
                mAdapter.setOnItemClickListener(new ItemClickListener<CircleInfo>() {
                    @Override
                    public void onItemClick(CircleInfo item, View parentView) {
                        if (item != null && item.getId() != NO_CIRCLE_ID) {
                            CircleHomeActivity.startForResult(MyCirclesFragment.this, item.getId(), REQUEST_CODE_CIRCLE_HOME);
                            // Setting the baseline to the current count clears the badge on the
                            // next bind. Example: baseline 5 and current 8 show a badge; after the
                            // click the baseline is 8, so the difference is 0.
                            mTopicCounts.put(item.getId(), item.getTopicCount());
                            EventTracker.INSTANCE.start(getActivity(), "society_main_mysociety_society").addParam("societyid", String.valueOf(item.getId())).commitEvent();
                        } else {
                            // A null item or the placeholder opens the more-circles screen instead
                            // of a circle home.
                            MoreCircleActivity.start(getActivity(), "society_main_joined_discover");
                        }
                    }
                });
            } else {
                mAdapter.setData(mCircleInfos);
            }
        }
    }

    /**
     * An unseen id, or a stored baseline of 0 or less, stores the current count and returns 0;
     * otherwise it returns current minus stored. Examples: stored 0 and current 4 store 4 and
     * return 0; stored 4 and current 6 return 2; stored 6 and current 4 return -2, which draws no
     * badge because the caller checks for more than 0.
     */
    private int getNewTopicCount(CircleInfo item) {
        if (item == null) {
            return 0;
        }
        int newTopic = 0;
        Integer oldTopicCount = mTopicCounts.get(item.getId());
        if (oldTopicCount != null) {
            if (oldTopicCount > 0) {
                newTopic = item.getTopicCount() - oldTopicCount;
            } else {
                mTopicCounts.put(item.getId(), item.getTopicCount());
            }
        } else {
            mTopicCounts.put(item.getId(), item.getTopicCount());
        }
        return newTopic;
    }

    private void loadHotCircles(final SwipeRefreshPageListView.LoadDataType type) {
        // Always asks for the first page of PAGE_SIZE circles; there is no paging for the strip.
        UserApi.getHotCircles(0, PAGE_SIZE, AccountManager.INSTANCE.getToken(), new HSAPICallback<CircleHotListResult>() {
            @Override
            public void onRequestSuccessFromCache(CircleHotListResult object, int resultCode, boolean isCache) {
                super.onRequestSuccessFromCache(object, resultCode, isCache);
                // Cached responses are ignored only for REFRESH, so a refresh shows network data
                // alone; other load types act on cached and network results.
                if (type != SwipeRefreshPageListView.LoadDataType.REFRESH || !isCache) {
                    if (mNoDataView != null) {
                        mNoDataView.setVisibility(View.GONE);
                    }
                    // A null result keeps the previous list, which showCircles then renders again.
                    if (object != null) {
                        mCircleInfos = object.getCircleInfos();
                    }
                    showCircles(mCircleInfos, type, isCache);
                    mSwipeRefreshPageListView.setHasMore(true);
                }
            }

            @Override
            public boolean onRequestFail(CircleHotListResult object, int resultCode) {
                super.onRequestFail(object, resultCode);
                // The error state and no-data view appear only when the list has nothing to show;
                // otherwise the old content stays.
                if (mSwipeRefreshPageListView.getItems().size() == 0) {
                    mDataRequestView.setStatus(LoadingStatus.STATUS_ERROR);
                    mNoDataView.setVisibility(View.VISIBLE);
                }
                mSwipeRefreshPageListView.finishRefresh(true, false);
                return true;
            }
        });
    }

    private void loadTopics(final SwipeRefreshPageListView.LoadDataType type, final boolean isCache) {
        if (null != mSwipeRefreshPageListView && getActivity() != null) {
            // LOAD_MORE continues from the list's loaded count; INIT and REFRESH start again at 0.
            int startPage = (type != SwipeRefreshPageListView.LoadDataType.LOAD_MORE) ? 0 : mSwipeRefreshPageListView.getLoadedCount();
            final int firstPage = startPage;
            int pageSize = mSwipeRefreshPageListView.getPageSize();
            // The request is cache-only when the hot circles came from cache and network-only
            // otherwise.
            CircleTopicApi.getUserTopicList(startPage, pageSize, new ListRequestCallback<TopicListResult>(getActivity(), mSwipeRefreshPageListView, type) {
                @Override
                public void onRequestSuccessFromCache(TopicListResult object, int resultCode, boolean isCache) {
                    if (type != SwipeRefreshPageListView.LoadDataType.REFRESH || !isCache) {
                        // An empty page switches the list to recommended circles with REFRESH,
                        // starting them at 0 and binding their adapter. This also happens when a
                        // load-more page comes back empty.
                        if (object.getDatas().size() <= 0) {
                            loadRecommendCircles(SwipeRefreshPageListView.LoadDataType.REFRESH, isCache);
                        } else {
                            // A new topic adapter is bound only on the first page; later pages
                            // rely on the adapter already bound.
                            if (firstPage == 0) {
                                mTopicAdapter = new TopicPlazaAdapter(getActivity());
                                mSwipeRefreshPageListView.bindAdapter(mTopicAdapter);
                            }
                            mRecommendTitle.setVisibility(View.GONE);
                            isRecommendMode = false;
                            // The base callback runs only after the adapter swap and
                            // isRecommendMode update.
                            super.onRequestSuccessFromCache(object, resultCode, isCache);
                            mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                            // mLoadType is the base callback's load type; only an INIT load also
                            // makes the list visible.
                            if (null != mDataRequestView && mLoadType == SwipeRefreshPageListView.LoadDataType.INIT) {
                                mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                                mSwipeRefreshPageListView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public boolean onRequestFail(TopicListResult object, int resultCode) {
                    return super.onRequestFail(object, resultCode);
                }
            }, isCache ? HSAPIGetRequest.RequestType.CACHE_ONLY : HSAPIGetRequest.RequestType.NET_ONLY);
        }
    }

    /**
     * Request type: CACHE_ONLY when the hot circles came from cache, CACHE_AND_NET for INIT,
     * NET_ONLY otherwise. Example: a signed-out first load reaches here as INIT with isCache
     * false, so it asks for CACHE_AND_NET.
     */
    private void loadRecommendCircles(final SwipeRefreshPageListView.LoadDataType type, final boolean isCache) {
        int startPage = (type != SwipeRefreshPageListView.LoadDataType.LOAD_MORE) ? 0 : mSwipeRefreshPageListView.getLoadedCount();
        int pageSize = mSwipeRefreshPageListView.getPageSize();
        final int firstPage = startPage;
        String token = AccountManager.INSTANCE.getToken();
        LeagueMagazineApi.getRecommendCircles(startPage, pageSize, token, new ListLoadingRequestCallback<RecommendCircleListResult>(getActivity(), mSwipeRefreshPageListView, type, mDataRequestView) {
            @Override
            public void onRequestSuccessFromCache(RecommendCircleListResult object, int resultCode, boolean isCache) {
                // Inside the callback, isCache is the callback's own flag, not the method
                // parameter; cached data is skipped on REFRESH.
                if (type != SwipeRefreshPageListView.LoadDataType.REFRESH || !isCache) {
                    if (firstPage == 0) {
                        mRecommendCircleAdapter = new RecommendCircleAdapter(getActivity(), false);
                        mSwipeRefreshPageListView.bindAdapter(mRecommendCircleAdapter);
                    }
                    // Set before the base callback so clicks and load-more during delivery already
                    // use the recommendation path.
                    isRecommendMode = true;
                    super.onRequestSuccessFromCache(object, resultCode, isCache);
                    mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                    mRecommendTitle.setVisibility(View.VISIBLE);
                    mSwipeRefreshPageListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onRequestFail(RecommendCircleListResult object, int resultCode) {
                return super.onRequestFail(object, resultCode);
            }
        }, isCache ? HSAPIGetRequest.RequestType.CACHE_ONLY : type == SwipeRefreshPageListView.LoadDataType.INIT ? HSAPIGetRequest.RequestType.CACHE_AND_NET : HSAPIGetRequest.RequestType.NET_ONLY);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header makes list positions differ from adapter indexes, so the position is
        // converted using the header count; negative results are ignored.
        if (AccountManager.INSTANCE.isLogin() && !isRecommendMode) {
            int dataPosition = ListPositionUtils.getDataPosition(mSwipeRefreshPageListView.getListView().getHeaderViewsCount(), position, mTopicAdapter.getCount());
            if (dataPosition >= 0) {
                // Uses 10001 so that onActivityResult reloads when the detail screen returns
                // RESULT_OK.
                TopicDetailActivity.startForResult(this, mTopicAdapter.getItem(dataPosition).getId(), 10001, false, "society_main_mysociety");
            }
        } else {
            int dataPosition = ListPositionUtils.getDataPosition(mSwipeRefreshPageListView.getListView().getHeaderViewsCount(), position, mRecommendCircleAdapter.getCount());
            if (dataPosition > -1) {
                EventTracker.INSTANCE.start(getActivity(), "society_main_mysociety_recommended").addParam("societyid", String.valueOf(mRecommendCircleAdapter.getItem(dataPosition).getLongLeagueID())).commitEvent();
                CircleHomeActivity.startForResult(this, mRecommendCircleAdapter.getItem(dataPosition).getLongLeagueID(), 10001);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 10001 with RESULT_OK reloads. loadDataByLogin is called directly, so the request
        // view's status is not reset.
        if (requestCode == 10001 && resultCode == getActivity().RESULT_OK) {
            loadDataByLogin(SwipeRefreshPageListView.LoadDataType.REFRESH);
        }
    }

    @Override
    public void onLogin(UserInfo info) {
        // Login and logout both reload with REFRESH, since header text, strip and list all depend
        // on the account state.
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    @Override
    public void onLogout() {
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    @Override
    public void onModifyAccount(UserInfo info) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the strip so badges reflect baselines changed by clicks made before leaving.
        refreshCircleList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on each pause so that onCreate can restore the baselines, including the ones set
        // by strip clicks and first sightings.
        PreferenceHelper.getInstance().putObject(KEY_CIRCLE_TOPIC_COUNT, mTopicCounts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The three notifiers are singletons, so removing the listeners here releases this
        // fragment.
        AccountManager.INSTANCE.removeListener(this);
        LifecycleNotifier.getInstance().removeListener(this);
        TopicChangeNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
        // Besides reloading, tells the shared refresh listener so that other parts can refresh
        // too.
        if (SocietyRefreshManager.getInstance().getListener() != null) {
            SocietyRefreshManager.getInstance().getListener().onRefresh();
        }
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        // Uses the same condition as onItemClick, so load-more appends to whichever adapter is
        // bound.
        if (AccountManager.INSTANCE.isLogin() && !isRecommendMode) {
            loadTopics(SwipeRefreshPageListView.LoadDataType.LOAD_MORE, false);
        } else {
            loadRecommendCircles(SwipeRefreshPageListView.LoadDataType.LOAD_MORE, false);
        }
    }


    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // Retrying from the loading view restarts as INIT, with the full loading state.
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_circle) {
            // 未登陆，，跳转登陆页面
            if (!AccountManager.INSTANCE.checkLoginWithRedirect(getActivity(), false, false)) {
                EventTracker.INSTANCE.start(getActivity(), "main_login").commitEvent();
            } else {
                MoreCircleActivity.start(getActivity(), "society_main_mysociety_joined");
            }
        } else if (id == R.id.show_all_circles) {
            MyAllCirclesActivity.start(getActivity());
            EventTracker.INSTANCE.start(getActivity(), "society_discover").addParam("source", getString(R.string.my_circle)).commitEvent();
        } else if (id == R.id.my_circle_no_data_view) {
            // The no-data view retries the hot circles only, as REFRESH, so cached responses are
            // skipped.
            loadHotCircles(SwipeRefreshPageListView.LoadDataType.REFRESH);
        }
    }

    @Override
    public void onLifecycleStart() {
        // Start and stop lifecycle events both trigger a REFRESH reload.
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    @Override
    public void onLifecycleStop() {
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    /**
     * Lets a host decide whether touches on the list are consumed; onTouch returns false when none
     * is set.
     */
    public interface TouchInterceptor {
        boolean intercept();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mTouchInterceptor != null ? mTouchInterceptor.intercept() : false;
    }

    @Override
    public void onTopicChanged(TopicPlazaAdapter adapter, TopicInfo topicInfo) {
        mTopicAdapter = adapter;
        mTopicInfo = topicInfo;
        toggleInputView();
    }

    private void toggleInputView() {
        if (SocietyRefreshManager.getInstance().getListener() != null) {
            // Visibility is read before it changes: the bottom bar is shown when the input is
            // about to be hidden, and hidden when the input is about to appear.
            SocietyRefreshManager.getInstance().getListener().setBottomBarVisible(mCircleInputView.getVisibility() == View.VISIBLE);
        }
        if (mCircleInputView.getVisibility() == View.VISIBLE) {
            mCircleInputView.clearFocus();
            mCircleInputView.clearPanels();
            mCircleInputView.setVisibility(View.GONE);
        } else {
            mCircleInputView.setVisibility(View.VISIBLE);
            mCircleInputView.showTextInput();
        }
    }

    @Override
    public void onTextInputChanged(String text) {
        //do nothing
    }

    @Override
    public void onInputFocusChanged(boolean isFocused) {
        //do nothing
    }

    @Override
    public void onInputDone(final CommentInput input) {
        if (input == null || input.isEmpty()) {
            Toast.makeText(getActivity(), R.string.input_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Nothing is sent unless the login check passes; that call handles the redirect when
        // signed out.
        if (AccountManager.INSTANCE.checkLoginWithRedirect(getActivity(), false, false)) {
            if (mTopicInfo.getCircleInfo().isNeedReview()) {
                LongSparseArray<CircleStatus> statusMap = CircleStatusCache.getInstance().getStatusMap();
                CircleStatus status = new CircleStatus();
                status.setStatus(0);
                // A circle missing from the cache gets the default status 0, which leads to the
                // join dialog; circles bound in the strip were stored as 1.
                status = statusMap.get(mTopicInfo.getCircleInfo().getId(), status);
                switch (status.getStatus()) {
                    case 0:
                        // Any upload loading dialog is dismissed before the join dialog or toast
                        // is shown.
                        LoadingDialogManager.getInstance().forceDismiss();
                        mAlertDialog = new CommonAlertDialog(getActivity());
                        if (null != mTopicInfo && null != mTopicInfo.getCircleInfo()){
                            mAlertDialog.setTitle(R.string.join_in_circle_first);
                            if (mTopicInfo.getCircleInfo().isNeedReview()) {
                                mAlertDialog.setRightButton(R.string.apply_in, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Started through the activity with request code 0; this
                                        // fragment's onActivityResult does not handle it.
                                        ApplyJoiningCircleActivity.startForResult(getActivity(), mTopicInfo.getCircleInfo().getId(), 0);
                                        mAlertDialog.dismiss();
                                    }
                                });
                                mAlertDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        mAlertDialog.dismiss();
                                    }
                                });
                            }
                            // Re-enables sending on the input, since this path ends without
                            // posting.
                            mCircleInputView.resetSending();
                            mAlertDialog.show();
                        }
                        break;
                    case 1:
                        sendComment(mTopicInfo, input);
                        break;
                    case 2:
                        LoadingDialogManager.getInstance().forceDismiss();
                        ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.verifing_please_wait);
                        mCircleInputView.resetSending();
                        break;
                }
            } else {
                sendComment(mTopicInfo, input);
            }
        }
    }

    @Override
    public void onUploadMediaStart() {
        LoadingDialogManager.getInstance().showCancelable(getActivity(), false);
        // Cancelling the upload dialog hands control back to the input view through
        // enableDeferredSend.
        LoadingDialogManager.getInstance().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mCircleInputView.enableDeferredSend();
            }
        });
    }

    @Override
    public void onUploadMediaFail(String msg) {
        LoadingDialogManager.getInstance().forceDismiss();
    }

    @Override
    public void onSendCancel() {
        ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.cancel_send);
    }

    @Override
    public void onDelete() {

    }

    private void sendComment(final TopicInfo topicInfo, final CommentInput input) {
        // The topic id comes from the captured topicInfo, and the input's text, voice, images and
        // anonymous flag are sent as they are.
        CircleTopicApi.addTopicComment(0L, topicInfo.getId(), 0L, input.getInputText(),
                input.getRecordVoicePath(), input.getVoiceSize(), input.getImageFilePaths(),
                AccountManager.INSTANCE.getToken(), input.isAnonymous(), new RequestCallback(getActivity()) {
                    private String replyContent;

                    @Override
                    public boolean onRequestFail(AbsRequestData t, int resultCode) {
                        // The base callback delivers AbsRequestData; both paths cast it to
                        // CommentInfoResult.
                        return onCommentFail((CommentInfoResult) t, resultCode);
                    }

                    @Override
                    public void onRequestSuccess(AbsRequestData t, int resultCode) {
                        onCommentSuccess((CommentInfoResult) t, resultCode);
                    }

                    public void onCommentSuccess(CommentInfoResult result, int resultCode) {
                        Toast.makeText(getActivity(), R.string.comment_success, Toast.LENGTH_SHORT).show();
                        // Hides the input only if visible, going through toggleInputView so the
                        // bottom bar listener is notified too.
                        if (mCircleInputView.getVisibility() == View.VISIBLE) {
                            toggleInputView();
                        }
                        mCircleInputView.reset();

                        // Updates the reply count and comment preview locally, then redraws the
                        // list, without a reload.
                        topicInfo.setReplyCount(topicInfo.getReplyCount() + 1);
                        updateTopicComments(result);
                        if (mTopicAdapter != null) {
                            mTopicAdapter.notifyDataSetChanged();
                        }

                        // The bottom bar is restored only when the current activity's simple class
                        // name matches the name the refresh listener reports.
                        if (SocietyRefreshManager.getInstance().getListener() != null && getActivity().getClass().getSimpleName().equals(SocietyRefreshManager.getInstance().getListener().getActivityName())) {
                            SocietyRefreshManager.getInstance().getListener().setBottomBarVisible(true);
                        }
                        EventTracker.INSTANCE.start(getActivity(), "society_topic_reply_post_result").addParam("result", "success").addParam("element", ContentTypeResolver.resolveContentType(input)).addParam("type", "reply").commitEvent();
                        mCircleInputView.resetSending();
                    }

                    private void updateTopicComments(CommentInfoResult result) {
                        List<CommentInfo> lastCommentList = topicInfo.getCommentInfos();
                        List<CommentInfo> newCommentList = new ArrayList<>();
                        CommentInfo mCommentInfo = result.getCommentInfo();

                        // Removes tokens matching the bracket pattern, then newlines, from the new
                        // comment's text. Example: content that is only a token such as
                        // [!--abc#12--] becomes empty and is not added to the preview, though the
                        // reply count was already raised.
                        String replyContent = RegexUtils.removeRegex(result.getCommentInfo().getContent(), "\\[!--(\\w+)#\\d*--\\]");
                        replyContent = RegexUtils.removeRegex(replyContent, "\\\n");
                        mCommentInfo.setContent(replyContent);

                        if (!TextUtils.isEmpty(replyContent)) {
                            newCommentList.add(mCommentInfo);
                        }
                        // The new comment goes first and the earlier comments follow in their
                        // original order.
                        for (int i = 0; i < lastCommentList.size(); i++) {
                            newCommentList.add(lastCommentList.get(i));
                        }
                        topicInfo.setCommentInfos(newCommentList);
                    }

                    public boolean onCommentFail(CommentInfoResult result, int resultCode) {
                        // Records the failure with its result code and re-enables sending before
                        // the base class decides the return value.
                        EventTracker.INSTANCE.start(getActivity(), "society_topic_reply_post_result").addParam("result", "fail").addParam("element", ContentTypeResolver.resolveContentType(input)).addParam("type", "reply").addParam("return_code", String.valueOf(resultCode)).commitEvent();
                        mCircleInputView.resetSending();
                        return super.onRequestFail(result, resultCode);
                    }
                });
    }

    public CustomInputView getInputView() {
        return mCircleInputView;
    }

    public boolean isInputVisible() {
        return mCircleInputView != null && mCircleInputView.getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike toggleInputView, this sets visibility directly and does not notify the bottom bar
     * listener.
     */
    public void setInputVisible(boolean visible) {
        mCircleInputView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInputText(String text) {
        if (mCircleInputView != null) {
            mCircleInputView.setContentText(text);
        }
    }

    public void setInputImages(ArrayList<ImageItem> images) {
        if (mCircleInputView != null) {
            mCircleInputView.setImages(images);
        }
    }

    /**
     * Stored as the item view's tag by createView and read back by bindView, so views are bound
     * without repeated lookups.
     */
    class CircleViewHolder {
        private ImageView imageView;
        private TextView titleView;
    }

}
