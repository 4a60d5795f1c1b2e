/*
 * Shows one task's sections and subtasks in an expandable list under a header that fades and
 * shifts as the list scrolls, and lets the user subscribe to, give up or share the task. Start-up
 * runs from onCreate through onCreate_aroundBody0 to initData, which calls requestTaskInfo; its
 * success fills mCurrentTask and calls requestSectionData, which refills mTaskSectionList for
 * TaskMenuAdapter. Subscribe, unsubscribe, subtask-progress and login events arrive through
 * listeners registered in setListeners and removed in onDestroy, and each reloads or patches
 * mCurrentTask and the list. mScrollY is written by the scroll listener and read by the touch
 * interceptor, so header touch handling follows the current scroll position.
 */
package com.quavivik.hstask.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsibusiness.account.AccountListener;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsibusiness.share.HSShareHammer;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.TaskApi;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.api.model.TaskSection;
import com.quavivik.hstask.api.model.TaskSectionsResult;
import com.quavivik.hstask.helper.SubtaskDetailIntentExtraData;
import com.quavivik.hstask.helper.SubtaskIntentSource;
import com.quavivik.hstask.helper.TaskHelper;
import com.quavivik.hstask.lesson.card.LessonCardLatestController;
import com.quavivik.hstask.service.SubTaskDispatcher;
import com.quavivik.hstask.service.SubTaskListener;
import com.quavivik.hstask.service.SubscribeListener;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hstask.subtask.SubtaskHammer;
import com.quavivik.hstask.view.TaskUpdateBanner;
import com.quavivik.hstask.view.scroll.ScrollDirectionDetector;
import com.quavivik.hstask.view.scroll.ScrollDirectionListener;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsutils.TouchUtils;
import com.quavivik.hsutils.ViewUtils;
import com.quavivik.hsview.Direction;
import com.quavivik.hsview.LoadingDialogManager;
import com.quavivik.hsview.PopupHelper;
import com.quavivik.hsview.SwipeRefreshTouchExpandableListView;
import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.LoadingView;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.popup.BasePopupList;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 课程目录
 */
public class TaskMenuActivity extends HSBaseActivity implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, AccountListener,
        SubTaskListener, SubscribeListener, OnLoadingViewClickListener, SwipeRefreshAdapterViewBase.PullRefreshListener {

    /**
     * Static join-point descriptor for onCreate, filled once by initJoinPoints in the static
     * initializer and passed to Factory.makeJP on every onCreate.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;

    public LoadingView mLoadingView;

    public View mNormalNavigateBar;
    public TextView mNormalNavigateBarTitle;
    protected SwipeRefreshTouchExpandableListView mSwipeRefreshExpandableListView;
    protected DataRequestView mDataRequestView;
    protected ExpandableListView mExpandableListView;
    protected TaskMenuAdapter mAdapter;
    protected TaskMenuHeaderView mHeaderView;
    protected TaskUpdateBanner mTaskUpdateBanner;
    protected View mEmptyHeaderView;
    protected Button mStartTaskBt;
    protected View mUnSubToolsView;
    protected View mSubToolsView;
    protected View mShareButton;
    /**
     * Section list the adapter renders; requestSectionData clears and refills it in place, keeping
     * the same instance that was handed to TaskMenuAdapter's constructor.
     */
    private List<TaskSection> mTaskSectionList = new ArrayList<>();
    private String mCurrentTaskID;
    /**
     * Null until the first task response; many methods check it before use, and the header and the
     * adapter both take it.
     */
    private Task mCurrentTask;
    private BasePopupList mGeneralTextPopup;
    /**
     * Last subscribed state pushed to the header: -1 means none yet, 1 subscribed, 0 not, so
     * setupHeaderData runs the header state change only on the first task or on a real change.
     */
    private int lastSubState = -1;

    /**
     * Scroll offset up to which the header still fades and shifts; it also bounds the touch
     * interception on the empty placeholder header.
     */
    private float mHeaderViewHeight;
    private float mNavHeight;
    /**
     * Latest vertical scroll offset from the scroll detector, shared with the touch interceptor in
     * initHeaderView.
     */
    private int mScrollY = 0;
    private LessonCardLatestController mLessonCardLatestController = new LessonCardLatestController();

    protected View mUpdateHeader;
    protected TextView mUpdateTitle;

    static {
        // Builds onCreateStaticPart before any instance exists, so onCreate never passes a null
        // static part to Factory.makeJP.
        initJoinPoints();
    }

    /**
     * The task ID is passed under the key "taskid", which getIntentData and onNewIntent read back.
     */
    public static void start(Context context, String taskID) {
        Intent intent = new Intent(context, TaskMenuActivity.class);
        intent.putExtra("taskid", taskID);
        context.startActivity(intent);
    }

    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 经权限切面执行 onCreate_aroundBody0
        try {
            // Packs this activity, the saved state and a join point into an argument array and
            // hands them as a closure to PermissionManager.aroundOnCreate, which decides when the
            // real setup in onCreate_aroundBody0 is run.
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            PermissionManager permissionManager = PermissionManager.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            permissionManager.aroundOnCreate(new TaskMenuOnCreateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow rethrows any Throwable from the aspect unchanged, including checked
            // ones, without wrapping it or declaring it.
            throw sneakyThrow(throwable);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The update banner is hidden each time the screen returns to the foreground;
        // showUpdateTips can show it again after a fresh network load.
        mTaskUpdateBanner.setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String newID = intent.getStringExtra("taskid");
        // Task IDs are compared ignoring case; when the intent asks for a different task, it is
        // restarted with its flags cleared, and an intent for the same task is ignored.
        if (!newID.equalsIgnoreCase(mCurrentTaskID)) {
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    @Override
    protected void onPauseBI() {
        // The tracking event carries the current task ID under "taskid".
        HashMap<String, String> params = new HashMap<>();
        params.put("taskid", mCurrentTaskID);
        EventTracker.getInstance().onResume(this, params);
    }

    private void initData() {
        // The header is drawn before the request starts; mCurrentTask is still null here, so
        // setupHeaderData only sets the unsubscribed look.
        setupHeaderData(true);
        requestTaskInfo(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    private BasePopupList getPopup() {
        // Builds the popup once and reuses it, so the item listener is attached a single time.
        if (mGeneralTextPopup != null) {
            return mGeneralTextPopup;
        }
        mGeneralTextPopup = PopupHelper.Factory.create(this, Direction.DOWN);
        mGeneralTextPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the menu array set in onClick: 0 shows the task digest, 1 gives
                // up or removes the task, 2 shares it.
                switch (position) {
                    case 0:
                        if (mCurrentTask != null) {
                            EventTracker.getInstance()
                                    .start(TaskMenuActivity.this, "tasklist_task_info")
                                    .commitEvent();
                            final CommonAlertDialog dialog = new CommonAlertDialog(TaskMenuActivity.this);
                            dialog.setFirstDescription(mCurrentTask.getDigest());
                            dialog.hideLeftButton();
                            dialog.setRightButton(R.string.close, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                        }
                        break;
                    case 1:
                        final CommonAlertDialog dialog = new CommonAlertDialog(TaskMenuActivity.this);
                        // The dialog title depends on whether the task is complete: completed
                        // tasks get the remove title, others the give-up title.
                        dialog.setTitleText(getString(
                                TaskHelper.isCompleted(mCurrentTask) ?
                                        R.string.task_men_remove_title : R.string.task_men_giveup_title));
                        dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setRightButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                EventTracker.getInstance()
                                        .start(TaskMenuActivity.this, "tasklist_task_delete")
                                        .commitEvent();
                                // The loading dialog stays up until onUnsubscribe calls
                                // forceDismiss once Subscriber reports the result.
                                LoadingDialogManager.getInstance().show(TaskMenuActivity.this);
                                Subscriber.getInstance().unsubscribe(TaskMenuActivity.this, mCurrentTask, "");
                            }
                        });
                        dialog.show();
                        break;
                    case 2:
                        if (mCurrentTask != null) {
                            // Shares under the type "task" with the task's ID, its share text,
                            // digest, image and a share URL built from the task.
                            HSShareHammer.INSTANCE.shareText(
                                    TaskMenuActivity.this,
                                    mCurrentTask.getID(),
                                    "task",
                                    TaskHelper.getShareText(TaskMenuActivity.this, mCurrentTask),
                                    mCurrentTask.getDigest(),
                                    mCurrentTask.getImageUrl(),
                                    TaskHelper.buildShareUrl(mCurrentTask));

                        }
                        break;
                }
            }
        });
        return mGeneralTextPopup;

    }

    private void initViews() {
        mLoadingView = (LoadingView) findViewById(R.id.task_menu_loading_view);
        mNormalNavigateBar = findViewById(R.id.com_menu_list_nav_normal);
        mNormalNavigateBarTitle = (TextView) findViewById(R.id.normal_bar_title);
        mSwipeRefreshExpandableListView = (SwipeRefreshTouchExpandableListView) findViewById(R.id.task_menu_listView);
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mHeaderView = (TaskMenuHeaderView) findViewById(R.id.task_menu_header);
        mStartTaskBt = (Button) findViewById(R.id.task_start_bt);
        mUnSubToolsView = findViewById(R.id.task_menu_tools_bar_unsub);
        mSubToolsView = findViewById(R.id.task_menu_tools_bar_sub);
        mShareButton = findViewById(R.id.bar_more);
        mTaskUpdateBanner = (TaskUpdateBanner) findViewById(R.id.task_menu_banner);
        mTaskUpdateBanner.setOnBannerClickListener(new Function1<View, Unit>() {
            @Override
            public Unit invoke(View clickView) {
                // Any click on the banner hides it; only a click on the title view opens the
                // subtask the banner points to.
                mTaskUpdateBanner.setVisibility(View.GONE);
                if(clickView.getId() == R.id.view_hjbanner_title ){
                    handleChildClick(mTaskUpdateBanner.getSubTask() , mTaskUpdateBanner.getGroupId());
                }

                return null;
            }

        });
        // The plain navigation bar starts fully transparent; the scroll listener raises its alpha
        // once the list scrolls far enough.
        ViewUtils.setAlpha(mNormalNavigateBar, 0.0f);
        // The no-op listener makes the bar clickable, so taps on it are consumed instead of
        // reaching views behind it.
        mNormalNavigateBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Posted so the layout params are set when the list view's message queue runs the task,
        // not during setup; they pin the quick-return view bottom-right, 65dp above the bottom.
        mSwipeRefreshExpandableListView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams quickReturnLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                quickReturnLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                quickReturnLayoutParams.bottomMargin = DensityUtils.dp2px(TaskMenuActivity.this, 65);
                mSwipeRefreshExpandableListView.setQuickReturnLayoutParams(quickReturnLayoutParams);
            }
        });

        mSwipeRefreshExpandableListView.setGestureEnabled(false);
        mSwipeRefreshExpandableListView.setLoadMoreEnabled(true);

        // The inner list view is the ExpandableListView that all group and child calls below use.
        mExpandableListView = (ExpandableListView) mSwipeRefreshExpandableListView.getListView();
        mLoadingView.setStatus(LoadingStatus.STATUS_LOADING);
        mExpandableListView.setGroupIndicator(getResources().getDrawable(R.drawable.transparent));
        mExpandableListView.setSelector(getResources().getDrawable(R.drawable.transparent));
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnChildClickListener(this);

        // mCurrentTask is still null here; requestTaskInfo and requestSectionData set the task on
        // the adapter again once it arrives.
        mAdapter = new TaskMenuAdapter(this, mTaskSectionList, null);
        mAdapter.setTask(mCurrentTask);
        mExpandableListView.setAdapter(mAdapter);
        initHeaderView();

        // Tapping the full-screen loading view retries only the section request, with REFRESH and
        // a full cache-and-network load.
        mLoadingView.setOnLoadingViewClickListener(new OnLoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus status) {
                requestSectionData(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
            }
        });
        mStartTaskBt.setOnClickListener(this);
        findViewById(R.id.back_unsub).setOnClickListener(this);
        findViewById(R.id.back_sub).setOnClickListener(this);
        findViewById(R.id.task_start_bt).setOnClickListener(this);
        findViewById(R.id.bar_more).setOnClickListener(this);

    }

    private void initHeaderView() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderView.setSummaryClickListener(this);
        mHeaderView.setPrimaryClickListener(this);

        // A transparent placeholder row at the top of the list, taking up the space of the header
        // view drawn behind it.
        mEmptyHeaderView = layoutInflater.inflate(R.layout.view_task_menu_header_empty, mSwipeRefreshExpandableListView.getListView(), false);
        mEmptyHeaderView.setClickable(false);
        ((SwipeRefreshTouchExpandableListView.TouchListView) mSwipeRefreshExpandableListView.getListView()).addHeaderView(mEmptyHeaderView);
        mSwipeRefreshExpandableListView.setRefreshEnabled(false);
        // Header height comes from a dimension resource, so scroll thresholds below are in pixels.
        mHeaderViewHeight = getResources().getDimension(R.dimen.menu_header_empty_view_height);
        ((SwipeRefreshTouchExpandableListView.TouchListView) (mSwipeRefreshExpandableListView.getListView())).setTouchInterceptor(new SwipeRefreshTouchExpandableListView.TouchInterceptor() {
            @Override
            public boolean interceptTouch(MotionEvent ev) {
                // A down press inside the placeholder header is intercepted only while mScrollY is
                // below the header height; once the header has scrolled off, nothing is
                // intercepted.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!(mScrollY >= mHeaderViewHeight)) {
                        return TouchUtils.isPointInView(ev.getX(), ev.getY(), mEmptyHeaderView);
                    }
                }
                return false;
            }
        });

        mUpdateHeader = layoutInflater.inflate(R.layout.activity_news_list_header_lastest, mSwipeRefreshExpandableListView.getListView(), false);
        mUpdateTitle = (TextView) mUpdateHeader.findViewById(R.id.activity_news_list_header_lastest_title);

        initListViewScrollListener();

    }

    private void initListViewScrollListener() {
        // The detector reports scroll offsets of the list, measured with mHeaderView, to the
        // listener below.
        ScrollDirectionDetector detector = ScrollDirectionDetector.newInstance();
        mNavHeight = getResources().getDimension(R.dimen.menu_header_nav_height);
        detector.attach(mSwipeRefreshExpandableListView, mHeaderView, new ScrollDirectionListener() {
            @Override
            public void onScrollChanged(int y, int distance, boolean scrollingDown) {
                mScrollY = y;
                // Alpha grows over 10 pixels of scroll past a threshold of status bar height plus
                // y against 3.5 nav heights: with a 60px status bar and 100px nav height, y=290
                // gives (350-350)/10=0 and y=300 gives 1.
                float alphaPercentage = ((DensityUtils.getStatusBarHeight(TaskMenuActivity.this) + y) - mNavHeight * 3.5f) / 10;
                // The two clamps hold alpha in the 0 to 1 range.
                alphaPercentage = Math.min(1f, alphaPercentage);
                alphaPercentage = alphaPercentage < 0 ? 0 : alphaPercentage;
                ViewUtils.setAlpha(mNormalNavigateBar, alphaPercentage);

                // While the header is still in range it fades and moves up at a quarter of the
                // scroll speed, so y=200 shifts it by -50 pixels.
                if (mScrollY <= mHeaderViewHeight) {
                    mHeaderView.updateAlphaOnScroll(mScrollY);
                    ViewUtils.setTranslationY(mHeaderView, -y * 0.25f);
                }
                if (mCurrentTask != null) {
                    // Past one and a half header heights, a subscribed task shows its progress in
                    // the bar title; in every other case the title is the task's name.
                    if (mScrollY - (mHeaderViewHeight * 1.5) > 0) {
                        if (mCurrentTask.isSubscribed()) {
                            String sprogress = String.format("进度%s ", mCurrentTask.getComplete() + "/" + mCurrentTask.getTotal());
                            Spannable progress = new SpannableString(sprogress);
                            // The span colors from index 2 to the end, leaving the two-character
                            // prefix in the default color and coloring the count and the trailing
                            // space.
                            progress.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 2, sprogress.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            mNormalNavigateBarTitle.setText(progress);
                            return;
                        }
                    }
                    mNormalNavigateBarTitle.setText(mCurrentTask.getTitle());
                }
            }
        }, null);
        // The detector's header height is set to 220dp in pixels, separate from mHeaderViewHeight.
        detector.headerHeight = DensityUtils.dp2px(this, 220);
    }

    /**
     * 更新头图区域显示样式
     *
     * @param isSubscribe
     * @param isAnim
     */
    private void updateHeaderViewStatus(boolean isSubscribe, boolean isAnim) {
        mHeaderView.setSubscribedState(isSubscribe, isAnim);
    }

    private void setListeners() {
        mDataRequestView.setOnLoadingViewClickListener(this);
        mSwipeRefreshExpandableListView.setPullRefreshListener(this);
        mStartTaskBt.setOnClickListener(this);
        // These three registrations are undone in onDestroy; without that, the singletons would
        // keep calling a destroyed activity.
        Subscriber.getInstance().addListener(this);
        SubTaskDispatcher.getInstance().addListener(this);
        AccountManager.getInstance().addListener(this);
    }

    private void getIntentData() {
        mCurrentTaskID = getIntent().getStringExtra("taskid");
    }

    private void setupHeaderData(boolean isAnim) {
        // Without a task the header falls back to its unsubscribed state.
        if (mCurrentTask == null) {
            updateHeaderViewStatus(false, isAnim);

        } else {
            mHeaderView.loadBlurImage(mCurrentTask);
            int subState = mCurrentTask.isSubscribed() ? 1 : 0;
            // Example: lastSubState -1 and a subscribed task gives subState 1, so the header
            // switches and 1 is stored; the next call with the task still subscribed skips the
            // switch and its animation.
            if (lastSubState == -1 || subState != lastSubState) {
                updateHeaderViewStatus(mCurrentTask.isSubscribed(), isAnim);
                lastSubState = subState;
            }
            // Exactly one of the two tool bars is visible, chosen by the subscribed state.
            mSubToolsView.setVisibility(mCurrentTask.isSubscribed() ? View.VISIBLE : View.GONE);
            mUnSubToolsView.setVisibility(mCurrentTask.isSubscribed() ? View.GONE : View.VISIBLE);
            mHeaderView.bindTask(mCurrentTask);
            setNavigateBarData();
        }

    }

    private void setNavigateBarData() {
        mNormalNavigateBarTitle.setText(mCurrentTask.getTitle());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The loading dialog shown here is dismissed in onSubscribe when Subscriber reports the
        // result.
        if (id == R.id.task_start_bt) {
            LoadingDialogManager.getInstance().show(TaskMenuActivity.this);
            Subscriber.getInstance().subscribe(this, mCurrentTask, "");
        } else if (id == R.id.back_unsub || id == R.id.back_sub) {
            finish();
        } else if (id == R.id.bar_more) {
            // The completed-menu array is used only when the task is both completed and edit-done.
            List<String> menuList = new ArrayList<>(Arrays.asList(getResources().getStringArray(
                    TaskHelper.isCompleted(mCurrentTask) && TaskHelper.isEditDone(mCurrentTask) ? R.array.menu_list_more_completed : R.array.menu_list_more)));
            // With sharing switched off the last entry is dropped; since position 2 runs the share
            // case in getPopup, this removes the right item only while sharing is the last entry
            // of each array.
            if (!AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE)) {
                menuList.remove(menuList.size() - 1);
            }

            getPopup().setItems(menuList);
            getPopup().show(v);

        } else if (id == R.id.task_menu_header_unsub_summary) {
            // Shows the same digest dialog as popup position 0, with only a close button.
            if (mCurrentTask != null) {
                EventTracker.getInstance()
                        .start(TaskMenuActivity.this, "tasklist_task_info")
                        .commitEvent();
                final CommonAlertDialog dialog = new CommonAlertDialog((TaskMenuActivity.this));
                dialog.setFirstDescription(mCurrentTask.getDigest());
                dialog.hideLeftButton();
                dialog.setRightButton(R.string.close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

    }


    private int mGroupPosition;
    private int mChildPosition;

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Returning false leaves group expand and collapse to the list view.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Locked children are consumed with a toast, one telling subscribers the item is locked
        // and another asking others to subscribe, and the detail screen is not opened.
        if (!mAdapter.isChildUnlocked(groupPosition, childPosition)) {
            if (mCurrentTask.isSubscribed()) {
                ShowToastKt.showToast(R.string.task_menu_lock_click_tips);
            } else {
                ShowToastKt.showToast(R.string.please_subcribe);
            }
            return true;
        }
        mGroupPosition = groupPosition;
        mChildPosition = childPosition;

        // The group comes from the adapter, so its subtask list is indexed by the child position
        // the list reports.
        TaskSection section = (TaskSection) parent.getExpandableListAdapter().getGroup(groupPosition);
        return handleChildClick(section.getSubtasks().get(childPosition) , section.getID());
    }

    private boolean  handleChildClick(SubTask subTask ,String groupId){

        // The current section list is attached to the task before the detail screen is started
        // with it, along with the section ID and the MENU source.
        mCurrentTask.setTaskSections(mTaskSectionList);
        return SubtaskHammer.INSTANCE.startSubTaskDetail(this, mCurrentTask, subTask, SubtaskDetailIntentExtraData.Companion.getBuilder().setSectionId(groupId).setIntentSource(SubtaskIntentSource.MENU).build());
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {

    }


    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        refreshData();
    }

    private void refreshData() {
        requestTaskInfo(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    private void requestTaskInfo(final SwipeRefreshPageListView.LoadDataType loadDataType) {
        // The data request view shows loading until the task callback sets success or error.
        mDataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
        TaskApi.Companion.getTask(mCurrentTaskID, new HSAPICallback<TaskResult>() {

            @Override
            public void onRequestSuccessFromCache(TaskResult lessonInfoResultModel, int code, boolean cachedPrior) {
                // Callbacks that arrive after the activity starts finishing are dropped.
                if (!isFinishing()) {
                    mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                    // The response replaces mCurrentTask, so later section loads and the header
                    // use the fresh task.
                    mCurrentTask = lessonInfoResultModel.getData();

                    // Adapter, header and sections are refreshed only when
                    // TaskHelper.checkTemplate returns true for this task.
                    if (TaskHelper.checkTemplate(TaskMenuActivity.this, mCurrentTask, true)) {
                        mAdapter.setTask(mCurrentTask);
                        mAdapter.notifyDataSetChanged();
                        setupHeaderData(true);
                        // cachedPrior is forwarded, so a task served from cache loads its sections
                        // from cache only.
                        requestSectionData(loadDataType, cachedPrior);

                    }
                }
            }

            @Override
            public boolean onRequestFail(@NonNull TaskResult response, int errorCode) {
                super.onRequestFail(response, errorCode);
                // The error state is shown only when nothing has been loaded yet; existing
                // sections stay on screen after a failed refresh.
                if (CollectionUtils.isEmpty(mTaskSectionList)) {
                    mDataRequestView.setStatus(LoadingStatus.STATUS_ERROR, response.getMessage());
                }
                return true;
            }
        });
    }

    private void requestSectionData(final SwipeRefreshPageListView.LoadDataType loadDataType, boolean cachedPrior) {
        // With no task there is nothing to fetch; the error state is shown only if the list is
        // empty.
        if (mCurrentTask == null) {
            if (CollectionUtils.isEmpty(mTaskSectionList)) {
                mLoadingView.setStatus(LoadingStatus.STATUS_ERROR);
            }
            return;
        }

        // The start button appears only for unsubscribed tasks.
        mStartTaskBt.setVisibility(mCurrentTask.isSubscribed() ? View.GONE : View.VISIBLE);
        TaskApi.Companion.getTaskSections(mCurrentTask.getID(),
                new HSAPICallback<TaskSectionsResult>() {

                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        // The full-screen loading state is shown only for the first load with an
                        // empty list, not for refreshes.
                        if (loadDataType == SwipeRefreshPageListView.LoadDataType.INIT && CollectionUtils.isEmpty(mTaskSectionList)) {
                            mLoadingView.setStatus(LoadingStatus.STATUS_LOADING);
                        }
                    }

                    @Override
                    public void onRequestSuccessFromCache(TaskSectionsResult taskSectionsResult, int code, boolean cachedPrior) {
                        super.onRequestSuccess(taskSectionsResult, code);
                        if (!isFinishing()) {
                            // A cached result does not overwrite a list that already has sections;
                            // an empty list or a non-cached result replaces it.
                            if(!(cachedPrior && !CollectionUtils.isEmpty(mTaskSectionList))){
                                mTaskSectionList.clear();
                                mTaskSectionList.addAll(taskSectionsResult.getDatas());
                                mAdapter.setTask(mCurrentTask);
                                mAdapter.notifyDataSetChanged();
                                if (CollectionUtils.isEmpty(mTaskSectionList)) {
                                    mLoadingView.setStatus(LoadingStatus.STATUS_NO_DATA);
                                } else {
                                    mShareButton.setVisibility(View.VISIBLE);
                                    mLoadingView.setStatus(LoadingStatus.STATUS_SUCCESS);
                                    // When no current position was shown, the first group is
                                    // expanded.
                                    if (!showCurrentTaskPosition()) {
                                        mExpandableListView.expandGroup(0);
                                    }
                                    // Update tips are checked only for results that were not
                                    // served from the cache.
                                    if (!cachedPrior){
                                        showUpdateTips();
                                    }
                                }
                            }
                        }
                    }


                    @Override
                    public boolean onRequestFail(TaskSectionsResult taskSectionsResult, int code) {
                        // As in requestTaskInfo, the error state replaces the list only when it is
                        // empty.
                        if (CollectionUtils.isEmpty(mTaskSectionList)) {
                            mLoadingView.setStatus(LoadingStatus.STATUS_ERROR, taskSectionsResult.getMessage());
                        }

                        return super.onRequestFail(taskSectionsResult, code);
                    }
                }, cachedPrior ? HSAPIGetRequest.RequestType.CACHE_ONLY: HSAPIGetRequest.RequestType.CACHE_AND_NET);

    }

    private void showUpdateTips(){
        // Starts the update check for this task; the callback set below shows the banner with the
        // latest subtask and section it found.
        mLessonCardLatestController.checkTaskUpdateTips(mCurrentTask.getID());
        // The callback shows nothing once the activity is finishing.
        mLessonCardLatestController.setMOnResultCallback(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (!isFinishing()) {
                    mTaskUpdateBanner.showUpdate(mLessonCardLatestController.getLatestSubTask(), mLessonCardLatestController.getLatestSectionId());
                }
                return null;
            }
        });

    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {

    }

    @Override
    public void onSubscribe(Task task, boolean success) {
        // The loading dialog from onClick is dismissed for every reported subscription, whichever
        // task it belongs to and whether or not it succeeded.
        LoadingDialogManager.getInstance().forceDismiss();
        // Only results for the displayed task, compared by ID ignoring case, change this screen.
        if (mCurrentTask != null && task.getID().equalsIgnoreCase(mCurrentTask.getID())) {
            if (success && !isFinishing()) {
                mStartTaskBt.setVisibility(View.GONE);
                mCurrentTask = task;
                setupHeaderData(false);
                mAdapter.notifyDataSetChanged();
                requestSectionData(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
            }
        }
    }

    @Override
    public void onUnsubscribe(Task task, boolean success) {
        // The loading dialog from the give-up confirmation is dismissed here, and only while the
        // activity is not finishing.
        if (!isFinishing()) {
            LoadingDialogManager.getInstance().forceDismiss();
            if (mCurrentTask != null && task.getID().equalsIgnoreCase(mCurrentTask.getID())) {
                if (success) {
                    mCurrentTask = task;
                    mStartTaskBt.setVisibility(View.VISIBLE);
                    setupHeaderData(false);
                    requestSectionData(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
                }
                // The adapter is redrawn for this task even when unsubscribing failed.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in setListeners.
        Subscriber.getInstance().removeListener(this);
        SubTaskDispatcher.getInstance().removeListener(this);
        AccountManager.getInstance().removeListener(this);
    }

    @Override
    public void onSubTaskComplete(Task task, String taskID, String subTaskID) {
        // Events for other tasks, or before a task is loaded, are ignored.
        if (mCurrentTask == null || !mCurrentTask.getID().equals(taskID)) {
            return;
        }
        if (task != null) {
            mCurrentTask = task;
        }
        // Only the first matching subtask not yet complete is marked; a match that is already
        // complete leaves foundSubTask false, so nothing is redrawn or counted.
        boolean foundSubTask = false;
        for (TaskSection taskSection : mTaskSectionList) {
            if (taskSection.getSubtasks() == null) {
                continue;
            }
            for (SubTask subTask : taskSection.getSubtasks()) {
                // Subtask IDs are matched ignoring case.
                if (subTaskID.equalsIgnoreCase(subTask.getId())
                        && subTask.getStatus() != SubTask.SubTaskStatus.COMPLETE) {
                    subTask.setStatus(SubTask.SubTaskStatus.COMPLETE.value());
                    foundSubTask = true;
                    break;
                }
            }
            if (foundSubTask) {
                break;
            }
        }
        if (foundSubTask) {
            // When the event carries no task, progress is counted locally: complete 9 of 10
            // becomes 10, and complete 10 of 10 stays 10 because of the clamp to total.
            if (task == null) {
                mCurrentTask.setComplete(Math.min(mCurrentTask.getComplete() + 1, mCurrentTask.getTotal()));
            }
            mAdapter.setTask(mCurrentTask);
            mAdapter.notifyDataSetChanged();
            setupHeaderData(false);
        }
    }


    @Override
    public void onSubTaskReading(String taskID, String subTaskID) {
        // 显示当前正在学习的任务id
        mAdapter.setCurrentSubTaskId(subTaskID);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onLogin(UserInfo userInfoModel) {
        // Login and logout both reload the task from the start, since its state can depend on the
        // account.
        refreshData();
    }

    @Override
    public void onLogout() {
        refreshData();
    }

    @Override
    public void onModifyAccount(UserInfo userInfoModel) {
    }

    public boolean showCurrentTaskPosition() {
        boolean isShowCurrentPosition = false;
        // Returns false when there is nothing to position, leaving the caller to expand group 0.
        if (CollectionUtils.isEmpty(mTaskSectionList) || mCurrentTask == null) {
            return isShowCurrentPosition;
        }
        // All groups start collapsed, so at most one ends up expanded.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mExpandableListView.collapseGroup(i);
        }
        // Subscribed tasks open the first section that has a current subtask; unsubscribed tasks
        // open group 0 and report true.
        if (mCurrentTask.isSubscribed()) {

            for (int i = 0; i < mTaskSectionList.size(); i++) {
                TaskSection taskSection = mTaskSectionList.get(i);
                // Only the first section with a current subtask is checked; if its ID is not among
                // that section's subtasks, the loop breaks and group 0 is opened with false
                // returned.
                if (taskSection.getCurrentSubTask() != null) {
                    mExpandableListView.collapseGroup(i);
                    for (int j = 0; j < taskSection.getSubtasks().size(); j++) {
                        if (taskSection.getCurrentSubTask().getId().equalsIgnoreCase(taskSection.getSubtasks().get(j).getId())) {
                            mExpandableListView.expandGroup(i);
                            isShowCurrentPosition = true;
                            // Near the top nothing scrolls; otherwise the list selects a row
                            // before the target. For section 2 and subtask 5, i+j=7, so child 3 of
                            // group 1 is selected; for section 0 and subtask 1, i+j=1, so the list
                            // goes to the top.
                            if (i + j >= 3) {
                                mExpandableListView.setSelectedChild(Math.max(0, i - 1), Math.max(0, j - 2), false);
                            } else {
                                mExpandableListView.setSelection(0);
                            }
                            return isShowCurrentPosition;
                        }
                    }
                    break;
                }
            }
            // Reached only when no current subtask was matched, so the caller expands group 0
            // again.
            isShowCurrentPosition = false;
            // 默认展开第一个
            mExpandableListView.expandGroup(0);

        } else {
            // 默认展开第一个
            mExpandableListView.expandGroup(0, false);
            // The scroll to the top is delayed 500ms after group 0 expands without animation.
            mExpandableListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExpandableListView.setSelection(0);
                }
            }, 500);
            // True here stops the caller from expanding group 0 a second time.
            isShowCurrentPosition = true;

        }
        return isShowCurrentPosition;
    }

    private static void initJoinPoints() {
        // Builds the method signature for onCreate that onCreateStaticPart describes in every join
        // point.
        Factory factory = new Factory("TaskMenuActivity.java", TaskMenuActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.hstask.menu.TaskMenuActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 135);
    }

    static final void onCreate_aroundBody0(TaskMenuActivity taskMenuActivity, Bundle bundle, JoinPoint joinPoint) {
        // Runs HSBaseActivity.onCreate through superOnCreate, since a static method cannot call
        // super.
        taskMenuActivity.superOnCreate(bundle);
        taskMenuActivity.setContentView(R.layout.activity_task_menu);
        // The task ID is read before the views and data are set up, because initData requests the
        // task by that ID.
        taskMenuActivity.getIntentData();
        taskMenuActivity.initViews();
        taskMenuActivity.setListeners();
        // initData comes last: it needs the views from initViews and the listeners from
        // setListeners in place before responses arrive.
        taskMenuActivity.initData();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable leave without being declared, and the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * Lets the static onCreate_aroundBody0 reach HSBaseActivity.onCreate, which a static method cannot
     * call through super.
     */
    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
