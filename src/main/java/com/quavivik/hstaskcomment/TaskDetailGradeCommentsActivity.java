/*
 * Shows one task comment with a paged list of its replies, and lets the user reply, like, delete
 * or copy text while tracking every change for the caller. onCreate reads the ids from the intent.
 * getTopicComment then loads the main comment and its embedded replies, and getGradeComments
 * fetches reply pages from the server, first as a refresh and later through load-more.
 * mGradeCommentList is shared by the adapter and the paged list, and holds the main comment's item
 * at index 0 followed by the replies. Each edit builds a record through
 * createGradeCommentsModifiedItem and stores it with addModifiedItem. onBackPressed returns the
 * collected mModifyList as the activity result.
 */
package com.quavivik.hstaskcomment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.browser.BrowserManager;
import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.hsview.zoom.ZoomImageActivity;
import com.quavivik.hsbase.activity.HSBaseActivity;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsview.LoadingDialogManager;
import com.quavivik.hsview.htmltextview.LocalLinkMovementMethod;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hstaskcomment.api.TaskCommentApi;
import com.quavivik.hstaskcomment.api.model.CommentChangeLog;
import com.quavivik.hstaskcomment.api.model.CommentInfo;
import com.quavivik.hstaskcomment.api.model.CommentInfoResult;
import com.quavivik.hstaskcomment.api.model.CommentListResult;
import com.quavivik.hstaskcomment.api.model.ContentExtImage;
import com.quavivik.hstaskcomment.api.model.RichTextItemModel;
import com.quavivik.hstaskcomment.api.model.TaskComment;
import com.quavivik.hstaskcomment.api.model.TaskCommentItem;
import com.quavivik.hstaskcomment.api.model.TaskCommentResult;
import com.quavivik.hstaskcomment.api.model.TaskGradeCommentsModified;
import com.quavivik.hstaskcomment.richtext.CircleDetailRichTextUtil;
import com.quavivik.hstaskcomment.richtext.TopicDetailBuilder;
import com.quavivik.hstaskcomment.view.CheckDialog;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.TextHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own views, adapter, input box, dialogs and link handler; initView
 * and showComment register it with each of them.
 */
public class TaskDetailGradeCommentsActivity extends HSBaseActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener,
        CustomInputView.InputCallback, TaskCommentDetailAdapter.TaskCommentActionListener,
        CheckDialog.CheckDialogListener, LocalLinkMovementMethod.OnLinkClickListener, OnLoadingViewClickListener,
        SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener, SwipeRefreshAdapterViewBase.LoadMoreListener {

    private final static String TAG = "TaskDetailGradeCommentsActivity";

    /**
     * Change kinds, stored as the item type and switched on in addModifiedItem: COMMENT is used
     * when the main comment is deleted, GRADE_COMMENT when a reply is posted or deleted, and FAV
     * for a like.
     */
    public static final int MODIFY_TYPE_COMMENT = 0;
    public static final int MODIFY_TYPE_GRADE_COMMENT = 1;
    public static final int MODIFY_TYPE_FAV = 2;

    /**
     * Change actions paired with the types above: ADD goes with a like, DELETE with removing the
     * main comment, and MIDIFY with posting or deleting a reply.
     */
    public static final int MODIFY_ACTION_ADD = 0;
    public static final int MODIFY_ACTION_DELETE = 1;
    public static final int MODIFY_ACTION_MIDIFY = 2;

    /**
     * Filled by preClinit at class load, before any instance exists, because every onCreate call
     * builds its runtime join point from this static part.
     */
    private static JoinPoint.StaticPart ON_CREATE_JOIN_POINT;

    static {
        // Runs once per class load, so the join point is ready before the first onCreate.
        preClinit();
    }

    private ExpandableListView mExpandableListView;
    private TaskCommentDetailAdapter mAdapter;
    /**
     * Paging wrapper around mExpandableListView that keeps the page size, the loaded count and the
     * total count used by the paging requests.
     */
    private PageExpandableListView<TaskCommentItem, RichTextItemModel> mPullRefreshListView;
    CustomInputView mInputView;
    private View mTopicHeader;
    private TextView mTopicTitle;

    /**
     * The three ids come from the intent and are passed unchanged to every TaskCommentApi call;
     * mCommentId names the main comment shown at the top.
     */
    private String mTaskId;
    private String mSubTaskId;
    private String mCommentId;
    /**
     * Stays null until the first successful detail load, and getTopicComment's failure handler
     * uses that to tell a first-load failure from a later one.
     */
    private CommentInfo mCommentInfo;
    /**
     * Set in onInputDone just before postGradeComment reads its text.
     */
    private CommentInput mInputModel;

    private DataRequestView mDataRequestView;
    /**
     * One confirm dialog shared by both delete flows; confirmDelete and confirmDeleteGradeComment
     * replace its right button each time it is shown.
     */
    private CommonAlertDialog mDialog;
    private boolean mShowCommentsDirectly;//直接显示评论

    private List<TaskCommentItem> mGradeCommentList;//评论列表
    private TaskCommentItem mCommentDetail;//主贴
    /**
     * Created with the activity, so it exists even when nothing changed, and onBackPressed can
     * send it back unconditionally.
     */
    private TaskGradeCommentsModified mModifyList = new TaskGradeCommentsModified();//修改列表

    /**
     * Image URLs of the main comment, rebuilt in showComment; onRichTextImageClick looks up the
     * starting position here.
     */
    private ArrayList<ZoomImage> mImageList;
    /**
     * Positions remembered by the long-click handlers so the CheckDialog callbacks know which
     * entry to copy.
     */
    private int mIntoPosition, mChildPosition;
    /**
     * Both dialogs are created lazily, once each, and onFirstClick compares references with them
     * to tell which one was clicked.
     */
    private CheckDialog mCopyDialog;
    private CheckDialog mCopyGradeCommetDialog;

    /**
     * Set to the id of the reply the user tapped; isThirdComment is true when the reply targets
     * another reply and false when it targets the main comment.
     */
    private String mReplyedCommentId;
    private boolean isThirdComment = false;

    // Join point used by the woven permission advice around onCreate
    private static void preClinit() {
        Factory factory = new Factory("TaskDetailGradeCommentsActivity.java", TaskDetailGradeCommentsActivity.class);
        // Describes the execution of onCreate(Bundle savedInstanceState) returning void, for use
        // by the permission advice.
        ON_CREATE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hstaskcomment.TaskDetailGradeCommentsActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 116);
    }

    /**
     * Retrying from the loading view restarts the whole load, main comment first and then the
     * replies.
     */
    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        getTopicComment();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * The caller receives the change list in onActivityResult under the key
     * "gradeCommentModifyList", which onBackPressed sets.
     */
    public static void startForResult(int requestCode, Activity activity, String taskId, String subtaskId, String CommentId, boolean showCommentsDirectly) {
        // These extra keys must match the ones read in onCreate_aroundBody0.
        Intent intent = new Intent(activity, TaskDetailGradeCommentsActivity.class);
        intent.putExtra("task_comment_task_id", taskId);
        intent.putExtra("task_comment_sub_task_id", subtaskId);
        intent.putExtra("task_comment_id", CommentId);
        intent.putExtra("show_comments_directly_key", showCommentsDirectly);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wraps this activity, the bundle and a join point in an invoker closure and passes it to
        // PermissionManager's around advice; the setup itself runs in onCreate_aroundBody0.
        try {
            PermissionManager.aspectOf().aroundOnCreate(new TaskDetailGradeCommentsOnCreateInvoker(new Object[]{this, savedInstanceState, Factory.makeJP(ON_CREATE_JOIN_POINT, this, this, savedInstanceState)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice, checked or not, leaves onCreate unchanged through
            // rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * The order matters: the views must exist before the ids are read and the request is started,
     * because the request callbacks update those views.
     */
    static final void onCreate_aroundBody0(TaskDetailGradeCommentsActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot call super, so the platform onCreate is reached through
        // superOnCreate.
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_task_detail_grade_comment);
        activity.initView();

        activity.mShowCommentsDirectly = activity.getIntent().getBooleanExtra("show_comments_directly_key", false);
        activity.mTaskId = activity.getIntent().getStringExtra("task_comment_task_id");
        activity.mSubTaskId = activity.getIntent().getStringExtra("task_comment_sub_task_id");
        activity.mCommentId = activity.getIntent().getStringExtra("task_comment_id");


        // Runs only after the ids are read, since every request needs them.
        activity.getTopicComment();

        // Starts with all input panels closed and with list touch interception turned off.
        activity.showKeyboard(false);
    }

    /**
     * Finds and configures the views, sets the loading status until the detail arrives, and
     * registers the listeners.
     */
    private void initView() {
        mDataRequestView = (DataRequestView) findViewById(R.id.topic_detail_grade_data_request_view);
        mDataRequestView.showStatus(LoadingStatus.STATUS_LOADING);

        mPullRefreshListView = (PageExpandableListView) findViewById(R.id.topic_detail_grade_comment_listview);
        // Pull-to-refresh is off; replies are refreshed only by code and extended by load-more.
        mPullRefreshListView.setRefreshEnabled(false);

        mExpandableListView = (ExpandableListView) mPullRefreshListView.getListView();
        mExpandableListView.setGroupIndicator(null);

        // The header is added here, before showComment sets the adapter.
        mTopicHeader = LayoutInflater.from(this).inflate(R.layout.topic_comment_detail_header, null);
        mTopicTitle = (TextView) mTopicHeader.findViewById(R.id.topic_comment_detail_topic);
        mExpandableListView.addHeaderView(mTopicHeader);

        mInputView = (CustomInputView) this.findViewById(R.id.topic_detail_grade_reply_post_view);
        // Replies are limited to 250 characters.
        mInputView.setMaxLength(250);
        mInputView.switchToTextFace();
        // The left button only dismisses the dialog; each delete flow sets the right button
        // separately.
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

        mTopicTitle.setOnClickListener(this);
        mExpandableListView.setOnGroupClickListener(this);
        mPullRefreshListView.setLoadMoreListener(this);
        mPullRefreshListView.setInterceptTouchClickListener(this);
        // Twenty replies per page; getGradeComments reads this value back through getPageSize.
        mPullRefreshListView.setPageSize(20);
        mDataRequestView.setOnLoadingViewClickListener(this);
        mInputView.setCallback(this);
    }

    /**
     * Builds the main comment's list item, puts it at index 0, attaches the adapter once, and
     * collects the zoomable images.
     */
    private void showComment() {
        mInputView.setVisibility(View.VISIBLE);
        mTopicTitle.setVisibility(View.GONE);
        TaskComment taskComment = new TaskComment();
        taskComment.setMainComment(mCommentInfo);
        mCommentDetail = TopicDetailBuilder.buildTopicDetail(taskComment);
        // On the first load the list starts with just the main item; on a reload only index 0 is
        // replaced, so the loaded replies keep their places.
        if (CollectionUtils.isEmpty(mGradeCommentList)) {
            mGradeCommentList = new ArrayList<TaskCommentItem>();
            mGradeCommentList.add(mCommentDetail);
        } else {
            mGradeCommentList.remove(0);
            mGradeCommentList.add(0, mCommentDetail);
        }
        // The adapter is created once with mGradeCommentList and reused for later loads.
        if (mAdapter == null) {
            mAdapter = new TaskCommentDetailAdapter(this, mGradeCommentList);
            mPullRefreshListView.setAdapter(mAdapter);
        }
        mAdapter.setListener(this);
        // The total is 1 because only the main comment is counted until replies arrive.
        mPullRefreshListView.setItems(mGradeCommentList, 1);

        mImageList = new ArrayList<ZoomImage>();
        // Images whose width or height is 0 are skipped. For example, with three images where one
        // has height 0, mImageList holds two URLs.
        if (mCommentInfo.getContentExt().getImages() != null) {
            for (ContentExtImage contentExtImage : mCommentInfo.getContentExt().getImages()) {
                if (contentExtImage.getWidth() != 0 && contentExtImage.getHeight() != 0) {
                    ZoomImage zoomImage = new ZoomImage();
                    zoomImage.setUrl(contentExtImage.getImageUrl());
                    mImageList.add(zoomImage);
                }
            }
        }
    }

    /**
     * Loads the main comment. A null task comment shows the no-data state; otherwise the comment
     * is shown, the embedded replies fill the list, and a fresh first page is requested.
     */
    private void getTopicComment() {
        TaskCommentApi.Companion.getCommentDetail(mTaskId, mSubTaskId, mCommentId, new HSAPICallback<TaskCommentResult>() {
            @Override
            public void onRequestSuccess(TaskCommentResult data, int httpCode) {
                super.onRequestSuccess(data, httpCode);

                if (data.getTaskComment() == null) {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_NO_DATA);
                } else {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                    mCommentInfo = data.getTaskComment().getMainComment();
                    showComment();
                    setTitleLevel(data.getTaskComment().getFloor());
                    // The embedded replies use their own size as the total. Three replies give
                    // setItems a count of 4 once showGradeComment adds the main comment.
                    showGradeComment(data.getTaskComment().getSecondaryComments(), data.getTaskComment().getSecondaryComments().size(),
                            SwipeRefreshPageListView.LoadDataType.INIT);
                    // Fetches the first page from offset 0 right after the embedded replies are
                    // drawn, so the list then follows the server's paging.
                    getGradeComments(SwipeRefreshPageListView.LoadDataType.REFRESH);
                }
            }

            @Override
            public boolean onRequestFail(TaskCommentResult data, int httpCode) {
                // Before any main comment is loaded, the default failure handling runs and the
                // input is hidden; after that, only the status monitor is told and the shown
                // content stays.
                if (mCommentInfo == null) {
                    super.onRequestFail(data, httpCode);
                    mInputView.setVisibility(View.GONE);
                } else {
                    getApiStatusMonitor().onStatusChanged(data, httpCode);
                }
                return true;
            }
        });
    }

    /**
     * Likes the main comment. On success the like flag is set, the count goes up by one and a FAV
     * change is recorded; onRequestFinish dismisses the loading dialog.
     */
    private void likeComment() {
        LoadingDialogManager.getInstance().show(this);
        TaskCommentApi.Companion.rateComment(mTaskId, mSubTaskId, mCommentId, new HSAPICallback<BooleanRequestData>() {
            @Override
            public void onRequestSuccess(BooleanRequestData data, int httpCode) {
                super.onRequestSuccess(data, httpCode);
                Toast.makeText(TaskDetailGradeCommentsActivity.this, R.string.like_success, Toast.LENGTH_SHORT).show();
                mCommentInfo.setLike(true);
                mCommentInfo.setLikeCount(mCommentInfo.getLikeCount() + 1);
                TaskGradeCommentsModified.GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_FAV,
                        MODIFY_ACTION_ADD);
                // addModifiedItem toggles the FAV record, so a second like in one visit clears the
                // first.
                addModifiedItem(item);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().forceDismiss();
            }
        });
    }

    /**
     * Requests one page of replies, with the page size taken from the paged list, and hands the
     * result to showGradeComment with the same load type.
     */
    private void getGradeComments(final SwipeRefreshPageListView.LoadDataType loadType) {
        // A refresh always restarts at 0. Load-more starts at the list's loaded count minus one,
        // so if getLoadedCount returns 3, the request starts at 2.
        int offset = loadType == SwipeRefreshPageListView.LoadDataType.REFRESH ? 0 : mPullRefreshListView.getLoadedCount() - 1;
        TaskCommentApi.Companion.getCommentChildren(mTaskId, mSubTaskId, mCommentId, offset, mPullRefreshListView.getPageSize(),
                new HSAPICallback<CommentListResult>() {

                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        if (mDataRequestView != null && loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
                        }
                    }

                    @Override
                    public void onRequestSuccess(CommentListResult data, int httpCode) {
                        super.onRequestSuccess(data, httpCode);
                        showGradeComment(data.getDatas(), data.getTotalCount(), loadType);
                        if (mDataRequestView != null && loadType != SwipeRefreshPageListView.LoadDataType.INIT) {
                        }
                    }

                    @Override
                    public boolean onRequestFail(CommentListResult data, int httpCode) {
                        super.onRequestFail(data, httpCode);

                        // Stops only the indicator that belongs to the failed load: the refresh
                        // spinner for REFRESH and the load-more state for LOAD_MORE.
                        switch (loadType) {
                            case REFRESH:
                                mPullRefreshListView.stopRefreshing();
                                break;
                            case INIT:
                            break;
                            case LOAD_MORE:
                                mPullRefreshListView.finishLoadMore(true, false);
                                break;
                        }

                        if (mDataRequestView != null) {
                            if (mPullRefreshListView.getItems().size() <= 0) {
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Wraps each CommentInfo in a TaskCommentItem. INIT and REFRESH rebuild the list with the main
     * item first; LOAD_MORE appends the new items.
     */
    private void showGradeComment(List<CommentInfo> commentList, int totalCount, SwipeRefreshPageListView.LoadDataType loadType) {
        List<TaskCommentItem> items = new ArrayList<TaskCommentItem>();
        for (CommentInfo comment : commentList) {
            TaskComment taskComment = new TaskComment();
            taskComment.setMainComment(comment);
            TaskCommentItem item = new TaskCommentItem();
            item.setTaskComment(taskComment);
            items.add(item);
        }
        switch (loadType) {
            case INIT:
            case REFRESH:
                mGradeCommentList.clear();
                mGradeCommentList.add(mCommentDetail);
                mGradeCommentList.addAll(items);
                // The main comment is added to the server total. A totalCount of 25 becomes 26
                // list items in all.
                mPullRefreshListView.setItems(mGradeCommentList, totalCount + 1);
                break;
            case LOAD_MORE:
                // The new page goes through the paged list's appendItems rather than into
                // mGradeCommentList directly.
                mPullRefreshListView.appendItems(items);
                break;
        }
        mPullRefreshListView.refreshList();

        // A size above 1 means at least one reply exists. Group 1 is the first reply, since group
        // 0 is the main comment, and the flag is cleared so this jump happens only once.
        if (mShowCommentsDirectly && mGradeCommentList.size() > 1) {
            mExpandableListView.setSelectedGroup(1);
            mShowCommentsDirectly = false;
        }
    }

    /**
     * Posts the typed text as a reply under the main comment, with no images. On success it
     * updates the count, the list and the change record, and notifies CommentManager.
     */
    private void postGradeComment() {
        LoadingDialogManager.getInstance().show(this);
        showKeyboard(false);
        TaskCommentApi.Companion.publishLevel1Comment(mTaskId, mSubTaskId, mCommentId, mCommentId, mInputModel.getInputText(), "",
                0, new ArrayList<String>(), true,
                new HSAPICallback<CommentInfoResult>() {
                    @Override
                    public void onRequestSuccess(CommentInfoResult data, int httpCode) {
                        super.onRequestSuccess(data, httpCode);
                        Toast.makeText(TaskDetailGradeCommentsActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                        mInputView.reset();
                        mCommentInfo.setReplyCount(mCommentInfo.getReplyCount() + 1);
                        // The new reply is added locally only when the last page is loaded or when
                        // the list holds only the main item; otherwise it is not inserted here.
                        if (mPullRefreshListView.isLastPage() || mAdapter.getLevelItems().size() == 1) {
                            TaskComment taskComment = new TaskComment();
                            taskComment.setMainComment(data.getCommentInfo());
                            TaskCommentItem item = new TaskCommentItem();
                            item.setTaskComment(taskComment);
                            mPullRefreshListView.addItem(item);
                            // The total count is advanced along with the locally added item.
                            mPullRefreshListView.incrementTotalCount();
                            // The 500 ms delay lets the list take the new item before it scrolls
                            // to the last row.
                            mPullRefreshListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mExpandableListView.setSelection(mPullRefreshListView.getItems().size() - 1);
                                }
                            }, 500);
                            // A size of 2 means the new reply is the first one after the main
                            // comment, so the success state replaces any empty state.
                            if (mAdapter.getLevelItems().size() == 2) {
                                mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                            }
                        }

                        // addModifiedItem fills this record with the first three replies and the
                        // current reply count.
                        TaskGradeCommentsModified.GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_GRADE_COMMENT,
                                MODIFY_ACTION_MIDIFY);
                        addModifiedItem(item);
                        mInputView.resetSending();
                        // Sends an add-comment change log for this task and subtask through
                        // CommentManager.
                        CommentManager.getInstance().notifyChange(0,
                                new Object[]{CommentChangeLog.getAddCommentLog(mTaskId, mSubTaskId)});
                    }

                    @Override
                    public boolean onRequestFail(CommentInfoResult data, int httpCode) {
                        // Sending is re-enabled so the user can try again after a failure.
                        mInputView.resetSending();
                        return super.onRequestFail(data, httpCode);
                    }

                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();
                        LoadingDialogManager.getInstance().forceDismiss();
                    }
                });
    }

    /**
     * Each call replaces the right button with a listener that holds this position, so the dialog
     * always deletes the row it was opened for.
     */
    private void confirmDeleteGradeComment(final int position) {
        mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                deleteGradeComment(position);
            }
        });
        mDialog.show();
    }


    private void setTitleLevel(int level) {
        setTitle(getString(R.string.task_comment_title));
    }

    /**
     * Reads the comment at position from the adapter before the request. On success it lowers the
     * reply count, removes that index from mGradeCommentList and refreshes the list.
     */
    private void deleteGradeComment(final int position) {
        LoadingDialogManager.getInstance().show(this);
        CommentInfo deleteComment = mAdapter.getLevelItem(position).getTaskComment().getMainComment();
        TaskCommentApi.Companion.removeComment(mTaskId, mSubTaskId, deleteComment.getId(),
                new HSAPICallback<BooleanRequestData>() {
                    @Override
                    public void onRequestSuccess(BooleanRequestData data, int httpCode) {
                        super.onRequestSuccess(data, httpCode);
                        mCommentInfo.setReplyCount(mCommentInfo.getReplyCount() - 1);
                        mGradeCommentList.remove(position);
                        mPullRefreshListView.refreshList();
                        // When the adapter reports no groups left, the no-data state is shown.
                        if (mAdapter.getGroupCount() == 0) {
                            mDataRequestView.showStatus(LoadingStatus.STATUS_NO_DATA);
                        }
                        mDialog.dismiss();
                        TaskGradeCommentsModified.GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(
                                MODIFY_TYPE_GRADE_COMMENT, MODIFY_ACTION_MIDIFY);
                        addModifiedItem(item);
                        CommentManager.getInstance().notifyChange(0,
                                new Object[]{CommentChangeLog.getDeleteCommentLog(mTaskId, mSubTaskId)});
                    }

                    @Override
                    public boolean onRequestFail(BooleanRequestData data, int httpCode) {
                        return super.onRequestFail(data, httpCode);
                    }

                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();
                        LoadingDialogManager.getInstance().forceDismiss();
                    }
                });
    }

    @Override
    public void onInputDone(CommentInput input) {
        // Null or empty input shows a toast and re-enables sending without a request.
        if (input == null || input.isEmpty()) {
            Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
            mInputView.resetSending();
        } else {
            // Stored before the login check so postGradeComment can read the text once the user is
            // logged in.
            mInputModel = input;
            // When the user is not logged in, sending is reset and nothing is posted.
            if (!AccountManager.getInstance().checkLogin(this, true)) {
                mInputView.resetSending();
            } else {
                postGradeComment();
            }
        }
    }

    @Override
    public void onInputFocusChanged(boolean isFocus) {

    }

    @Override
    public void onTextInputChanged(String content) {

    }

    @Override
    public void onUploadMediaStart() {

    }

    @Override
    public void onUploadMediaFail(String msg) {

    }

    @Override
    public void onSendCancel() {

    }

    @Override
    public void onDelete() {

    }

    /**
     * A taken photo is added from the path given by TextHelper; picked images arrive as a
     * serializable list under the extras key below. Other request codes, and any result other than
     * RESULT_OK, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CustomInputView.REQUEST_TAKE_PHOTO:
                    String filePath = TextHelper.getCameraImagePath();
                    mInputView.addImage(filePath);
                    break;
                case CustomInputView.REQUEST_SELECT_IMAGES:
                    if (data != null) {
                        ArrayList images = (ArrayList) data.getExtras().
                                getSerializable("bundle_fragment_search_circle_history");
                        mInputView.setImages(images);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller gets
        // the change list.
        if (mModifyList != null) {
            Intent data = new Intent();
            data.putExtra("gradeCommentModifyList", mModifyList);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared link handler serves one listener at a time, so this activity registers in
        // onResume and removes itself in onPause.
        LocalLinkMovementMethod.sharedInstance().setOnLinkClickListener(this);
    }

    @Override
    public void onLoadMore() {
        getGradeComments(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInputView != null) {
            // Stops any sound the input view is playing when the activity leaves the foreground.
            mInputView.stopSound();
        }
        LocalLinkMovementMethod.sharedInstance().removeOnLinkClickListener();
    }

    /**
     * The swipe-back gesture is ignored while an input panel is open.
     */
    @Override
    protected void swipeRight() {
        if (!mInputView.isAnyPanelOpen()) {
            super.swipeRight();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Returning true consumes group clicks, so groups do not expand or collapse when tapped.
        return true;
    }

    @Override
    public void OnTopicCommentDelete(int position, View v, View parentView) {
        // The position is not used; this always deletes the main comment through confirmDelete.
        confirmDelete();
    }

    @Override
    public void OnTopicCommentReport(int position, View v, View parentView) {

    }

    @Override
    public void OnTopicCommentComment(int position, View v, View parentView) {
        // A reply to the main comment starts with empty text and clears the reply-to-reply flag.
        mInputView.setContentText("");
        showKeyboard(true);
        isThirdComment = false;
    }

    /**
     * Remembers the pressed row and shows a two-choice dialog: copy all or copy a section.
     */
    @Override
    public void OnCommentLongClick(int intoPosition, int childPosition, View v, View parentView) {
        mIntoPosition = intoPosition;
        mChildPosition = childPosition;
        if (mCopyDialog == null) {
            mCopyDialog = new CheckDialog(this, getString(R.string.please_select), getString(R.string.copy_all), getString(R.string.copy_section));
            mCopyDialog.setCheckDialogListener(this);
        }
        mCopyDialog.show();
    }

    /**
     * The right button now deletes the main comment; the dialog stays on screen until
     * deleteComment ends by leaving the activity.
     */
    private void confirmDelete() {
        mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment();
            }
        });
        mDialog.show();
    }

    /**
     * Deletes the main comment. On success it records a COMMENT DELETE, sends a delete log and
     * leaves through finishSelf.
     */
    private void deleteComment() {
        LoadingDialogManager.getInstance().show(this);
        TaskCommentApi.Companion.removeComment(mTaskId, mSubTaskId, mCommentId, new HSAPICallback<BooleanRequestData>() {
            @Override
            public void onRequestSuccess(BooleanRequestData data, int httpCode) {
                super.onRequestSuccess(data, httpCode);
                Toast.makeText(TaskDetailGradeCommentsActivity.this, R.string.deleteSuccess, Toast.LENGTH_SHORT).show();
                TaskGradeCommentsModified.GradeCommentsModifiedItem item = createGradeCommentsModifiedItem(MODIFY_TYPE_COMMENT, MODIFY_ACTION_DELETE);
                addModifiedItem(item);
                // The count covers the main comment plus its replies. Four replies send 5.
                CommentManager.getInstance().notifyChange(0,
                        new Object[]{CommentChangeLog.getDeleteCommentLog(mTaskId, mSubTaskId, mCommentInfo.getReplyCount() + 1)});
                finishSelf();
            }

            @Override
            public boolean onRequestFail(BooleanRequestData data, int httpCode) {
                return super.onRequestFail(data, httpCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().forceDismiss();
            }
        });
    }

    /**
     * Leaves through onBackPressed so the result intent with the change list is set.
     */
    private void finishSelf() {
        onBackPressed();
    }

    /**
     * COMMENT replaces any earlier record. FAV toggles between set and cleared. GRADE_COMMENT
     * stores up to the first three replies and the reply count.
     */
    private void addModifiedItem(TaskGradeCommentsModified.GradeCommentsModifiedItem item) {
        switch (item.getType()) {
            case MODIFY_TYPE_COMMENT:
                mModifyList.setCommentModify(item);
                break;
            case MODIFY_TYPE_FAV:
                if (mModifyList.getFavModify() == null) {
                    mModifyList.setFavModify(item);
                } else {
                    mModifyList.setFavModify(null);
                }
                break;
            case MODIFY_TYPE_GRADE_COMMENT:
                // i counts list entries. With the main item and five replies, indexes 1 to 3 are
                // copied and the loop stops at the fourth reply.
                int i = 0;
                List<CommentInfo> comments = new ArrayList<CommentInfo>();

                // skip the main comment and keep at most the first three replies
                for (TaskCommentItem subItem : mGradeCommentList) {
                    if (i == 0) {
                        i++;
                        continue;
                    }
                    if (i <= 3) {
                        comments.add(subItem.getTaskComment().getMainComment());
                        i++;
                    } else {
                        break;
                    }
                }
                item.setTopComments(comments);
                // This count leaves out the main comment. With 4 replies,
                // createGradeCommentsModifiedItem set 5 and this line sets 4.
                item.setCommentCount(mCommentInfo.getReplyCount());
                mModifyList.setGradeCommentModify(item);
                break;
        }
    }

    /**
     * Fills the input with a colored reply prefix that has the author's name, opens the keyboard,
     * and scrolls to the tapped group after 500 ms so the scroll happens after the keyboard opens.
     */
    @Override
    public void OnTopicGradeCommentClick(final int groupPosition, int childPosition, View v, View parentView) {
        CommentInfo comment = mAdapter.getLevelItem(groupPosition).getTaskComment().getMainComment();
        mReplyedCommentId = comment.getId();
        String replyUser = "回复: " + comment.getUser().getName() + ": ";
        Spannable spannable = new SpannableString(replyUser);
        // The color span covers the whole prefix, from 0 to its length.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.context_color)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mInputView.setContentText(spannable);
        showKeyboard(true);
        isThirdComment = true;

        mExpandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mExpandableListView.setSelectedGroup(groupPosition);
            }
        }, 500);
    }

    /**
     * Interception is on only while the keyboard is shown, so a tap on the list calls
     * onInterceptTouchClick and closes the keyboard.
     */
    private void showKeyboard(boolean show) {
        if (show) {
            mInputView.showTextInput();
        } else {
            mInputView.clearPanels();
        }
        mPullRefreshListView.setInterceptEnabled(show);
    }

    @Override
    public void OnTopicGradeCommentDelete(final int groupPosition, int childPosition, View v, View parentView) {
        // Only the group position is needed, because a reply is one group in the list.
        confirmDeleteGradeComment(groupPosition);
    }

    /**
     * The reply dialog offers a single choice, copy content, so the second label is null.
     */
    @Override
    public void OnTopicGradeCommentLongClick(int intoPosition, int childPosition, View v, View parentView) {
        mIntoPosition = intoPosition;
        mChildPosition = childPosition;
        if (mCopyGradeCommetDialog == null) {
            mCopyGradeCommetDialog = new CheckDialog(this, getString(R.string.please_select), getString(R.string.copy_content), null);
            mCopyGradeCommetDialog.setCheckDialogListener(this);
        }
        mCopyGradeCommetDialog.show();
    }

    /**
     * Likes are sent only for a logged-in user.
     */
    @Override
    public void OnTopicCommentLike(int position, View v, View parentView) {
        if (AccountManager.getInstance().checkLogin(this, true)) {
            likeComment();
        }
    }

    /**
     * Finds the tapped image by a URL match that ignores case. With no match the viewer opens at
     * position 0; a match at index 2 opens the viewer on the third image.
     */
    @Override
    public void onRichTextImageClick(RichTextItemModel model) {
        int position = 0;
        for (int i = 0; i < mImageList.size(); i++) {
            ZoomImage zoomImage = mImageList.get(i);
            if (model.getImage().getImageUrl().equalsIgnoreCase(zoomImage.getUrl())) {
                position = i;
                break;
            }
        }

        ZoomImageActivity.start(this, mImageList, position);
    }

    /**
     * Creates an inner item bound to mModifyList. The count is replyCount + 1 to include the main
     * comment, so mCommentInfo must already be loaded.
     */
    public TaskGradeCommentsModified.GradeCommentsModifiedItem createGradeCommentsModifiedItem(int type, int action) {
        TaskGradeCommentsModified.GradeCommentsModifiedItem item = mModifyList.new GradeCommentsModifiedItem();
        item.setType(type);
        item.setAction(action);
        item.setCommentCount(mCommentInfo.getReplyCount() + 1);
        return item;
    }

    @Override
    public boolean onLinkClick(String url) {
        if (!url.endsWith(".apk") && !url.endsWith(".rar") && !url.endsWith(".zip") &&
                (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www."))) {
            BrowserManager.getInstance().openUrl(this, url);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A tap on the list while input is open closes the keyboard and panels.
     */
    @Override
    public void onInterceptTouchClick() {
        showKeyboard(false);
    }


    /**
     * Copies the plain text of the main comment from the main dialog, or of the pressed reply from
     * the reply dialog. An out-of-range position copies nothing.
     */
    @Override
    public void onFirstClick(CheckDialog checkDialog) {
        String comment = null;
        if (mIntoPosition < mGradeCommentList.size()) {
            if (checkDialog == mCopyDialog) {
                //评论
                comment = CircleDetailRichTextUtil.getPlainText(mCommentInfo);
            } else if (checkDialog == mCopyGradeCommetDialog) {
                //回复
                if (mGradeCommentList.get(mIntoPosition).getTaskComment().getMainComment() == null) {
                    // A reply row without a main comment has nothing to copy.
                    return;
                }
                comment = CircleDetailRichTextUtil.getPlainText(mGradeCommentList.get(mIntoPosition).getTaskComment().getMainComment());
            }
            copyContentToClipBoard(comment);
        }

    }

    /**
     * Copies one section: the text of the child item at mChildPosition, with HTML tags removed by
     * Html.fromHtml. Empty text copies an empty string, and out-of-range positions copy nothing.
     */
    @Override
    public void onSecondClick(CheckDialog checkDialog) {
        String comment = null;
        if (mIntoPosition < mGradeCommentList.size()
                && mChildPosition < mGradeCommentList.get(mIntoPosition).getSubList().size()) {
            String content = mGradeCommentList.get(mIntoPosition).getSubList().get(mChildPosition).getText();
            if (TextUtils.isEmpty(content)) {
                comment = "";
            } else {
                comment = Html.fromHtml(content).toString();
            }
            copyContentToClipBoard(comment);
        }
    }

    /**
     * Puts the text on the system clipboard as plain text, labeled with the copy_content string.
     */
    private void copyContentToClipBoard(String content) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(getString(R.string.copy_content), content);
        cmb.setPrimaryClip(clipData);
    }

    // Rethrows a checked throwable from the woven advice without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The call site infers T as RuntimeException, so no throws clause is needed; the return
        // type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Gives the static onCreate_aroundBody0 access to the platform onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
