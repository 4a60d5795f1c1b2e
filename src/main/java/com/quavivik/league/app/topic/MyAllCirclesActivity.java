/*
 * Lists the circles the signed-in user belongs to, in pages of ten, with a badge for topics added
 * since each circle was last seen. initViews binds the adapter to the paged list and loads the
 * seen-count map from the cache. requestUserCircles fills the list and appends a sentinel "more
 * circles" row on the last page. getNewTopicCount compares each circle's topic count with the map
 * and seeds missing entries, and onPause saves the map. onCreate runs through the
 * PermissionManager around advice, which reaches onCreate_aroundBody0 through a closure.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.common.cache.CacheManager;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.RoundRectImageView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.LoadingRequestCallback;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleListResult;
import com.quavivik.league.api.model.circle.MasterInfo;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.utils.ListUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的全部俱乐部
 */

public class MyAllCirclesActivity extends BaseActivity implements OnLoadingViewClickListener {
    private CircleAdapter mCircleAdapter;
    private DataRequestView mDataRequestView;
    private SwipeRefreshPageListView mPageListView;
    /**
     * Circle id to the topic count last seen for it. It is filled from the cache, by
     * getNewTopicCount and by row clicks, and written back in onPause.
     */
    private HashMap<Long, Integer> mTopicCountHashMaps = new HashMap<>();
    private List<CircleInfo> mCircleInfos = new ArrayList<>();
    private View mNoCircleView;
    /**
     * Badge counts of this value or more show the over_ninety_nine string instead of the number.
     */
    private static final int MAX_TOPIC_COUNT = 100;
    private static final String CACHE_KEY_MY_CIRCLE_TOPIC_COUNT = "key_circle_topic_count";
    /**
     * Id given to the synthetic trailing row that links to circle discovery. bindView checks for
     * it before reading any other field.
     */
    private static int ADD_MORE_CIRCLE_ITEM_ID = -10001;
    /**
     * Total reported by the last response; it stays -1 until a page arrives.
     */
    private int mTotalCount = -1;
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the static join point describing onCreate's execution, which onCreate uses to make
     * each JoinPoint. The static initializer runs it before any instance exists.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("MyAllCirclesActivity.java", MyAllCirclesActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.league.app.topic.MyAllCirclesActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 60);
    }

    /**
     * The real onCreate body. The super call comes first, then layout, title, action icon and
     * views, and only then the first load with refresh true, so the loading status can show.
     */
    static final void onCreate_aroundBody0(MyAllCirclesActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_show_all_circle);
        activity.setTitle(R.string.my_circle);
        activity.setActionIcon(R.drawable.icon_findmore);
        activity.initViews();

        activity.requestUserCircles(0, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // woven execution: the permission aspect runs around the real body in onCreate_aroundBody0
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager aspect = PermissionManager.aspectOf();
            Object[] state = {this, savedInstanceState, joinPoint};
            // The closure carries this activity, the Bundle and the JoinPoint in that order, and
            // MyAllCirclesOnCreateClosure.run casts them back in the same order.
            aspect.aroundOnCreate(new MyAllCirclesOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow$ throws the caught Throwable unchanged, so checked exceptions from the
            // advice propagate without wrapping.
            throw rethrow$(throwable);
        }
    }

    @Override
    protected void onActionClicked() {
        // The action icon set in onCreate opens circle discovery with the mysociety_list_discover
        // source tag.
        super.onActionClicked();
        MoreCircleActivity.start(MyAllCirclesActivity.this, "mysociety_list_discover");
    }

    private void initViews() {
        mDataRequestView = ((DataRequestView) findViewById(R.id.data_request_view));
        mPageListView = (SwipeRefreshPageListView) findViewById(R.id.page_list_view);
        mNoCircleView = findViewById(R.id.no_circle_view);

        mDataRequestView.setBackgroundResource(R.color.white);
        mDataRequestView.setOnLoadingViewClickListener(this);
        mCircleAdapter = new CircleAdapter(this, mCircleInfos);
        mPageListView.bindAdapter(mCircleAdapter);
        // The seen-counts cached in onPause replace the ones rows record before they arrive, so
        // badges count the topics added since the last visit.
        CacheManager.getInstance().getAsync(CACHE_KEY_MY_CIRCLE_TOPIC_COUNT, new CacheManager.Callback<HashMap<Long, Integer>>() {
            @Override
            public void onResult(HashMap<Long, Integer> value) {
                // A null result, such as when nothing is cached yet, leaves the map as the rows
                // have seeded it.
                if (value != null) {
                    mTopicCountHashMaps.putAll(value);
                    mCircleAdapter.notifyDataSetChanged();
                }
            }
        });
        mPageListView.setPullRefreshListener(new SwipeRefreshAdapterViewBase.PullRefreshListener() {
            @Override
            public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
                // Pull-down reloads from the first page without the full-screen loading status.
                requestUserCircles(0, false);
            }

            @Override
            public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
                // Pull-up asks for the next page, using the current list size as the offset. With
                // one item or none it reloads from offset 0.
                requestUserCircles(mCircleInfos.size() > 1 ? mCircleInfos.size() : 0, false);
            }
        });
    }

    /**
     * Requests ten circles starting at offset with the user token. refresh only controls whether
     * the loading status and the cached-result spinner are shown.
     */
    private void requestUserCircles(final int offset, final boolean refresh) {
        UserApi.getCircles(offset, 10, AccountManager.INSTANCE.getUserToken(), new LoadingRequestCallback<CircleListResult>(MyAllCirclesActivity.this, mDataRequestView) {
            @Override
            public void onRequestStart() {
                if (refresh && ListUtils.isEmpty(mCircleInfos)) {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            @Override
            public void onRequestSuccessFromCache(CircleListResult result, int httpCode, boolean isCache) {
                // A cached result on a refresh load turns the refresh spinner on, and
                // onRequestFinish turns it off.
                if (isCache && refresh) {
                    mPageListView.setRefreshing(true);
                }
                List<CircleInfo> circleInfos = result.getDatas();
                mTotalCount = result.getTotalCount();
                // A total of zero hides the list and shows the no-circle view instead of the
                // no-data status.
                if (mTotalCount == 0) {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                    mPageListView.setVisibility(View.GONE);
                    mNoCircleView.setVisibility(View.VISIBLE);
                } else {
                    mPageListView.setVisibility(View.VISIBLE);
                    mNoCircleView.setVisibility(View.GONE);
                    // Once this page reaches the total, the sentinel row is appended. For example,
                    // offset 0 with 7 of 7 returned gives 0 + 7 >= 7, so the list holds 8 rows. A
                    // page that stops short, such as 10 of 25, gets no sentinel.
                    if (offset + circleInfos.size() >= result.getTotalCount()) {
                        CircleInfo addCircleInfo = new CircleInfo();
                        addCircleInfo.setId(ADD_MORE_CIRCLE_ITEM_ID);
                        circleInfos.add(addCircleInfo);
                    }
                    if (offset == 0) {
                        // The first page replaces the data, passing the total plus one to count
                        // the sentinel row. Later pages are appended.
                        mPageListView.setData(circleInfos, mTotalCount + 1);
                    } else {
                        mPageListView.appendData(circleInfos);
                    }

                    if (mCircleAdapter.getCount() <= 0) {
                        mDataRequestView.showStatus(LoadingStatus.STATUS_NO_DATA);
                    } else {
                        mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                    }
                }
            }

            @Override
            public boolean onRequestFail(CircleListResult result, int errCode) {
                // When this returns zero or less, the base callback handles the failure. Otherwise
                // the status monitor does.
                if (mPageListView.getItemCount() <= 0) {
                    // With no rows shown, the base callback handles the failure. With rows already
                    // visible, only the status monitor is told.
                    super.onRequestFail(result, errCode);
                } else {
                    getApiStatusMonitor().onStatusChanged(result, errCode);
                }
                return true;
            }

            @Override
            public void onRequestFinish() {
                // Runs after each request ends and clears the spinner started by a pull or by a
                // cached refresh result.
                if (mPageListView.isRefreshing()) {
                    mPageListView.setRefreshing(false);
                }
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyAllCirclesActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // Retrying from the loading view reloads from the first page and shows the loading status.
        requestUserCircles(0, true);
    }

    /**
     * True when the user owns the circle or is one of its masters. A null circle, or a circle with
     * no matching owner and no matching master, gives false.
     */
    private boolean isAdmin(CircleInfo circleInfo, long currentUserId) {
        if (circleInfo == null) {
            return false;
        } else if (circleInfo.getProprieter() != null && circleInfo.getProprieter().getId() == currentUserId) {
            return true;
        } else if (!ListUtils.isEmpty(circleInfo.getMasters())) {
            for (MasterInfo info : circleInfo.getMasters()) {
                if (currentUserId == info.getId()) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves the seen-count map so that badges on the next visit count from these values.
        CacheManager.getInstance().put(CACHE_KEY_MY_CIRCLE_TOPIC_COUNT, mTopicCountHashMaps);
    }

    /**
     * Returns the circle's topic count minus the stored seen count. For example, stored 12 and
     * current 15 give a badge of 3. A missing or non-positive entry is replaced with the current
     * count and gives 0, so a circle's first appearance shows no badge.
     */
    private int getNewTopicCount(CircleInfo circleInfo) {
        if (circleInfo == null) {
            return 0;
        } else {
            Integer integer = mTopicCountHashMaps.get(circleInfo.getId());
            if (integer != null) {
                if (integer.intValue() > 0) {
                    return circleInfo.getTopicCount() - integer.intValue();
                } else {
                    mTopicCountHashMaps.put(circleInfo.getId(), circleInfo.getTopicCount());
                    return 0;
                }
            } else {
                mTopicCountHashMaps.put(circleInfo.getId(), circleInfo.getTopicCount());
                return 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on return recomputes badges from the map, which a row click updated before
        // leaving.
        mCircleAdapter.notifyDataSetChanged();
    }

    /**
     * Casts the throwable to an inferred unchecked type parameter and throws it, so a checked
     * exception escapes without being declared. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Adapter over the circle list. Each row shows either the discovery link for the sentinel id,
     * or a circle with its member count, new-topic badge and admin marker.
     */
    class CircleAdapter extends BaseListAdapter<CircleInfo> {
        private Context mContext;

        CircleAdapter(Context context, List<CircleInfo> circleInfos) {
            super(context, circleInfos);
            mContext = context;
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup parent) {
            View circleItemView = inflater.inflate(R.layout.circle_all_list_item_layout, null);
            CircleAdapter.ViewHolder holder = new CircleAdapter.ViewHolder();
            holder.title = (TextView) circleItemView.findViewById(R.id.circle_title);
            holder.avatar = (RoundRectImageView) circleItemView.findViewById(R.id.circle_pic);
            holder.visitorCount = (TextView) circleItemView.findViewById(R.id.circle_visitor_count);
            holder.count = (TextView) circleItemView.findViewById(R.id.count);
            holder.arrowImageView = (ImageView) circleItemView.findViewById(R.id.arrow_image_view);
            holder.statusImageView = (ImageView) circleItemView.findViewById(R.id.circle_status_image_view);
            holder.moreCircleView = circleItemView.findViewById(R.id.more_circle_view);
            circleItemView.setTag(holder);
            return circleItemView;
        }

        @Override
        protected void bindView(View view, final CircleInfo circleInfo, int position, ViewGroup parent) {
            CircleAdapter.ViewHolder holder = (CircleAdapter.ViewHolder) view.getTag();
            // The sentinel row only has its id set, so it is handled in its own branch that reads
            // no other field.
            if (circleInfo.getId() == ADD_MORE_CIRCLE_ITEM_ID) {
                holder.moreCircleView.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MoreCircleActivity.start(MyAllCirclesActivity.this, "mysociety_list");
                    }
                });
            } else {
                // A recycled view may come from the sentinel row, so the more-circle view is
                // hidden here.
                holder.moreCircleView.setVisibility(View.GONE);
                String circleTitle = circleInfo.getName();
                holder.title.setText(circleTitle);
                HJImageLoaderHammer.INSTANCE.displayImage(circleInfo.getAvatarUrl(), holder.avatar, HJImageLoaderOption.Companion.avatarOption(), null);
                holder.visitorCount.setText(mContext.getString(R.string.member_tip) + circleInfo.getMemberCount());
                // This call may seed the seen-count map as a side effect (see getNewTopicCount).
                int newTopicCount = getNewTopicCount(circleInfo);
                if (newTopicCount <= 0) {
                    holder.count.setVisibility(View.GONE);
                    holder.arrowImageView.setVisibility(View.VISIBLE);
                } else {
                    // Counts from 1 to 99 show as numbers. A count of 100 or more shows the
                    // over_ninety_nine string.
                    holder.count.setText(newTopicCount >= MAX_TOPIC_COUNT ? MyAllCirclesActivity.this.getString(R.string.over_ninety_nine) : String.valueOf(newTopicCount));
                    holder.count.setVisibility(View.VISIBLE);
                    holder.arrowImageView.setVisibility(View.GONE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without network the tap only shows a toast, and the seen count is left
                        // unchanged.
                        if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
                            ToastUtils.show(AppEnvironment.getInstance().getContext(), mContext.getString(R.string.no_network));
                            return;
                        }
                        CircleHomeActivity.start((Activity) mContext, circleInfo.getId());
                        // Marks every current topic as seen, so the badge is gone when onResume
                        // rebinds.
                        mTopicCountHashMaps.put(circleInfo.getId(), circleInfo.getTopicCount());
                    }
                });
                // Unboxes the account's user id for comparison with the owner and master ids in
                // isAdmin.
                long current_user_id = AccountManager.INSTANCE.getUserId().longValue();
                if (isAdmin(circleInfo, current_user_id)) {
                    holder.statusImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.statusImageView.setVisibility(View.GONE);
                }
            }
        }

        class ViewHolder {
            TextView title;
            RoundRectImageView avatar;
            TextView visitorCount;
            TextView count;
            ImageView arrowImageView;
            View moreCircleView;
            ImageView statusImageView;
        }
    }

    /**
     * Lets the static onCreate_aroundBody0 reach BaseActivity's onCreate for the given instance.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
