/*
 * Shows one news subtask of a task and lets the user favourite, share, comment on and complete it.
 * onCreate finds the views, builds the list footer and reads the ids from the intent. It then
 * starts three requests: the news content, the parent task (which decides whether the finish
 * button shows) and, for subscribed users, a "reading" mark. The loaded subtask in mNewsSubTask
 * and mSubTaskDetailData drives the header icons, the footer, sharing and audio binding. The
 * comment count comes from a summary request sent after the content loads and is then adjusted by
 * comment-change events. Completing is allowed only once a delay started in onCreate has passed,
 * and the comment and account listeners added in onCreate are removed in onDestroy.
 */
package com.quavivik.hssubtask.news;

import android.app.ActionBar;
import com.badoo.mobile.util.WeakHandler;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.content.news.IAudioBindItemViewCallback;
import com.quavivik.content.news.NewsDetailAdapter;
import com.quavivik.content.news.NewsDetailView;
import com.quavivik.content.news.link.LinkRouter;
import com.quavivik.content.news.model.ParagraphInfo;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsbase.api.request.LoadingDialogRequest;
import com.quavivik.hsibusiness.account.AccountListener;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsibusiness.share.HSShareHammer;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hssubtask.BaseSubtaskActivity;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.SubtaskApi;
import com.quavivik.hssubtask.SubtaskSchemeHelper;
import com.quavivik.hssubtask.helper.TaskActions;
import com.quavivik.hssubtask.helper.TaskViewBinder;
import com.quavivik.hssubtask.news.model.NewsSubTask;
import com.quavivik.hssubtask.news.model.NewsSubTaskDetailData;
import com.quavivik.hssubtask.news.model.NewsSubTaskDetailResult;
import com.quavivik.hssubtask.news.model.NewsUGCInfo;
import com.quavivik.hstask.api.TaskApi;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.SubTaskSummery;
import com.quavivik.hstask.api.model.SubTaskSummeryResult;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.helper.TaskIntentHelper;
import com.quavivik.hstask.lesson.LessonAPI;
import com.quavivik.hstask.service.SubTaskDispatcher;
import com.quavivik.hstaskcomment.CommentManager;
import com.quavivik.hstaskcomment.OnCommentChangeListener;
import com.quavivik.hstaskcomment.TaskCommentActivity;
import com.quavivik.hstaskcomment.api.model.CommentChangeLog;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.swiperefresh.ListScrollUtils;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;

/**
 * 单个任务：新闻子任务界面
 */
public class NewsDetailActivity extends BaseSubtaskActivity implements View
        .OnClickListener, IAudioBindItemViewCallback, AccountListener,
        OnCommentChangeListener, OnLoadingViewClickListener {

    public static final String TAG = NewsDetailActivity.class.getSimpleName();

    /**
     * Origin string from the intent; when it equals "favorite" (ignoring case), the quick-return
     * button gets no bottom margin.
     */
    private String mNewsComeFrom;

    private String mTaskID;
    private String mSubtaskID;

    /**
     * Read from the "groupid" extra; in the shown code it is used only as a tracking parameter in
     * onPauseBI.
     */
    protected String mGroupID;

    private Context mContext;
    /**
     * Starts from the "is_subscribed" extra and is overwritten by the parent task's subscription
     * flag. markStartStudy reads whatever value it holds when handleIntentData calls it, and
     * setCompleteBt uses it to show or hide the finish button.
     */
    private boolean mIsSubcribed;
    private NewsUGCInfo mNewsItemUGC = new NewsUGCInfo();
    /**
     * Flipped in onClick only when the detail view accepts the toggle; it picks the translate icon
     * and the tracking event name.
     */
    private boolean mIsTranslate = false;
    /**
     * 计时器
     */
    private WeakHandler mHandler = new WeakHandler();
    /**
     * 返回顶部按钮的透明度动画
     */
    private AlphaAnimation mHideAlphaAnimation;
    private AlphaAnimation mShowAlphaAnimation;

    private DataRequestView mDataRequestView;
    private NewsDetailView mNewsDetailView;
    /**
     * Last visibility the scroll listener applied to the quick-return button. Comparing against it
     * lets the fade run only on a change, and every place that hides the button directly also
     * resets it to false.
     */
    private boolean mQuickReturnViewVisible = false;
    private ListView mRecommendCircleListView;
    private Button mFinishBt;
    private ImageView mFavIcon;
    private ImageView mFavBackIcon;
    private ImageView mCommentIcon;
    private ImageView mTranslateButton;
    private View mTranslateLayout;
    private TextView mCommentNumber;
    private View mQuickReturnView;
    private NewsSubTask mNewsSubTask;
    /**
     * False until the runnable from startCountDownTime runs; completeTask shows a "not enough
     * time" dialog while it is false.
     */
    private boolean mIsStudyTimeEnough = false;
    /**
     * Built on the first too-early completion attempt and reused afterwards.
     */
    private CommonAlertDialog mDialog;
    private View mRecommendTitle;

    private Task mTask;
    private View mTaskView;

    /**
     * Null until the first successful detail load. onRequestStart uses null to show the full
     * loading page only for a first load, and onRequestFail uses it to decide whether an error
     * page replaces the screen.
     */
    private NewsSubTaskDetailData mSubTaskDetailData;
    private View mPullLoadingView;
    /**
     * Comment totals from the summary request; onCommentChange may create an empty one if a change
     * arrives before the summary does.
     */
    private SubTaskSummery mSubTaskSummery;

    @Override
    protected void onPauseBI() {
        // Sends the task, subtask and group ids to EventTracker; an id is null when the launching
        // intent did not carry that extra.
        HashMap<String, String> paraMap = new HashMap<>();

        paraMap.put("taskid", mTaskID);
        paraMap.put("subtaskid", mSubtaskID);
        paraMap.put("groupid", mGroupID);

        EventTracker.getInstance().onResume(this, paraMap);
    }

    /**
     * 启动任务
     */
    public static void startInSingleActivityForResult(Activity activity, String newsID, String
            cardID, String newsStage, int requestCode) {
        // FLAG_ACTIVITY_SINGLE_TOP makes the system deliver the intent to onNewIntent when this
        // activity is already on top, instead of stacking a second copy.
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newsid", newsID);
        intent.putExtra("cardid", cardID);
        intent.putExtra("newsstage", newsStage);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startInSingleActivityForResult(Fragment fragment, String newsID, String
            cardID, String newsStage, int requestCode) {
        // Same as the Activity variant, but the result goes back through the fragment's
        // startActivityForResult.
        Intent intent = new Intent(fragment.getActivity(), NewsDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("newsid", newsID);
        intent.putExtra("cardid", cardID);
        intent.putExtra("newsstage", newsStage);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startByID(Context context, String taskID, String subtaskID, String newsComeFrom) {
        // Passes an empty group id and "not subscribed"; the real subscription state is filled in
        // later by requestTaskDetail.
        startByID(context, taskID, subtaskID, "", newsComeFrom, false);
    }

    public static void startByID(Context context, String taskID, String subtaskID, String groupID, String newsComeFrom, boolean isSubcribed) {
        // The extra keys written here are the ones handleIntentData reads back.
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("taskid", taskID);
        intent.putExtra("subtaskid", subtaskID);
        intent.putExtra("groupid", groupID);
        intent.putExtra("is_subscribed", isSubcribed);
        intent.putExtra("intent_news_come_from", newsComeFrom);
        context.startActivity(intent);
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        // Reloads the parent task so the subscription flag and finish button match the newly
        // logged-in account.
        requestTaskDetail();
    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. The header and view lookups must run before setLoadingStatus
        // uses mDataRequestView. The footer is added to the list found in initViews.
        // handleIntentData starts requests whose callbacks touch all of these views.
        super.onCreate(savedInstanceState);

        setShowNoTitle(true);
        setContentView(R.layout.activity_news_detail);
        mContext = this;
        initActionBar();
        initViews();
        setLoadingStatus();
        initListView();
        initAnimation();
        handleIntentData(getIntent());
        startCountDownTime();
        CommentManager.getInstance().registerListener(this);
        AccountManager.getInstance().addListener(this);
    }

    private void startCountDownTime() {
        // One-shot timer: the value from LinkRouter.getTimeout() is the postDelayed delay in
        // milliseconds. It is not restarted by retries or onNewIntent.
        int delay = LinkRouter.getTimeout();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIsStudyTimeEnough = true;
            }
        }, delay);
    }

    private void initActionBar() {
        // The platform action bar is disabled and hidden; the header icons come from the activity
        // layout and are wired here.
        setActionBarEnable(false);

        mFavIcon = (ImageView) findViewById(R.id.bar_store);
        mFavBackIcon = (ImageView) findViewById(R.id.bar_store2);

        // 评论
        mCommentIcon = (ImageView) findViewById(R.id.bar_comment);
        mCommentNumber = (TextView) findViewById(R.id.bar_comment_count);
        //返回
        findViewById(R.id.back).setOnClickListener(this);
        //设置分享
        findViewById(R.id.bar_share).setOnClickListener(this);
        // The share button's parent row is shown only when the share switch in the app config is
        // open.
        findViewById(R.id.bar_share_parent).setVisibility(
                AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE) ? View.VISIBLE : View.GONE);
        mFavIcon.setOnClickListener(this);
        mCommentIcon.setOnClickListener(this);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void initListView() {
        initListViewFooter();
    }

    private void initViews() {
        mTranslateButton = (ImageView) findViewById(R.id.bar_translate);
        // Footer views are not found here; initListViewFooter builds them after this method has
        // located the detail list.
        mTranslateLayout =  findViewById(R.id.bar_translate_layout);
        mQuickReturnView = findViewById(R.id.top_button_view);
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mPullLoadingView = findViewById(R.id.pull_loading_data_request_view);
        mNewsDetailView = (NewsDetailView) findViewById(R.id.news_detail);

        mNewsDetailView.setMIAudioBindItemViewCallback(this);
        mTranslateButton.setOnClickListener(this);
        mQuickReturnView.setOnClickListener(this);
        mDataRequestView.setOnLoadingViewClickListener(this);
        // The quick-return button becomes visible once the list has scrolled at least three screen
        // heights. For example, with a 1920 px tall screen the threshold is 5760 px of scroll.
        mNewsDetailView.getNewsDetailListView().setOnScrollListener(new
                                                                            AbsListView.OnScrollListener() {
                                                                                @Override
                                                                                public void onScrollStateChanged(AbsListView view,
                                                                                                                 int scrollState) {

                                                                                }

                                                                                @Override
                                                                                public void onScroll(AbsListView view, int firstVisibleItem,
                                                                                                     int visibleItemCount, int totalItemCount) {
                                                                                    boolean visible = ListScrollUtils.getAbsListScrollY(view) >=
                                                                                            DensityUtils.getScreenSize(NewsDetailActivity
                                                                                                    .this).y * 3;
                                                                                    // The fade animation starts only when visibility
                                                                                    // changes, so it is not restarted on every scroll
                                                                                    // callback.
                                                                                    if (mQuickReturnViewVisible != visible) {
                                                                                        AlphaAnimation anim = visible ? mShowAlphaAnimation :
                                                                                                mHideAlphaAnimation;
                                                                                        mQuickReturnView.setVisibility(visible ? View
                                                                                                .VISIBLE : View.INVISIBLE);

                                                                                        mQuickReturnView.setAnimation(anim);
                                                                                        mQuickReturnView.startAnimation(anim);
                                                                                    }
                                                                                    mQuickReturnViewVisible = visible;
                                                                                }
                                                                            });
    }

    private void setLoadingStatus() {
        // Shows the loading state before any request is sent; the detail callbacks later switch it
        // to success, no-data or error.
        mDataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
    }

    private void initAnimation() {
        // Both fades last 500 ms and are reused by the scroll listener each time the button
        // crosses the threshold.
        mShowAlphaAnimation = new AlphaAnimation(0f, 1f);
        mShowAlphaAnimation.setDuration(500);
        mHideAlphaAnimation = new AlphaAnimation(1f, 0f);
        mHideAlphaAnimation.setDuration(500);
    }

    private void onShare() {
        // Does nothing until the subtask has loaded, or when it has no paragraphs.
        if (mNewsSubTask != null) {
            List<ParagraphInfo> list = mNewsSubTask.getCmsData().getNewsParagraphList();
            if (CollectionUtils.isEmpty(list)) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            ParagraphInfo info;
            // Only TYPE_ORIGINAL paragraphs go into the summary. The loop stops once 140 chars are
            // collected, so at most one paragraph runs past the limit before the cut below.
            for (int i = 0; i < list.size(); i++) {
                info = list.get(i);
                if (info.getType() == ParagraphInfo.TYPE_ORIGINAL) {
                    builder.append(info.getContent());
                }
                if (builder.length() >= 140) {
                    break;
                }
            }


            // The text is cut to its first 139 characters whenever it reaches 140. For example,
            // paragraphs of 100 and 80 characters give 180, which becomes 139; exactly 140 also
            // becomes 139, while 139 stays unchanged.
            String newsContent = builder.toString().length() >= 140 ? builder.toString()
                    .substring(0, 139) : builder.toString();
            // The share title comes from TaskActions, and the image and link come from the
            // subtask's CMS data.
            HSShareHammer.INSTANCE.shareText(
                    this, mNewsSubTask.getId(), "subtask",
                    TaskActions.getShareText(this, mNewsSubTask),
                    newsContent, mNewsSubTask.getCmsData().getImageUrl(), mNewsSubTask.getTouchUrl());
        }
    }

    @Override
    protected void onActionBarDoubleClicked() {
        super.onActionBarDoubleClicked();
        if (mNewsDetailView != null) {
            // Double-tapping the header scrolls smoothly to the top, while the quick-return button
            // jumps there with setSelection.
            mNewsDetailView.getNewsDetailListView().getRefreshableView().smoothScrollToPosition
                    (0);
        }
    }

    private void handleIntentData(Intent intent) {
        // Reads all launch parameters before any request is sent, because every request below uses
        // mTaskID and mSubtaskID.
        mGroupID = getIntent().getStringExtra("groupid");
        mTaskID = intent.getStringExtra("taskid");
        mSubtaskID = intent.getStringExtra("subtaskid");

        mIsSubcribed = intent.getBooleanExtra("is_subscribed", false);

        mNewsComeFrom = intent.getStringExtra("intent_news_come_from");

        // The detail, task and reading-mark requests are started one after another without waiting
        // for each other. Their callbacks may therefore arrive in any order.
        requestNewsDetail(false);

        requestTaskDetail();
        markStartStudy();
    }

    private void requestTaskDetail() {
        // Only onRequestSuccessFromCache is handled for success. It stores the task, takes its
        // subscription flag and refreshes the finish button. setCompleteBt does nothing until the
        // news subtask exists, and showNewsInfo calls it again, so the button ends up right
        // whichever response arrives first.
        TaskApi.Companion.getTask(mTaskID, new HSAPICallback<TaskResult>() {
            @Override
            public void onRequestSuccessFromCache(TaskResult requestData, int code, boolean isTokenExpired) {

                mTask = requestData.getData();
                mIsSubcribed = mTask.isSubscribed();
                setCompleteBt();
            }

            @Override
            public boolean onRequestFail(TaskResult requestData, int code) {

                return super.onRequestFail(requestData, code);
            }

        });
    }

    private void requestSummery() {
        // Fetches the comment summary; it is called only from a successful detail load.
        LessonAPI.Companion.getSubTaskSummery(mTaskID, mSubtaskID, new HSAPICallback<SubTaskSummeryResult>() {

            @Override
            public void onRequestSuccess(SubTaskSummeryResult requestData, int code) {
                onSummerySuccess(requestData, code);
            }

            void onSummerySuccess(SubTaskSummeryResult requestData, int code) {
                super.onRequestSuccess(requestData, code);

                // Ignores a response without data, and any response that arrives while the
                // activity is finishing.
                if (requestData == null || requestData.getData() == null || isFinishing()) {
                    return;
                }
                mSubTaskSummery = requestData.getData();
                // The label is empty for zero or fewer comments, "99+" for 100 or more, and the
                // plain number otherwise. For example, 7 shows "7" and 150 shows "99+".
                // String.valueOf receives either a String or the boxed count.
                mCommentNumber.setText(String.valueOf(mSubTaskSummery.getTotalCount() <= 0 ? ""
                        : (mSubTaskSummery.getTotalCount() >= 100 ? "99+" : mSubTaskSummery
                        .getTotalCount())));

                mCommentIcon.setImageResource(mSubTaskSummery.getTotalCount() <= 0 ? R.drawable
                        .nav_post_grey : R.drawable.nav_post_num_greg);
            }

            @Override
            public boolean onRequestFail(SubTaskSummeryResult requestData, int code) {
                return onSummeryFail(requestData, code);
            }

            private boolean onSummeryFail(SubTaskSummeryResult requestData, int code) {
                // For this one error code the count is cleared, the grey icon is set, and true is
                // returned so the default failure handling is skipped. Any other failure goes to
                // the superclass.
                if (requestData != null && requestData.getCode() == -17838085) {
                    mCommentNumber.setText("");
                    mCommentIcon.setImageResource(R.drawable.nav_post_grey);
                    return true;
                }

                return super.onRequestFail(requestData, code);
            }

        });
    }

    private void markStartStudy() {
        // Only subscribed users are marked as reading. On success the task and subtask ids are
        // dispatched as EVENT_SUB_TASK_READING so other listeners can update.
        if (mIsSubcribed) {
            SubtaskApi.Companion.readingSubtask(mTaskID, mSubtaskID, new HSAPICallback<BaseRequestData>() {

                @Override
                public void onRequestSuccess(BaseRequestData requestData, int code) {
                    onMarkSuccess(requestData, code);
                }

                void onMarkSuccess(BaseRequestData requestData, int code) {
                    super.onRequestSuccess(requestData, code);
                    SubTaskDispatcher.getInstance().dispatch(SubTaskDispatcher.EVENT_SUB_TASK_READING, new Object[]{mTaskID, mSubtaskID});
                }

            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This runs for SINGLE_TOP launches. A different subtask id (compared null-aware and
        // ignoring case, so "a1" and "A1" count as the same) is relaunched as a fresh start.
        // Clearing the flags stops that launch from landing back here; the same subtask is
        // ignored.
        String subtaskID = intent.getStringExtra("subtaskid");
        if (mSubtaskID == null ? subtaskID != null : !mSubtaskID.equalsIgnoreCase(subtaskID)) {
            intent.setFlags(0);
            startActivity(intent);
        }
    }


    private void initListViewFooter() {
        // The footer is inflated against the list so it gets list layout params, but it is not
        // attached there; addFooterView adds it. It holds the finish button, the recommended tasks
        // and the task card.
        View listViewFooter = LayoutInflater.from(this).inflate(R.layout
                        .listview_footer_news_detail_releated_category, mNewsDetailView
                        .getNewsDetailListView().getRefreshableView(),
                false);
        mNewsDetailView.getNewsDetailListView().getRefreshableView().addFooterView(listViewFooter);
        mFinishBt = (Button) listViewFooter.findViewById(R.id.news_finish_bt);

        mRecommendTitle = listViewFooter.findViewById(R.id.recommend_title);
        mRecommendCircleListView = (ListView) listViewFooter.findViewById(R.id
                                                                                  .related_category_listview
        );
        mRecommendCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(AdapterView<?> parent, View
                                                                    view, int position, long
                                                                                            id) {
                                                                // Items come from RecommendTaskAdapter, which is
                                                                // built from Task objects, so the cast matches what
                                                                // setRecommendCircleList supplies.
                                                                Task task = (Task) parent
                                                                        .getItemAtPosition
                                                                        (position);
                                                                TaskIntentHelper.INSTANCE.startTask(NewsDetailActivity
                                                                        .this, task);
                                                                EventTracker.getInstance()
                                                                        .start(NewsDetailActivity
                                                                                       .this, "task_lesson_recommend")
                                                                        .commitEvent();
                                                            }
                                                        }
        );
        mFinishBt.setOnClickListener(this);

        // The task card stays hidden until setTaskInfo runs with a loaded task.
        mTaskView = listViewFooter.findViewById(R.id.task_info_layout);
        mTaskView.setVisibility(View.GONE);
        mTaskView.setOnClickListener(this);
    }

    private void requestNewsDetail(final boolean isTransition) {
        // The status is set to LOADING before the request, so updateButtonEnable hides the
        // quick-return button at once, both on first load and on retries.
        mLoadDetailStatus = LoadDetailStatus.LOADING;
        updateButtonEnable();
        SubtaskApi.Companion.getNewsSubTask(mTaskID, mSubtaskID, new HSAPICallback<NewsSubTaskDetailResult>() {
            @Override
            public void onRequestStart() {
                // The full-screen loading state is shown only when no content has loaded yet; a
                // retry after a successful load keeps the old content visible.
                if(mSubTaskDetailData == null){
                    mLoadDetailStatus = LoadDetailStatus.LOADING;
                    updateButtonEnable();
                    mDataRequestView.setStatus(LoadingStatus.STATUS_LOADING);
                }
            }

            @Override
            public boolean onRequestFail(NewsSubTaskDetailResult requestData, int code) {
                super.onRequestFail(requestData, code);
                mLoadDetailStatus = LoadDetailStatus.FINISH;
                //如果是评论已关闭，评论按钮不可点击
                if (requestData != null && requestData.getCode() == -40966) {
                    mCommentIcon.setClickable(false);
                }

                //数据是否为空
                if (mSubTaskDetailData == null || mSubTaskDetailData.getSubtask() == null ||
                        CollectionUtils.isEmpty(mSubTaskDetailData.getSubtask().getCmsData().getNewsParagraphList())) {
                    if (requestData != null) {
                        mDataRequestView.setStatus(LoadingStatus.STATUS_ERROR, requestData.getMessage());
                    } else {
                        mDataRequestView.setStatus(LoadingStatus.STATUS_ERROR);
                    }
                    mPullLoadingView.setVisibility(View.GONE);
                }
                updateButtonEnable();
                // Returning true marks the failure as handled here.
                return true;
            }

            @Override
            public void onRequestSuccess(NewsSubTaskDetailResult requestData, int code) {
                super.onRequestSuccess(requestData, code);
                mLoadDetailStatus = LoadDetailStatus.FINISH;
                // getData() is used without a null check, unlike the summary callback.
                mSubTaskDetailData = requestData.getData();

                mNewsSubTask = mSubTaskDetailData.getSubtask();

                // A missing subtask or an empty paragraph list shows the no-data state;
                // showNewsInfo still runs and applies its own guard.
                if (mNewsSubTask == null || CollectionUtils.isEmpty
                        (mNewsSubTask.getCmsData().getNewsParagraphList())) {
                    mDataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
                } else {
                    mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                }
                showNewsInfo(false);

                updateButtonEnable();

                // The comment count is requested only after the content succeeds, so the header
                // icon stays as it was if the detail fails.
                requestSummery();
            }

        });
    }

    /**
     * Tracks the detail request; requestNewsDetail sets LOADING and both of its callbacks set
     * FINISH.
     */
    private LoadDetailStatus mLoadDetailStatus = LoadDetailStatus.LOADING;

    private void updateButtonEnable() {
        // Either status hides the quick-return button and clears its flag, so the scroll listener
        // fades it in again once the list passes the threshold.
        if (mLoadDetailStatus != LoadDetailStatus.FINISH) {
            mQuickReturnViewVisible = false;
            mQuickReturnView.setVisibility(View.INVISIBLE);
        } else {
            mQuickReturnViewVisible = false;
            mQuickReturnView.setVisibility(View.INVISIBLE);
        }
    }

    private enum LoadDetailStatus {
        LOADING,
        LOADING_PAGE_PREVIOUS,
        LOADING_PAGE_NEXT,
        FINISH
    }

    private void showNewsInfo(boolean isTransition) {
        // Without a loaded subtask and paragraph list, only the no-data state is shown. This guard
        // is why the helpers below can read mSubTaskDetailData and mNewsSubTask directly.
        if (mSubTaskDetailData == null || mNewsSubTask == null || mNewsSubTask.getCmsData()
                .getNewsParagraphList() == null) {
            mDataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
            return;
        }
        setNewsDetailData(isTransition);
        setRecommendCircleList();
        //完成按钮
        setCompleteBt();
        //显示任务信息
        setTaskInfo();
        showFavStatus();

        mQuickReturnView.setVisibility(View.INVISIBLE);
        mQuickReturnViewVisible = false;

        // The 8 dp bottom margin for the quick-return button is skipped when the screen was opened
        // from favorites.
        boolean marginVisible = !isComeFromFavorite();
        setQuickReturnViewMargins(marginVisible);

        // The translate row shows only if isShowTranslate finds at least one paragraph of type
        // value 2.
        mTranslateLayout.setVisibility(isShowTranslate() ? View.VISIBLE : View.GONE);
    }

    private boolean isShowTranslate(){
        // An unloaded subtask or an empty paragraph list hides the translate row.
        if (mNewsSubTask == null || CollectionUtils.isEmpty(mNewsSubTask.getCmsData().getNewsParagraphList()) ) {
            return false;
        }
        for (ParagraphInfo info : mNewsSubTask.getCmsData().getNewsParagraphList()) {
            if (2L == info.getType()) {
                return true;
            }
        }
        return false;
    }

    private void setTaskInfo() {
        // Needs both the loaded parent task and the footer card; the card is bound in style 1 by
        // TaskViewBinder.
        if (mTask != null && mTaskView != null) {
            mTaskView.setVisibility(View.VISIBLE);
            TaskViewBinder.bindTaskListItem(this, mTask, mTaskView, 1);
        }
    }

    private void setCompleteBt() {

        // Needs both the footer button and the loaded subtask. The button shows only for
        // subscribed users, and it is enabled with the "complete study" label unless the subtask
        // status is COMPLETE.
        if (mFinishBt != null && mNewsSubTask != null) {
            mFinishBt.setVisibility(mIsSubcribed ? View.VISIBLE : View.GONE);
            mFinishBt.setEnabled(mNewsSubTask.getStatus() != SubTask.SubTaskStatus.COMPLETE ?
                    true : false);
            mFinishBt.setText(mNewsSubTask.getStatus() != SubTask.SubTaskStatus.COMPLETE ?
                    R.string.complete_study : R.string.completed);


        }


    }

    private void setQuickReturnViewMargins(boolean isVisible) {
        // Assumes the button sits in a RelativeLayout; the cast throws ClassCastException for any
        // other parent's layout params.
        if (mQuickReturnView.getLayoutParams() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    mQuickReturnView.getLayoutParams();
            if (isVisible) {
                layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(this, 8));
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            mQuickReturnView.setLayoutParams(layoutParams);
        }
    }

    private void setRecommendCircleList() {
        // Hides both the list and its title when no tasks are recommended. Otherwise the adapter
        // gets at most the first two, so five recommendations show two and one shows one.
        if (mNewsSubTask == null || mSubTaskDetailData.getRecommendTasks().size() <= 0) {
            mRecommendCircleListView.setVisibility(View.GONE);
            mRecommendTitle.setVisibility(View.GONE);
            return;
        }

        int size = Math.min(mSubTaskDetailData.getRecommendTasks().size(), 2);
        List<Task> list = mSubTaskDetailData.getRecommendTasks().subList(0, size);
        mRecommendCircleListView.setAdapter(new RecommendTaskAdapter(mContext, list));
    }

    @NotNull
    @Override
    public AudioItemModel onAudioBindItemView(@NotNull ParagraphInfo paragraphInfo) {
        // Builds an offline audio item for a paragraph. The paragraph content is used as the local
        // path, the cover URL field carries the subtask serialised to JSON, and the index is fixed
        // at 1. This reads mNewsSubTask without a check, so it relies on the view binding audio
        // only after setData has run.
        AudioItemModel audioItemModel = new AudioItemModel();
        audioItemModel.setName(mNewsSubTask.getTitle());
        audioItemModel.setOnline(false);
        audioItemModel.setLocalPath(paragraphInfo.getContent());
        audioItemModel.setIndex(1);
        audioItemModel.setCoverUrl(JSONHammer.INSTANCE.toJsonString(mNewsSubTask));
        // Subtasks whose template is "post_exercise" (ignoring case) link back through the CET4/6
        // detail scheme; all others use the news detail scheme.
        if ("post_exercise".equalsIgnoreCase(mNewsSubTask.getType().getTemplate())) {
            audioItemModel.setUrl(SubtaskSchemeHelper.Companion.getCet46DetailScheme(mTaskID, mNewsSubTask.getId()));
        } else {
            audioItemModel.setUrl(SubtaskSchemeHelper.Companion.getNewsDetailScheme(mTaskID, mNewsSubTask.getId()));
        }
        return audioItemModel;
    }

    private void setNewsDetailData(boolean isTransition) {

        List<ParagraphInfo> list = mSubTaskDetailData.getSubtask().getCmsData()
                .getNewsParagraphList();

        // The view receives the CMS data of the subtask; the isTransition flag is passed straight
        // through.
        mNewsDetailView.setData(mSubTaskDetailData.getSubtask().getCmsData(), isTransition);

        //能否翻译
        mTranslateButton.setVisibility((NewsDetailAdapter.countParagraphsOfType(ParagraphInfo.TYPE_ORIGINAL, list) > 0
                && NewsDetailAdapter.countParagraphsOfType(ParagraphInfo.TYPE_TRANSLATE, list) > 0) ? View.VISIBLE : View.GONE);
    }

    private void addNewsFavorite() {
        // On success the local favorite flag is set and both icons refresh. On failure a toast
        // shows and true is returned so the default handling is skipped.
        SubtaskApi.Companion.favSubTask(mTaskID, mSubtaskID, new HSAPICallback<BooleanRequestData>() {
            @Override
            public void onRequestSuccess(BooleanRequestData requestData, int code) {
                onFavoriteSuccess(requestData, code);
            }

            @Override
            public boolean onRequestFail(BooleanRequestData requestData, int code) {
                return onFavoriteFail(requestData, code);
            }

            void onFavoriteSuccess(BooleanRequestData requestData, int code) {
                super.onRequestSuccess(requestData, code);
                ShowToastKt.showToast(R.string.favorite_success);
                mNewsSubTask.setFavorited(true);
                showFavStatus();

            }

            boolean onFavoriteFail(BooleanRequestData requestData, int code) {
                super.onRequestFail(requestData, code);

                ShowToastKt.showToast(R.string.favorite_fail);
                return true;
            }
        });
    }

    private void showFavStatus() {
        //收藏
        mFavIcon.setImageResource(mNewsSubTask.isFavorited() ? R.drawable.nav_bookmarked :
                R.drawable.nav_bookmark_grey);
        mFavBackIcon.setImageResource(mNewsSubTask.isFavorited() ? R.drawable.nav_bookmarked :
                R.drawable.nav_bookmark_grey);
    }

    private void removeNewsFavorite() {
        // Mirror of addNewsFavorite: on success it clears the local flag and refreshes the icons.
        SubtaskApi.Companion.unfavSubTask(mTaskID, mSubtaskID, new HSAPICallback<BooleanRequestData>() {
            @Override
            public void onRequestSuccess(BooleanRequestData requestData, int code) {
                onUnfavoriteSuccess(requestData, code);
            }

            @Override
            public boolean onRequestFail(BooleanRequestData requestData, int code) {
                return onUnfavoriteFail(requestData, code);
            }

            void onUnfavoriteSuccess(BooleanRequestData requestData, int code) {
                super.onRequestSuccess(requestData, code);
                ShowToastKt.showToast(R.string.cancel_favorite_success);
                mNewsSubTask.setFavorited(false);
                showFavStatus();
            }

            boolean onUnfavoriteFail(BooleanRequestData requestData, int code) {
                super.onRequestFail(requestData, code);
                ShowToastKt.showToast(getString(R.string.cancel_favorite_fail));
                return true;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in onCreate, so comment and login events no longer reach
        // this activity after it is destroyed.
        CommentManager.getInstance().unregisterListener(this);
        AccountManager.getInstance().removeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bar_translate) {
            // The flag and icon change only when reversalIsShowTranslate returns true, so they stay in step
            // with what the list shows.
            if (mNewsDetailView.reversalIsShowTranslate()) {
                mIsTranslate = !mIsTranslate;
                mTranslateButton.setImageResource(mIsTranslate ? R.drawable.trans_active : R.drawable
                        .trans);
                if (mIsTranslate) {
                    EventTracker.getInstance().start(this, "task_lesson_bilingual").commitEvent();
                } else {
                    EventTracker.getInstance().start(this, "task_lesson_original").commitEvent();
                }
            }
        } else if (id == R.id.top_button_view) {
            // Jumps to the first row at once, without smooth scrolling.
            mNewsDetailView.getNewsDetailListView().getRefreshableView().setSelection(0);
        } else if (id == R.id.bar_store) {
            //收藏
            if (mNewsSubTask != null) {
                // The bookmark animation and tracking run before the login check, so they happen
                // even when the user is not logged in.
                startStoreAnim(mFavBackIcon);
                // The event name is picked from the favorite state before the request, so it names
                // the action being attempted.
                EventTracker.getInstance().start(this, mNewsSubTask.isFavorited() ?
                        "news_detail_favorite_remove" : "news_detail_favorite_add")
                        .addParam("status", AccountManager.LoginChecker.isLoggedIn() ? "1" : "0")
                        .commitEvent();

                // The add or remove request is sent only when checkLogin reports the user as
                // logged in.
                if (AccountManager.LoginChecker.checkLogin(this, true, false)) {
                    if (mNewsSubTask.isFavorited()) {
                        removeNewsFavorite();
                    } else {
                        addNewsFavorite();
                    }
                }
            }
        } else if (id == R.id.bar_comment) {
            // The comment screen opens only after the detail data has loaded.
            if (mSubTaskDetailData != null) {
                EventTracker.getInstance().start(this, "task_lesson_to_comment").commitEvent();
                TaskCommentActivity.start(this, mTaskID, mSubtaskID);
            }
        } else if (id == R.id.news_finish_bt) {
            completeTask();
        } else if (id == R.id.task_info_layout) {
            TaskIntentHelper.INSTANCE.startTask(this, mTask);
            EventTracker.getInstance().start(this, "task_lesson_backtotask").commitEvent();
        } else if (id == R.id.bar_share) {
            onShare();
        } else if (id == R.id.back) {
            onBackPressed();
        }
    }

    private void completeTask() {
        // Before the study timer fires, a tracking event is sent and the explanation dialog is
        // shown instead of completing.
        if (!mIsStudyTimeEnough) {
            EventTracker.getInstance().start(this, "task_lesson_toofast").commitEvent();

            // 停留时间不足弹提示
            if (mDialog == null) {
                mDialog = new CommonAlertDialog(this);
                mDialog.setFirstDescription(R.string.need_enough_time);
                mDialog.hideLeftButton();
                mDialog.setRightButton(R.string.i_known, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
            }
            mDialog.show();
        } else {
            // The button is disabled to block repeated taps until the request returns. Both
            // callbacks enable it again.
            mFinishBt.setEnabled(false);
            TaskActions.completeTaskRequest(this, mTaskID, mSubtaskID, new LoadingDialogRequest<TaskResult>(this) {
                @Override
                public void onRequestSuccess(TaskResult requestData, int code) {
                    onCompleteSuccess(requestData, code);
                }

                void onCompleteSuccess(TaskResult requestData, int code) {
                    super.onRequestSuccess(requestData, code);
                    // Enabling here is immediately overridden: the status becomes COMPLETE, so
                    // setCompleteBt disables the button and switches it to the "completed" label.
                    mFinishBt.setEnabled(true);
                    mNewsSubTask.setStatus(SubTask.SubTaskStatus.COMPLETE.value());
                    setCompleteBt();
                }

                @Override
                public boolean onRequestFail(TaskResult requestData, int code) {
                    mFinishBt.setEnabled(true);
                    return super.onRequestFail(requestData, code);
                }

            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item is handled like back, and the superclass still receives the event
        // afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Any back navigation returns RESULT_OK to callers that used
        // startInSingleActivityForResult.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        // Any tap on the loading view, whatever its status, retries the detail request.
        requestNewsDetail(false);
    }

    private boolean isComeFromFavorite() {
        return "favorite".equalsIgnoreCase(mNewsComeFrom);
    }

    @Override
    public void onCommentChange(CommentChangeLog log) {
        // A change can arrive before the summary request has answered, so an empty summary is
        // created to count from.
        if(mSubTaskSummery == null){
            mSubTaskSummery = new SubTaskSummery();
        }
        // The change is added and the total is clamped at zero. For example, 2 with a change of -5
        // becomes 0 and shows the grey icon, and 99 with +1 becomes 100 and shows "99+".
        mSubTaskSummery.setTotalCount(Math.max(0,mSubTaskSummery.getTotalCount() + log.changeCount));
        mCommentNumber.setText(String.valueOf(mSubTaskSummery.getTotalCount() <= 0 ? ""
                : (mSubTaskSummery.getTotalCount() >= 100 ? "99+" : mSubTaskSummery
                .getTotalCount())));

        mCommentIcon.setImageResource(mSubTaskSummery.getTotalCount() <= 0 ? R.drawable
                .nav_post_grey : R.drawable.nav_post_num_greg);
    }

    private void startStoreAnim(View view) {
        if (view == null) {
            return;
        }

        // Scale and alpha are reset first so a repeated tap restarts from full size. The view then
        // grows to twice its size while fading out over 300 ms.
        view.setScaleX(1);
        view.setScaleY(1);
        view.setAlpha(1f);
        view.animate().scaleX(2).scaleY(2).alpha(0).setDuration(300).start();
    }

}
