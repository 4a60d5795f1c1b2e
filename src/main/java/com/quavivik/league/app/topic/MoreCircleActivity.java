/*
 * Shows a screen with two lists: boards on one side, and a paged, pull-to-refresh list of the
 * circles in the selected board. onCreate hands its body to PermissionManager's around advice, and
 * onCreateBody wires up the views and listeners and then calls requestBoard. requestBoard loads
 * the boards, selects the first one and calls requestCircles, which fetches that board's circles
 * ten at a time by offset. The shared state is mSelectedBoardId: the board adapter highlights rows
 * by it, and every circle request in the shown code passes it as the board id.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.CircleTopicApi;
import com.quavivik.league.api.callback.ListRequestCallback;
import com.quavivik.league.api.model.Property;
import com.quavivik.league.api.model.circle.CircleBoardListResult;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleListResult;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.state.CircleStatusCache;
import com.quavivik.league.utils.CircleSearchNavigator;
import com.quavivik.league.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import com.quavivik.aop.permission.PermissionManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 更多学习圈界面
 * <p/>
 * 展示所有学习圈信息
 *
 */
public class MoreCircleActivity extends BaseActivity {
    private ListView mBoardListView;
    /**
     * Adapter for the board list; its item count tells the board failure handler whether any
     * boards are already on screen.
     */
    BoardAdapter mCircleBoardAdapter;
    private DataRequestView mDataRequestView;

    /**
     * Paged circle list; its loaded count supplies the offset for load-more requests.
     */
    SwipeRefreshPageListView mCircleListView;
    CircleListAdapter mCircleListAdapter;
    /**
     * The circle list's empty view. It shows either the loading animation or the error tip, and
     * tapping it retries the current board.
     */
    private View mCircleListEmptyView;

    TextView mEmptyTips;
    ImageView mEmptyIcon;
    /**
     * Icon the empty view shows once a circle request has finished, in place of the loading
     * animation.
     */
    private Drawable mErrorTipsDrawable;
    /**
     * Loading animation for the empty view. It is started for each INIT request and stopped in
     * both circle callbacks.
     */
    AnimationDrawable mAniTipsDrawable;

    /**
     * Id of the board whose circles are shown. It is 0 until the first board list arrives, and is
     * set from the first board on load and on each board click.
     */
    long mSelectedBoardId;

    /**
     * 启动页面
     *
     * @param fromSource 跳转来源消息
     */
    public static void start(Context context, String fromSource) {
        Intent intent = new Intent(context, MoreCircleActivity.class);
        // Records the discover event with the caller's source before the screen opens.
        EventTracker.INSTANCE.start(context, "society_discover")
                .addParam("source", fromSource)
                .commitEvent();
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode, String fromSource) {
        Intent intent = new Intent(activity, MoreCircleActivity.class);
        // Same tracking as start; the launch goes through startActivityForResult with the caller's
        // requestCode.
        EventTracker.INSTANCE.start(activity, "society_discover")
                .addParam("source", fromSource).commitEvent();
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The actual onCreate body runs through the permission aspect's around advice
        try {
            // Builds the join point for this call from the static part ajc$tjp_0, which is
            // prepared in the static initializer, carrying this activity and the bundle.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            // The advice receives a closure over the activity, bundle and join point, and it
            // controls when the real body runs.
            PermissionManager.aspectOf().aroundOnCreate(new MoreCircleOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Anything the advice throws, checked or not, is passed on unchanged through
            // rethrowUnchecked.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Static entry point that forwards to onCreateBody with the same activity and bundle.
     */
    static final void onCreate_aroundBody0(MoreCircleActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    private void onCreateBody(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView and the findViewById calls that follow.
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.title_more_circle);
        this.setActionIcon(R.drawable.icon_search);
        this.setContentView(R.layout.more_circle_layout);

        // board loading view
        mDataRequestView = (DataRequestView) this
                .findViewById(R.id.data_request_view);
        mDataRequestView.setBackgroundColor(getResources().getColor(R.color.white));

        mCircleListEmptyView = this.findViewById(R.id.list_empty_view);
        mBoardListView = (ListView) this.findViewById(R.id.circle_boards);
        mCircleListView = (SwipeRefreshPageListView) this.findViewById(R.id.circle_list);

        // The list view shows mCircleListEmptyView by itself whenever the circle adapter has no
        // items.
        this.mCircleListView.getListView().setEmptyView(mCircleListEmptyView);
        mEmptyTips = (TextView) mCircleListEmptyView.findViewById(R.id.empty_tips);
        mEmptyIcon = (ImageView) mCircleListEmptyView.findViewById(R.id.empty_icon);

        // The cast requires loading_color_android to be an animation drawable; a different
        // resource type would throw here.
        mAniTipsDrawable = (AnimationDrawable) this.getResources().getDrawable(R.drawable.loading_color_android);
        mErrorTipsDrawable = this.getResources().getDrawable(R.drawable.pic_default_no_data);

        // 分区名
        mCircleBoardAdapter = new BoardAdapter(this);
        mBoardListView.setAdapter(mCircleBoardAdapter);
        mBoardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The id is stored before notifyDataSetChanged so that the rebind highlights the
                // newly clicked board; the INIT request then reloads circles from offset 0.
                mSelectedBoardId = mCircleBoardAdapter.getItem(i).getID();
                mCircleBoardAdapter.notifyDataSetChanged();
                requestCircles(mSelectedBoardId, SwipeRefreshPageListView.LoadDataType.INIT);
                EventTracker.INSTANCE.start(MoreCircleActivity.this, "society_discover_sort")
                        .addParam("category", mCircleBoardAdapter.getItem(i).getName()).commitEvent();
            }
        });

        // 分区下的学习圈
        mCircleListAdapter = new CircleListAdapter(this);
        mCircleListView.bindAdapter(mCircleListAdapter);
        mCircleListView.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The click index counts header views. Subtracting the header count gives the
                // adapter position, so with one header, index 3 maps to item 2, and clicks on
                // headers are ignored.
                int headerCount = mCircleListView.getListView().getHeaderViewsCount();
                if (index >= headerCount) {
                    CircleHomeActivity.start(MoreCircleActivity.this, mCircleListAdapter.getItem(index - headerCount).getId());
                }
            }
        });
        mCircleListView.setPullRefreshListener(new SwipeRefreshAdapterViewBase.PullRefreshListener() {
            @Override
            public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
                // Pulling from the top reloads the current board from offset 0.
                requestCircles(mSelectedBoardId, SwipeRefreshPageListView.LoadDataType.REFRESH);
            }

            @Override
            public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
                // Pulling from the bottom appends the next page, with the offset taken from the
                // number already loaded.
                requestCircles(mSelectedBoardId, SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
            }
        });
        this.mDataRequestView.setOnLoadingViewClickListener(new OnLoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus status) {
                // Only the error state triggers a board retry; taps in any other state do nothing.
                if (LoadingStatus.STATUS_ERROR == status) {
                    requestBoard();
                }
            }
        });
        this.mCircleListEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view resets it to the loading look and reissues an INIT
                // request for the selected board.
                MoreCircleActivity.this.mEmptyTips.setText(R.string.tips_request_loading_data);
                MoreCircleActivity.this.mEmptyIcon.setImageDrawable(mAniTipsDrawable);
                mAniTipsDrawable.start();
                requestCircles(mSelectedBoardId, SwipeRefreshPageListView.LoadDataType.INIT);
            }
        });
        this.mEmptyTips.setText(R.string.tips_request_loading_data);
        // Starts the chain that loads boards, then the first board's circles.
        requestBoard();
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        CircleSearchNavigator.getInstance().openSearch(this, 0);
    }

    final void requestBoard() {
        // The loading status covers the screen until the board callback replaces it with success
        // or error.
        this.mDataRequestView.showStatus(LoadingStatus.STATUS_LOADING);
        CircleTopicApi.getBoardList(new HSAPICallback<CircleBoardListResult>() {
            @Override
            public void onRequestSuccessFromCache(CircleBoardListResult result, int code, boolean isFromCache) {
                super.onRequestSuccessFromCache(result, code, isFromCache);
                if (mDataRequestView != null) {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                }
                // For a cached result, the circle list shows its refreshing indicator;
                // onRequestFinish turns it off again.
                if (isFromCache) {
                    mCircleListView.setRefreshing(true);
                }
                List<Property> circleBoardProperties = result.getCircleBoardProperties();
                // Only a non-empty board list changes anything. Each such success resets the
                // selection to the first board, fills the adapter and reissues an INIT circle
                // request.
                if (mCircleBoardAdapter != null && !ListUtils.isEmpty(circleBoardProperties)) {
                    mSelectedBoardId = circleBoardProperties.get(0).getID();
                    mCircleBoardAdapter.setItems(circleBoardProperties);
                    requestCircles(mSelectedBoardId, SwipeRefreshPageListView.LoadDataType.INIT);
                }
            }

            @Override
            public boolean onRequestFail(CircleBoardListResult result, int code) {
                // The error view, which retries on tap, appears only if no boards have been loaded
                // yet. Otherwise the boards already shown stay visible.
                if (mCircleBoardAdapter.getCount() <= 0) {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_ERROR);
                } else {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                }
                super.onRequestFail(result, code);
                return true;
            }

            @Override
            public void onRequestFinish() {
                mCircleListView.setRefreshing(false);
            }
        });
    }


    final void requestCircles(long boardId, SwipeRefreshPageListView.LoadDataType loadType) {
        // INIT clears the adapter and shows the loading animation, so circles from the previous
        // board don't stay on screen while the new ones load.
        if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
            this.mEmptyTips.setText(R.string.tips_request_loading_data);
            this.mEmptyIcon.setImageDrawable(mAniTipsDrawable);
            mAniTipsDrawable.start();
            mCircleListAdapter.setItems(new ArrayList<CircleInfo>());
            mAniTipsDrawable.setVisible(true, true);
        }
        // INIT and REFRESH start at offset 0. LOAD_MORE continues from the loaded count: with 20
        // items loaded, the request asks for 10 items from offset 20.
        int offset = 0;
        if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
            offset = mCircleListView.getLoadedCount();
        }
        // The base callback receives the list view and the load type along with the activity; the
        // overrides below only adjust the empty view.
        CircleTopicApi.getBoardCircleList(boardId, offset, 10, new ListRequestCallback<CircleListResult>(this, mCircleListView, loadType) {
            @Override
            public void onRequestSuccessFromCache(CircleListResult result, int code, boolean isFromCache) {
                super.onRequestSuccessFromCache(result, code, isFromCache);
                // On success the animation stops and the error icon and tip are set in advance, so
                // the empty view never keeps spinning, and then the empty view is hidden.
                if (MoreCircleActivity.this.mAniTipsDrawable != null && mEmptyIcon != null) {
                    mAniTipsDrawable.stop();
                    mEmptyIcon.setImageDrawable(mErrorTipsDrawable);
                    mEmptyTips.setText(R.string.tips_request_error);
                }
                mCircleListEmptyView.setVisibility(View.GONE);
            }

            @Override
            public boolean onRequestFail(CircleListResult result, int code) {
                super.onRequestFail(result, code);
                // On failure the animation is replaced by the same error icon and tip.
                if (MoreCircleActivity.this.mAniTipsDrawable != null && mEmptyIcon != null) {
                    mAniTipsDrawable.stop();
                    mEmptyIcon.setImageDrawable(mErrorTipsDrawable);
                    mEmptyTips.setText(R.string.tips_request_error);
                }
                // The empty view, with its retry-on-tap, is shown only when the list holds no
                // items; otherwise it is hidden so the items already loaded stay visible.
                if (MoreCircleActivity.this.mDataRequestView != null && mListView.getItemCount() <= 0) {
                    mCircleListEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mCircleListEmptyView.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    private class CircleViewHolder {
        private ImageView circlePicView;
        private TextView circleTitleView;
        private TextView circleMemberCountView;
        private ImageView circleStatusView;

        public CircleViewHolder(View view) {
            circlePicView = (ImageView) view.findViewById(R.id.circle_pic);
            circleTitleView = (TextView) view.findViewById(R.id.circle_title);
            circleMemberCountView = (TextView) view.findViewById(R.id.circle_mem_count);
            circleStatusView = (ImageView) view.findViewById(R.id.circle_status_image_view);
        }
    }

    /**
     * Circle rows: createView stores a holder in the view's tag, and bindView reads it back for
     * each recycled row.
     */
    class CircleListAdapter extends BaseListAdapter<CircleInfo> {

        public CircleListAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            View view = layoutInflater.inflate(R.layout.more_circle_item_layout, null, false);
            view.setTag(new CircleViewHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, CircleInfo info, int i, ViewGroup viewGroup) {
            CircleViewHolder holder = (CircleViewHolder) view.getTag();
            // The avatar loads through the shared image loader with default options and no
            // listener.
            HJImageLoaderHammer.instance.displayImage(info.getAvatarUrl(),
                    holder.circlePicView,
                    HJImageLoaderOption.Companion.defaultOption(),
                    null);
            holder.circleTitleView.setText(info.getName());
            // The member count is formatted as an integer after a fixed prefix.
            holder.circleMemberCountView.setText(String.format("成员:%d", info.getMemberCount()));

            // Status comes from CircleStatusCache by circle id. Status 1 shows the add image,
            // status 2 the review image, and any other value hides the icon. Visibility is set in
            // every branch because row views are reused.
            CircleStatus status = CircleStatusCache.getInstance().getStatus(info.getId());
            if (1 == status.getStatus()) {
                holder.circleStatusView.setVisibility(View.VISIBLE);
                holder.circleStatusView.setImageResource(R.drawable.pic_bbs_add);
            } else if (2 == status.getStatus()) {
                holder.circleStatusView.setVisibility(View.VISIBLE);
                holder.circleStatusView.setImageResource(R.drawable.pic_bbs_review);
            } else {
                holder.circleStatusView.setVisibility(View.GONE);
            }
        }
    }


    private class BoardViewHolder {
        private TextView boardNameView;

        public BoardViewHolder(View view) {
            boardNameView = (TextView) view.findViewById(R.id.circle_board_txt);
        }
    }

    /**
     * Board rows, inflated once per view and rebound through BoardViewHolder.
     */
    class BoardAdapter extends BaseListAdapter<Property> {

        public BoardAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            View view = layoutInflater.inflate(R.layout.circle_board_item, null, false);
            view.setTag(new BoardViewHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, Property property, int i, ViewGroup viewGroup) {
            BoardViewHolder holder = (BoardViewHolder) view.getTag();
            holder.boardNameView.setText(property.getName());
            // The selected flag is recomputed on each bind against mSelectedBoardId, so exactly
            // the rows matching that id look selected, even in recycled views.
            holder.boardNameView.setSelected(mSelectedBoardId == property.getID());
        }
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the type parameter T is unchecked and is not verified at run time, so any
        // throwable escapes without a throws clause. The RuntimeException return type lets callers
        // write throw rethrowUnchecked(t).
        throw (T) thrown;
    }

    /**
     * Static description of the onCreate execution join point. It is null until the static
     * initializer fills it in.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Runs once when the class is initialized, before any instance exists, so ajc$tjp_0 is set
        // by the time onCreate runs.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MoreCircleActivity.java", MoreCircleActivity.class);
        // Describes onCreate's signature: the declaring class, one Bundle parameter named
        // savedInstanceState, and a void return.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.league.app.topic.MoreCircleActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 94);
    }
}
