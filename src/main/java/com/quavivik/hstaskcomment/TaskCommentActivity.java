/*
 * Shows the comments of one task and sub-task as an expandable list: each group is a main comment,
 * and its children are the secondary comments. It lets the user post, reply, like and delete.
 * onCreate first passes through PermissionManager's around advice. The body then reads the ids
 * from the intent, wires the views and loads the first page. getTopicComments fetches pages
 * through TaskCommentApi and either refills or extends mTopicDetailList and the zoom image list.
 * Input finished in CustomInputView reaches onInputDone and goes to postComments or
 * postGradeComment, chosen by mInputType and mGradeCommentPosition, which the click callbacks set.
 * Successful posts and deletes are patched into the local list and reported to CommentManager, and
 * edits made on the full reply screen come back through onActivityResult using mIntoPosition.
 */
package com.quavivik.hstaskcomment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import com.quavivik.aop.permission.PermissionManager;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.aop.permission.AopPermissionMethod;
import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogHammer;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogListener;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstaskcomment.api.TaskCommentApi;
import com.quavivik.hstaskcomment.api.model.CommentChangeLog;
import com.quavivik.hstaskcomment.api.model.CommentInfo;
import com.quavivik.hstaskcomment.api.model.CommentInfoResult;
import com.quavivik.hstaskcomment.api.model.ContentExtImage;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.TaskComment;
import com.quavivik.hstaskcomment.api.model.TaskCommentItem;
import com.quavivik.hstaskcomment.api.model.TaskCommentListResult;
import com.quavivik.hstaskcomment.api.model.TaskGradeCommentsModified;
import com.quavivik.hstaskcomment.richtext.TopicDetailBuilder;
import com.quavivik.hstaskcomment.view.CheckDialog;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsutils.TextHelper;
import com.quavivik.hsview.LoadingDialogManager;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.swiperefresh.BaseLevelAdapter;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the callback for the input view (text and media events), the adapter (clicks on main and
 * secondary comments) and the paging list (touch interception and load more). These handlers share
 * the position and input-type fields, so the most recent click decides what the next send does.
 */
public class TaskCommentActivity extends HSBaseActivity implements CustomInputView.InputCallback,
        TaskCommentAdapter.OnTopicDetailListener, SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener,
        SwipeRefreshAdapterViewBase.LoadMoreListener {

    private static final String TAG = "TopicDetailActivity";

    /**
     * Used in two ways: as the number of secondary comments requested for each main comment, and
     * as the child index from which a tap opens the full reply screen instead of the reply box.
     * With 3, children 0 to 2 get an inline reply and child 3 onward navigates.
     */
    public static final int GRADE_COMMENT_LIMIT = 3;

    /**
     * Read from the launch intent in onCreateBody and passed unchanged to every TaskCommentApi
     * call and CommentChangeLog here. They are null if the activity was started without the
     * extras.
     */
    private String mTaskId, mSubTaskId;

    protected ExpandableListView mExpandableListView;
    protected BaseLevelAdapter<TaskCommentItem, RichTextItemModel> mAdapter;
    /**
     * Handed to TaskCommentAdapter at construction. Loads clear and refill this same object
     * instead of replacing it, so the adapter keeps reading the list it was given.
     */
    protected List<TaskCommentItem> mTopicDetailList = new ArrayList<>();
    protected CheckDialog mCopyDialog;
    protected CheckDialog mCopyGradeCommetDialog;
    /**
     * Holds the last non-empty input accepted by onInputDone. Both post methods read its text, and
     * postComments also reads the voice path, voice size and image paths.
     */
    protected CommentInput mInputModel;

    /**
     * 输入框类型
     */

    protected enum InputType {
        COMMENT, GRADE_COMMENT, TERTIARY_COMMENT
    }

    /**
     * Starts as null. showCommentInput sets it to COMMENT and the reply callbacks set it to
     * GRADE_COMMENT. startPostComment treats every other state, null included, as a new main
     * comment.
     */
    protected InputType mInputType;
    protected int mCopyGradePosition;
    /**
     * 回复位置
     */
    protected int mGradeCommentPosition = -1;

    /**
     * Child index of the secondary comment being answered, or -1 when the reply targets the main
     * comment itself. subItemClick compares it so that tapping the same row again keeps the draft.
     */
    protected int mTertiaryCommentPosition;

    private static class CommentFlags {
        public static final int DISABLED = 0;
        public static final int ENABLED = 1;
    }

    /**
     * Paging wrapper around mExpandableListView. Its loaded count, page size, total count and
     * last-page state drive the request offsets and the load-more footer.
     */
    PageExpandableListView mPullRefreshListView;

    View mEmptyView;

    CustomInputView mInputView;

    /**
     * Overlay that switches between loading, success and error. A tap on it retries the first
     * page.
     */
    DataRequestView mDataRequestView;

    /**
     * One delete-confirmation dialog, created lazily by checkDialogNull and shared by main and
     * secondary comment deletes.
     */
    protected CommonAlertDialog mDialog;

    /**
     * 评论排序
     */
    protected int mOrderType = 0;

    /**
     * Zoomable images gathered from the loaded main comments. A successful REFRESH replaces it
     * with a new list and addImages appends to it, so it stays null until the first REFRESH
     * succeeds.
     */
    protected ArrayList<ZoomImage> mImageList;

    /**
     * Group index of the main comment whose full reply list was opened. onActivityResult uses it
     * to find the item to patch, so it must still point at the same group when the result arrives.
     */
    protected int mIntoPosition;

    protected int mChildPosition;

    /**
     * When true, the first page that is not a load-more and has at least two groups scrolls to
     * group 1. The flag is then cleared so this happens only once.
     */
    protected boolean mShowCommentsDirectly;

    /**
     * 正在回复的二级评论
     */
    protected CommentInfo mReplyedGradeCommentInfo;

    /**
     * Launches without expecting a result. The ids travel as intent extras and are read back in
     * onCreateBody.
     */
    public static void start(Context context, String taskId, String subTaskId) {
        Intent intent = buildIntent(context, taskId, subTaskId);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as start, but the caller later gets onActivityResult with
     * requestCode.
     */
    public static void startForResult(int requestCode, Activity activity, String taskId, String subTaskId) {
        Intent intent = buildIntent(activity, taskId, subTaskId);
        activity.startActivityForResult(intent, requestCode);
    }

    @NonNull
    private static Intent buildIntent(Context context, String taskId, String subTaskId) {
        // These extra keys must match the getStringExtra keys in onCreateBody. Renaming only one
        // side leaves both ids null.
        Intent intent = new Intent(context, TaskCommentActivity.class);
        intent.putExtra("task_comment_task_id", taskId);
        intent.putExtra("task_comment_sub_task_id", subTaskId);
        return intent;
    }

    /**
     * Static AspectJ join-point part that describes the execution of onCreate. ajc$preClinit fills
     * it during class initialization, and each onCreate passes it to Factory.makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    /**
     * Runs once at class load, before onCreate reads ajc$tjp_0.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("TaskCommentActivity.java", TaskCommentActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hstaskcomment.TaskCommentActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 160);
    }

    /**
     * onCreate runs through the permission advice; TaskCommentOnCreateInvoker proceeds into the body below.
     */
    @AopPermissionMethod
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Each call builds a fresh JoinPoint that binds this activity and the bundle to the
            // static part, so the advice can see the target and the argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            // Packs the activity, the bundle and the join point into the single array that
            // TaskCommentOnCreateInvoker is built from.
            Object[] state = {this, savedInstanceState, joinPoint};
            // The real setup runs only if aroundOnCreate proceeds through the closure. If the
            // advice does not proceed, no layout is set and no comments load.
            PermissionManager.aspectOf().aroundOnCreate(new TaskCommentOnCreateInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Lets any Throwable, checked or not, leave onCreate unwrapped, so callers see the
            // original exception type.
            throw rethrow$(throwable);
        }
    }

    /**
     * Static entry that receives the activity, bundle and join point and forwards to onCreateBody,
     * so the real setup stays an ordinary instance method.
     */
    static final void onCreate_aroundBody0(TaskCommentActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @SuppressWarnings("unchecked")
    private void onCreateBody(Bundle savedInstanceState) {
        // super.onCreate must run before the layout and the views below are used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_comment);
        setTitle(getString(R.string.task_comment_title));
        // The ids have to be read before initView, because initView starts the first request with
        // them right away.
        mTaskId = getIntent().getStringExtra("task_comment_task_id");
        mSubTaskId = getIntent().getStringExtra("task_comment_sub_task_id");
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        mPullRefreshListView = (PageExpandableListView) findViewById(R.id.comment_list);
        mEmptyView = findViewById(R.id.view_empty);
        mInputView = (CustomInputView) findViewById(R.id.comment_list_reply_post_view);
        mDataRequestView = (DataRequestView) findViewById(R.id.comment_list_data_request_view);
        // The overlay starts in the loading state until the first request's callback switches it.
        mDataRequestView.showStatus(LoadingStatus.STATUS_LOADING);
        mInputView.switchToTextFace();
        mInputView.setCallback(this);
        mExpandableListView = (ExpandableListView) mPullRefreshListView.getListView();
        // With the empty view set, the list shows mEmptyView whenever the adapter has no groups,
        // for example after a successful empty first page.
        mExpandableListView.setEmptyView(mEmptyView);
        mExpandableListView.setGroupIndicator(null);
        // Pull-to-refresh is off. Only paging at the bottom triggers more loads, through
        // onLoadMore.
        mPullRefreshListView.setRefreshEnabled(false);
        mPullRefreshListView.setLoadMoreEnabled(true);
        mPullRefreshListView.setLoadMoreListener(this);
        // Touches the list intercepts call onInterceptTouchClick, which closes the input.
        // showCustomInput turns interception on only while the input is open.
        mPullRefreshListView.setInterceptTouchClickListener(this);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so tapping a main comment never
                // collapses or expands its group.
                return true;
            }
        });
        mAdapter = new TaskCommentAdapter(this, mTopicDetailList);
        ((TaskCommentAdapter) mAdapter).setOnTopicDetailListener(this);
        mPullRefreshListView.setAdapter(mAdapter);
        // The first page is requested as REFRESH, not INIT, so showLoadingComments is not
        // triggered. The overlay shows progress instead.
        getTopicComments(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
        mDataRequestView.setOnLoadingViewClickListener(new OnLoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus status) {
                // A retry from the overlay repeats the same first-page REFRESH.
                getTopicComments(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
            }
        });
        // Starts with the input panels closed and touch interception off.
        showCustomInput(false);
    }

    private void getTopicComments(final SwipeRefreshPageListView.LoadDataType loadType, boolean forceFromCache) {
        // Only INIT loads that are not forced from cache toggle the toolbar progress. Other load
        // types rely on the overlay or the list footer.
        if (!forceFromCache && loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
            showLoadingComments(true);
        }
        // On LOAD_MORE the offset is the list view's getLoadedCount(); every other load type
        // starts at 0. getPageSize() supplies the next argument, and
        // GRADE_COMMENT_LIMIT caps the secondary comments returned with each main comment.
        final int offset = loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE
                ? mPullRefreshListView.getLoadedCount() : 0;
        // forceFromCache chooses CACHE_ONLY and otherwise NET_ONLY. For example, a LOAD_MORE with
        // 40 items loaded asks for offset 40 and one page of getPageSize() items.
        TaskCommentApi.Companion.getSubTaskComments(mTaskId, mSubTaskId, offset,
                mPullRefreshListView.getPageSize(), GRADE_COMMENT_LIMIT, mOrderType, forceFromCache ?  HSAPIGetRequest.RequestType.CACHE_ONLY : HSAPIGetRequest.RequestType.NET_ONLY, new HSAPICallback<TaskCommentListResult>() {
                    @Override
                    public void onRequestSuccessFromCache(
                            @NonNull TaskCommentListResult result,
                            int httpCode,
                            boolean cacheZone) {
                        // Responses flagged cacheZone are dropped entirely. Only a response with
                        // cacheZone false updates the list, the images and the overlay.
                        if (!cacheZone) {
                            super.onRequestSuccess(result, httpCode);
                            // Each TaskComment of the page becomes one group item through
                            // TopicDetailBuilder.
                            List<TaskCommentItem> listModel = new ArrayList<>();
                            for (TaskComment item : result.getDatas()) {
                                TaskCommentItem model = TopicDetailBuilder.buildTopicDetail(item);
                                listModel.add(model);
                            }
                            if (loadType == SwipeRefreshPageListView.LoadDataType.REFRESH) {
                                // 刷新需要清空保存的图片url
                                mImageList = new ArrayList<>();
                            }
                            mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                            switch (loadType) {
                                case INIT:
                                case REFRESH:
                                    // Clearing and refilling in place keeps the adapter's
                                    // reference valid. setItems then stores the server total that
                                    // isLastPage is judged against.
                                    mTopicDetailList.clear();
                                    mTopicDetailList.addAll(listModel);
                                    mPullRefreshListView.setItems(mTopicDetailList, result.getTotalCount());
                                    // Main comments that are null add no images here.
                                    for (TaskComment item : result.getDatas()) {
                                        if (item.getMainComment() != null) {
                                            addImages(item.getMainComment().getContentExt().getImages());
                                        }
                                    }
                                    // The footer stays active only while pages remain.
                                    mPullRefreshListView.finishLoadMore(!mPullRefreshListView.isLastPage(), true);
                                    break;
                                case LOAD_MORE:
                                    if (!mPullRefreshListView.isLastPage()) {
                                        // 若到底部则不添加待浏览图片
                                        for (TaskComment item : result.getDatas()) {
                                            addImages(item.getMainComment().getContentExt().getImages());
                                        }
                                    }
                                    mPullRefreshListView.appendItems(listModel);
                                    break;
                            }
                            // Redraws once for every load type, after the list and images are
                            // updated.
                            mPullRefreshListView.refreshList();
                            if (loadType != SwipeRefreshPageListView.LoadDataType.LOAD_MORE &&
                                    mShowCommentsDirectly && mTopicDetailList.size() > 1) {
                                // Group 1 is the second main comment, and the size check above
                                // keeps that index valid.
                                mExpandableListView.setSelectedGroup(1);
                                if (!cacheZone) {
                                    mShowCommentsDirectly = false;
                                }
                            }
                        }
                    }

                    @Override
                    public boolean onRequestFail(@NonNull TaskCommentListResult result, int httpCode) {
                        super.onRequestFail(result, httpCode);
                        // Handling depends on what is already shown. With no items, the overlay
                        // reports the outcome. Otherwise the current list stays and only a failed
                        // page load resets the footer.
                        if (mTopicDetailList.size() == 0) {
                            // 该错误码按空列表处理
                            if (result.getCode() == -17838085) {
                                mPullRefreshListView.finishLoadMore(false, true);
                                mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                            } else {
                                // The error overlay's click listener from initView retries the
                                // first page.
                                mDataRequestView.showStatus(LoadingStatus.STATUS_ERROR);
                            }
                            // Returns true only on the empty-list path. The non-empty path returns
                            // false.
                            return true;
                        } else {
                            if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                                mPullRefreshListView.finishLoadMore(true, false);
                            }
                        }
                        return false;
                    }
                });

    }

    /**
     * Appends one ZoomImage per ContentExtImage URL to mImageList. A null list adds nothing, and
     * mImageList must already exist when this runs.
     */
    private void addImages(List<ContentExtImage> images) {
        if (images != null) {
            for (ContentExtImage item : images) {
                ZoomImage image = new ZoomImage();
                image.setUrl(item.getImageUrl());
                mImageList.add(image);
            }
        }
    }

    protected void showLoadingComments(boolean showProgress) {
        // The second toolbar action is hidden while progress shows and comes back when it ends.
        showIndeterminateProgress(showProgress);
        setSecondActionIconVisible(!showProgress);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page. getTopicComments takes the offset from the list's loaded count.
        getTopicComments(SwipeRefreshPageListView.LoadDataType.LOAD_MORE, false);
    }

    @Override
    public void onInputFocusChanged(boolean b) {

    }

    @Override
    public void onTextInputChanged(String s) {

    }

    @Override
    public void onInputDone(CommentInput input) {
        // Clears any loading dialog left open by a media upload before the input is checked.
        LoadingDialogManager.getInstance().forceDismiss();
        // Null or empty input never reaches the API. resetSending returns the send control to
        // idle.
        if (input == null || input.isEmpty()) {
            Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
            mInputView.resetSending();
        } else {
            // The input is stored before the login check so the post methods can read it from
            // mInputModel.
            mInputModel = input;
            // If the login check fails, nothing is posted and the send control is reset. The
            // stored input stays in mInputModel.
            if (!AccountManager.LoginChecker.checkLogin(this, true, false)) {
                mInputView.resetSending();
            } else {
                startPostComment();
            }
        }
    }

    @Override
    public void onUploadMediaStart() {
        // The dialog opened here is closed by onUploadMediaFail, by onInputDone or by a request's
        // onRequestFinish.
        LoadingDialogManager.getInstance().show(this);
    }

    @Override
    public void onUploadMediaFail(String errorMsg) {
        LoadingDialogManager.getInstance().forceDismiss();
    }

    @Override
    public void onSendCancel() {

    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onInterceptTouchClick() {
        // Runs for taps the list intercepts while the input is open. Switching back to COMMENT
        // mode also discards a pending reply draft.
        showCommentInput(false);
    }

    /**
     * 提交评论或回复
     */
    private void startPostComment() {
        // Each request's onRequestFinish dismisses this dialog, after success or failure.
        LoadingDialogManager.getInstance().show(this);
        // Both conditions are needed. Only GRADE_COMMENT with a target at 0 or above sends a
        // reply, and every other combination posts a new main comment.
        if (mGradeCommentPosition >= 0 && mInputType == InputType.GRADE_COMMENT) {
            postGradeComment();
        } else {
            postComments();
        }
    }

    /**
     * 提交回复
     */
    private void postGradeComment() {
        // 统计
        EventTracker.getInstance().start(this, "task_lesson_reply").commitEvent();
        // The target is looked up by position at send time. If the list changed after the tap,
        // this picks whatever group now sits at mGradeCommentPosition.
        final TaskComment item = mAdapter.getLevelItem(mGradeCommentPosition).getTaskComment();
        // The reply goes to the main comment, whose id fills both id slots. It carries the input
        // text with an empty string, zero and an empty list where postComments passes voice and
        // images.
        TaskCommentApi.Companion.publishLevel1Comment(mTaskId,
                mSubTaskId,
                item.getMainComment().getId(),
                item.getMainComment().getId(),
                mInputModel.getInputText(),
                "",
                0,
                new ArrayList<String>(), true, new HSAPICallback() {
                    @Override
                    public boolean onRequestFail(AbsRequestData data, int httpCode) {
                        return handleFailure((CommentInfoResult) data, httpCode);
                    }

                    @Override
                    public void onRequestSuccess(AbsRequestData data, int httpCode) {
                        handleSuccess((CommentInfoResult) data, httpCode);
                    }

                    public void handleSuccess(CommentInfoResult result, int httpCode) {
                        super.onRequestSuccess(result, httpCode);
                        Toast.makeText(TaskCommentActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                        mInputView.reset();
                        showCustomInput(false);
                        // Patches the list locally instead of reloading: the reply count goes up
                        // by one (for example 2 to 3), and the returned comment is appended to the
                        // visible secondary list.
                        item.getMainComment().setReplyCount(item.getMainComment().getReplyCount() + 1);
                        List<CommentInfo> list = item.getSecondaryComments();
                        list.add(result.getCommentInfo());
                        mPullRefreshListView.refreshList();
                        // Clearing the target makes the next send a new main comment unless
                        // another reply is started.
                        mGradeCommentPosition = -1;
                        mReplyedGradeCommentInfo = null;
                        mInputView.resetSending();
                        CommentManager.getInstance().notifyChange(0, CommentChangeLog.getAddCommentLog(mTaskId, mSubTaskId));
                    }

                    public boolean handleFailure(CommentInfoResult result, int httpCode) {
                        // Resets the send control before returning the base class's result
                        // unchanged.
                        mInputView.resetSending();
                        return super.onRequestFail(result, httpCode);
                    }

                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();
                        // Runs after both outcomes, so the loading dialog from startPostComment
                        // always closes.
                        LoadingDialogManager.getInstance().forceDismiss();
                    }
                });
    }

    /**
     * 提交评论
     */
    private void postComments() {
        // 统计
        EventTracker.getInstance().start(this, "task_lesson_comment").commitEvent();
        // A new main comment carries the text, the voice recording path and size, and the image
        // file paths from the stored input.
        TaskCommentApi.Companion.publishLevel2Comment(mTaskId,
                mSubTaskId,
                mInputModel.getInputText(),
                mInputModel.getRecordVoicePath(),
                mInputModel.getVoiceSize(),
                mInputModel.getImageFilePaths(), true, new HSAPICallback() {
                    @Override
                    public boolean onRequestFail(AbsRequestData data, int httpCode) {
                        return handleFailure((CommentInfoResult) data, httpCode);
                    }

                    @Override
                    public void onRequestSuccess(AbsRequestData data, int httpCode) {
                        handleSuccess((CommentInfoResult) data, httpCode);
                    }

                    public void handleSuccess(CommentInfoResult result, int httpCode) {
                        super.onRequestSuccess(result, httpCode);
                        CommentManager.getInstance().notifyChange(0, CommentChangeLog.getAddCommentLog(mTaskId, mSubTaskId));
                        Toast.makeText(TaskCommentActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                        // Closes the panels and returns the input to COMMENT mode before it is
                        // cleared.
                        showCommentInput(false);
                        mInputView.reset();
                        // With order 0 the new comment is always inserted locally at the top. With
                        // order 1 it is appended only when the list is on its last page or
                        // getTotalCount() returns 0 or less. Otherwise only the total count is
                        // updated and the comment appears on a later load.
                        if ((mOrderType == 1
                                && (mPullRefreshListView.isLastPage()
                                || mPullRefreshListView.getTotalCount() <= 0))
                                || mOrderType == 0) {
                            TaskComment comment = new TaskComment();
                            comment.setMainComment(result.getCommentInfo());
                            List<ZoomImage> imageList = new ArrayList<>();
                            if (result.getCommentInfo().getContentExt().getImages() != null) {
                                for (ContentExtImage item : result.getCommentInfo().getContentExt().getImages()) {
                                    ZoomImage image = new ZoomImage();
                                    image.setUrl(item.getImageUrl());
                                    imageList.add(image);
                                }
                            }
                            if (mOrderType == 1) {
                                mPullRefreshListView.addItem(TopicDetailBuilder.buildTopicDetail(comment));
                            } else {
                                // With order 0 the item is inserted at index 0 and setItems keeps
                                // the old total. The incrementTotalCount below then raises it, for
                                // example from 10 to 11.
                                mTopicDetailList.add(0, TopicDetailBuilder.buildTopicDetail(comment));
                                mPullRefreshListView.setItems(mTopicDetailList, mPullRefreshListView.getTotalCount());
                            }
                            // The total count is advanced after a local insert, presumably so the
                            // next load-more page lines up with the extra item.
                            mPullRefreshListView.incrementTotalCount();
                            mPullRefreshListView.finishLoadMore(!mPullRefreshListView.isLastPage(), true);
                            // The 500 ms delay gives the list time to lay out the new item. Then
                            // it selects the last group for order 1 (index 5 when there are 6
                            // groups) or the first group for order 0.
                            mPullRefreshListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mExpandableListView.setSelectedGroup(mOrderType == 1 ? mExpandableListView
                                            .getExpandableListAdapter()
                                            .getGroupCount() - 1 : 0);
                                }
                            }, 500);
                        } else {
                            // Stores the unchanged total back into the list.
                            mPullRefreshListView.setTotalCount(mPullRefreshListView.getTotalCount());
                        }
                        // Runs on every success path, whether or not the comment was inserted
                        // locally.
                        mInputView.resetSending();
                    }

                    public boolean handleFailure(CommentInfoResult result, int httpCode) {
                        mInputView.resetSending();
                        return super.onRequestFail(result, httpCode);
                    }

                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();
                        LoadingDialogManager.getInstance().forceDismiss();
                    }
                });
    }

    /**
     * 显示评论输入框
     */
    protected void showCommentInput(boolean isReply) {
        // Leaving reply mode discards the reply draft and its prefill. Staying in COMMENT mode
        // keeps the current text.
        if (InputType.COMMENT != mInputType) {
            mInputView.reset();
            mInputType = InputType.COMMENT;
        }
        mInputView.switchToTextFace();
        // Removes any length limit the input view holds before it is shown.
        mInputView.clearMaxLength();
        showCustomInput(isReply);
    }

    protected void showCustomInput(boolean show) {
        // Interception follows visibility, so taps on the list close the input only while it is
        // open.
        mPullRefreshListView.setInterceptEnabled(show);
        if (show) {
            mInputView.showTextInput();
        } else {
            mInputView.clearPanels();
        }
    }

    @Override
    public void OnTopicDetailItemClick(int position, View contentView, View v) {

    }

    @Override
    public void OnTopicDetailLongItemClick(int position, int isFirst, View contentView, View v) {

    }

    @Override
    public void OnTopicDetailItemDelete(int position, View contentView, View v) {
        // Deletion waits for the shared confirmation dialog.
        confirmDeleteComment(position);
    }

    @Override
    public void OnTopicDetailItemReport(int position, View contentView, View v) {

    }

    @Override
    public void OnTopicDetailItemComment(final int position, View contentView, View v) {
        // Only a change of mode or target resets the input. Tapping the same main comment again
        // keeps the draft. Child -1 marks the main comment as the target.
        if (InputType.GRADE_COMMENT != mInputType || position != mGradeCommentPosition) {
            mInputType = InputType.GRADE_COMMENT;
            mInputView.reset();
            mGradeCommentPosition = position;
            mTertiaryCommentPosition = -1;
        }
        showCustomInput(true);
        // After 500 ms, selects the group so the comment being answered is brought into view.
        mExpandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mExpandableListView.setSelectedGroup(position);
            }
        }, 500);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void OnTopicDetailItemLike(int position, View contentView, View v) {
        if (AccountManager.LoginChecker.checkLogin(this, true, false)) {
            // The content view is cast to TextView, and likeComment writes the new like count into
            // it.
            likeComment(position, (TextView) contentView);
        }
    }

    @Override
    public void OnTopicDetailSubItemClick(final int groupPosition, final int childPosition, View contentView, View v) {
        // A child index of GRADE_COMMENT_LIMIT or more, or a row tagged CommentMore, opens the
        // full reply screen with request code 200. With a limit of 3, child 3 navigates and child
        // 2 opens a reply.
        if (childPosition >= GRADE_COMMENT_LIMIT
                || (contentView.getTag() != null
                && "CommentMore".equals(String.valueOf(contentView.getTag())))) {
            // Stored so that onActivityResult for code 200 patches the same group.
            mIntoPosition = groupPosition;
            TaskComment topic = mAdapter.getLevelItem(groupPosition).getTaskComment();
            TaskDetailGradeCommentsActivity.startForResult(
                    200, this, mTaskId, mSubTaskId, topic.getMainComment().getId(), true);
        } else {
            if (AccountManager.LoginChecker.checkLogin(this, true, false)) {
                if (AppConfigHarmmer.INSTANCE.getAppConfig().getTelephoneBinding().isCreateComment()) {
                    // When the app config requires phone binding for comments, the bind dialog
                    // shows first. subItemClick runs when it closes, whatever errCode it reports.
                    BindPhoneDialogHammer.INSTANCE.showBindPhoneDialog(this, new BindPhoneDialogListener() {
                        @Override
                        public void onDismiss(int errCode) {
                            subItemClick(groupPosition, childPosition);
                        }
                    });
                } else {
                    subItemClick(groupPosition, childPosition);
                }
            }
        }
    }

    private void subItemClick(final int groupPosition, final int childPosition) {
        // As with main comments, the same group and child keep the current draft. Any other target
        // resets the input.
        if (InputType.GRADE_COMMENT != mInputType
                || groupPosition != mGradeCommentPosition
                || childPosition != mTertiaryCommentPosition) {
            mInputType = InputType.GRADE_COMMENT;
            mInputView.reset();
            mGradeCommentPosition = groupPosition;
            mTertiaryCommentPosition = childPosition;
            // Bounds check after the positions are stored. An out-of-range target returns without
            // prefilling or opening the input, but the stored positions remain.
            if (groupPosition >= mAdapter.getGroupCount()
                    || childPosition >= mAdapter.getLevelItem(groupPosition).getTaskComment()
                    .getSecondaryComments().size()) {
                return;
            }
            // Stored as the secondary comment being answered. A successful reply clears it.
            mReplyedGradeCommentInfo = mAdapter.getLevelItem(groupPosition).getTaskComment()
                    .getSecondaryComments().get(childPosition);
            //hard code
            Spannable replyTxt = new SpannableString("\u56de\u590d: " + mReplyedGradeCommentInfo.getUser().getName() + ": ");
            // The colour span covers the whole prefill, from 0 to its length.
            replyTxt.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.context_color)), 0, replyTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mInputView.setContentText(replyTxt);
        }
        showCustomInput(true);
        mExpandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 500 ms, selects the child row, and the true argument expands its group.
                mExpandableListView.setSelectedChild(groupPosition, childPosition, true);
            }
        }, 500);
    }

    @Override
    public void OnTopicDetailSubItemLongClick(int groupPosition, int childPosition, View contentView, View v) {

    }

    @Override
    public void OnTopicDetailSubItemDelete(final int groupPosition, final int childPosition, View contentView, View v) {
        // The dialog is shared, so the confirm listener is replaced on every call to capture this
        // group and child.
        checkDialogNull();
        mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteGradeComment(groupPosition, childPosition);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onRichTextImageClick(RichTextItemModel model) {

    }

    @SuppressWarnings("unchecked")
    protected void likeComment(final int position, final TextView textView) {
        LoadingDialogManager.getInstance().show(this);
        // The like applies to the group's main comment. It is captured before the request so the
        // callback updates that same object.
        final CommentInfo mainComment = mAdapter.getLevelItem(position).getTaskComment().getMainComment();
        TaskCommentApi.Companion.rateComment(mTaskId, mSubTaskId, mainComment.getId(), new HSAPICallback() {
            @Override
            public boolean onRequestFail(AbsRequestData data, int httpCode) {
                return handleFailure((BooleanRequestData) data, httpCode);
            }

            @Override
            public void onRequestSuccess(AbsRequestData data, int httpCode) {
                handleSuccess((BooleanRequestData) data, httpCode);
            }

            public void handleSuccess(BooleanRequestData data, int httpCode) {
                super.onRequestSuccess(data, httpCode);
                ShowToastKt.showToast(R.string.like_success);
                // For example, a count of 7 becomes 8 and the TextView shows 8. No check for an
                // existing like is made here.
                mainComment.setLike(true);
                mainComment.setLikeCount(mainComment.getLikeCount() + 1);
                textView.setText(String.valueOf(mainComment.getLikeCount()));
            }

            public boolean handleFailure(BooleanRequestData data, int httpCode) {
                return super.onRequestFail(data, httpCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().forceDismiss();
            }
        });
    }

    private void confirmDeleteComment(final int position) {
        checkDialogNull();
        // Replacing the listener on the shared dialog means only the latest chosen position is
        // deleted.
        mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(position);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    private void deleteComment(final int position) {
        LoadingDialogManager.getInstance().show(this);
        // Captured before the request so the change log can read its reply count after removal.
        final CommentInfo mainComment = mAdapter.getLevelItem(position).getTaskComment().getMainComment();
        TaskCommentApi.Companion.removeComment(mTaskId, mSubTaskId, mainComment.getId(), new HSAPICallback() {
            @Override
            public boolean onRequestFail(AbsRequestData data, int httpCode) {
                return handleFailure((BooleanRequestData) data, httpCode);
            }

            @Override
            public void onRequestSuccess(AbsRequestData data, int httpCode) {
                handleSuccess((BooleanRequestData) data, httpCode);
            }

            public void handleSuccess(BooleanRequestData data, int httpCode) {
                super.onRequestSuccess(data, httpCode);
                // Removes by the position captured when the dialog was confirmed, then refreshes
                // the list and footer.
                mAdapter.getLevelItems().remove(position);
                mPullRefreshListView.refreshList();
                mPullRefreshListView.finishLoadMore(!mPullRefreshListView.isLastPage(), true);
                // Reports the main comment and all its replies as removed. For example, a reply
                // count of 4 is logged as 5.
                CommentManager.getInstance().notifyChange(0, CommentChangeLog.getDeleteCommentLog(mTaskId, mSubTaskId, mainComment.getReplyCount() + 1));
            }

            public boolean handleFailure(BooleanRequestData data, int httpCode) {
                return super.onRequestFail(data, httpCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().forceDismiss();
            }
        });
    }

    private void deleteGradeComment(final int groupPosition, final int childPosition) {
        LoadingDialogManager.getInstance().show(this);
        // The secondary comment is looked up by group and child at confirm time. Its id is what
        // gets removed on the server.
        final CommentInfo comment = mAdapter.getLevelItem(groupPosition).getTaskComment()
                .getSecondaryComments().get(childPosition);
        TaskCommentApi.Companion.removeComment(mTaskId, mSubTaskId, comment.getId(), new HSAPICallback() {
            @Override
            public boolean onRequestFail(AbsRequestData data, int httpCode) {
                return handleFailure((BooleanRequestData) data, httpCode);
            }

            @Override
            public void onRequestSuccess(AbsRequestData data, int httpCode) {
                handleSuccess((BooleanRequestData) data, httpCode);
            }

            public void handleSuccess(BooleanRequestData data, int httpCode) {
                super.onRequestSuccess(data, httpCode);
                // Removes by child index, then lowers the main comment's reply count by one, for
                // example 3 to 2.
                mAdapter.getLevelItem(groupPosition).getTaskComment().getSecondaryComments().remove(childPosition);
                CommentInfo topic = mAdapter.getLevelItem(groupPosition).getTaskComment().getMainComment();
                topic.setReplyCount(topic.getReplyCount() - 1);
                mPullRefreshListView.refreshList();
                // Unlike deleteComment, the log is built without a removed count.
                CommentManager.getInstance().notifyChange(0, CommentChangeLog.getDeleteCommentLog(mTaskId, mSubTaskId));
            }

            public boolean handleFailure(BooleanRequestData data, int httpCode) {
                return super.onRequestFail(data, httpCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().forceDismiss();
            }
        });
    }

    private void checkDialogNull() {
        // Built only once, with a title and a cancel button. Each caller sets the confirm button.
        if (mDialog == null) {
            mDialog = new CommonAlertDialog(this);
            mDialog.setTitle(R.string.confirm_delete_this);
            mDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * 三级回复关联修改
     */
    protected void handleGradeCommentModified(TaskComment topicDetail, TaskGradeCommentsModified modifyList) {
        // A commentModify entry takes priority: the group at mIntoPosition is removed, and like
        // and reply changes are not applied.
        if (modifyList.getCommentModify() != null) {
            mTopicDetailList.remove(mIntoPosition);
            mPullRefreshListView.refreshList();
        } else {
            if (modifyList.getFavModify() != null) {
                // Action 0 adds one like and action 1 removes one. Any other value changes
                // nothing.
                switch (modifyList.getFavModify().getAction()) {
                    case 0:
                        topicDetail.getMainComment().setLikeCount(topicDetail.getMainComment().getLikeCount() + 1);
                        break;
                    case 1:
                        topicDetail.getMainComment().setLikeCount(topicDetail.getMainComment().getLikeCount() - 1);
                        break;
                }
            }
            if (modifyList.getGradeCommentModify() != null) {
                // Replaces the visible secondary comments with the returned top comments and takes
                // the reply count from the result.
                topicDetail.getSecondaryComments().clear();
                topicDetail.getSecondaryComments().addAll(modifyList.getGradeCommentModify().getTopComments());
                topicDetail.getMainComment().setReplyCount(modifyList.getGradeCommentModify().getCommentCount());
            }
            mPullRefreshListView.refreshList();
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the input panels are closed.
        super.onBackPressed();
        showCustomInput(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    if (data != null) {
                        // Reads the change set from the gradeCommentModifyList extra.
                        // mIntoPosition must still index the group that was opened.
                        TaskGradeCommentsModified modified = (TaskGradeCommentsModified)data.getExtras().getSerializable("gradeCommentModifyList");
                        TaskComment topicDetail = mAdapter.getLevelItem(mIntoPosition).getTaskComment();
                        handleGradeCommentModified(topicDetail, modified);
                    }
                    break;

                case CustomInputView.REQUEST_TAKE_PHOTO:
                    // The camera result carries no path in data, so the path comes from
                    // TextHelper.
                    String picPath = TextHelper.getCameraPhotoPath();
                    mInputView.addImage(picPath);
                    break;

                case CustomInputView.REQUEST_SELECT_IMAGES:
                    if (data != null) {
                        // Replaces the input's images with the selected list from the extras.
                        ArrayList<ImageItem> picPaths = (ArrayList<ImageItem>) data.getExtras().getSerializable("bundle_fragment_search_circle_history");
                        mInputView.setImages(picPaths);
                    }
                    break;
            }
        }
    }
}
