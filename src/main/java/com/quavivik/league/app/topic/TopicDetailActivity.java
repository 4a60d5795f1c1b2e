/*
 * Shows one forum topic with its paged comments in an expandable list, and lets the user comment,
 * reply to comments, like, favourite, share, sort, copy, report and delete. Loading runs
 * getTopicDetail first. For private circles it then runs getCircleStatus, and then
 * handleAfterGetTopicDetail renders the topic and starts getTopicUGC and getTopicComments; each
 * follow-up request uses the same source, cache or network, as the detail result that triggered
 * it. mTopicDetailList keeps the topic entry at index 0 and comment groups after it. mImageList
 * keeps the topic's images ahead of comment images, so the zoom viewer pages through them in
 * display order. Input target, draft type and sort state live in fields shared by the click
 * callbacks and the posting callbacks.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.browser.BrowserManager;
import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogHammer;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogListener;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsibusiness.share.HSShareHammer;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.http.HSAPIGetRequest;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsutils.TextHelper;
import com.quavivik.hsview.LoadingDialogManager;
import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.hsview.htmltextview.LocalLinkMovementMethod;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.swiperefresh.BaseLevelAdapter;
import com.quavivik.hsview.swiperefresh.PageExpandableListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.zoom.ZoomImage;
import com.quavivik.hsview.zoom.ZoomImageActivity;
import com.quavivik.league.R;
import com.quavivik.league.api.CircleTopicApi;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.LoadingRequestCallback;
import com.quavivik.league.api.callback.RequestCallback;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.GradeCommentsModified;
import com.quavivik.league.api.model.RichTextItemModel;
import com.quavivik.league.api.model.TopicDetailModel;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.ContentExtImage;
import com.quavivik.league.api.model.circle.RichContentInfo;
import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.api.model.circle.TopicCommentListResult;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.circle.TopicResult;
import com.quavivik.league.api.model.circle.TopicUGC;
import com.quavivik.league.api.model.circle.TopicUGCResult;
import com.quavivik.league.api.model.comment.CommentInfo;
import com.quavivik.league.api.model.comment.CommentInfoResult;
import com.quavivik.league.app.search.TopicReportActivity;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.state.CircleStatusCache;
import com.quavivik.league.utils.CircleRichTextParser;
import com.quavivik.league.utils.ContentTypeResolver;
import com.quavivik.league.utils.ListUtils;
import com.quavivik.league.utils.TopicPermissionUtil;
import com.quavivik.league.view.CheckDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.quavivik.aop.permission.PermissionManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 论坛详情页面 详情页支持上下拉，展现顺序有上下之分
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, CustomInputView.InputCallback,
        LocalLinkMovementMethod.OnLinkClickListener, OnLoadingViewClickListener,
        SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener, SwipeRefreshAdapterViewBase.LoadMoreListener,
        TopicDetailAdapter.TopicDetailItemListener, CheckDialog.OnCheckClickListener {


    /**
     * Number of replies shown under a comment; a tap on a child row at this index or later opens
     * the full reply page, and only rows below it offer the copy dialog on long press.
     */
    public static final int GRADE_COMMENT_LIMIT = 3;

    private static final String TAG = "TopicDetailActivity";

    public static final int REQUEST_CODE_TOPIC_DETAIL = 10001;
    // 每页请求的评论的数目
    private static final int COMMENTS_PAGE_SIZE = 10;

    protected DataRequestView mDataRequestView;

    protected PageExpandableListView mPullRefreshListView;

    protected ExpandableListView mExpandableListView;

    protected CustomInputView mInputView;

    protected View mUGCView;

    protected View mBottomDivider;

    /**
     * 圈子
     */
    protected TextView mDetailCircle;

    protected TextView mDetailCardName;

    protected TextView mTopicFav;

    protected TextView mTopicComment;

    protected TextView mTopicLike;

    /**
     * 标题
     */
    protected TextView mTopicTitle;

    protected View mDetailHeader;

    /**
     * The adapter's groups are the list items: group 0 is the topic entry and each later group a
     * top-level comment whose child rows are its replies.
     */
    protected BaseLevelAdapter<TopicDetailModel, RichTextItemModel> mAdapter;

    /**
     * Shared confirm dialog, built lazily by checkDialogNull and reused for every delete and for
     * the join-circle prompt.
     */
    protected CommonAlertDialog mDialog;

    /**
     * Copy dialog for the topic or a comment: the first choice copies the whole text, the second
     * the long-pressed paragraph.
     */
    protected CheckDialog mCopyDialog;

    /**
     * Copy dialog for one reply under a comment; it offers a single choice.
     */
    protected CheckDialog mCopyGradeCommetDialog;

    /**
     * Index of the reply, within its comment's reply list, chosen for copying.
     */
    protected int mCopyGradePosition;

    /**
     * The list the list view shows: index 0 holds mTopicDetail and later indexes hold comment
     * groups, so the comment count is size minus one.
     */
    protected List<TopicDetailModel> mTopicDetailList;

    /**
     * Topic entry built by showDetail; getTopicComments puts it back at index 0 on each INIT or
     * REFRESH result.
     */
    protected TopicDetailModel mTopicDetail;

    /**
     * Null until the first detail result arrives; several callbacks test it to tell a first load
     * from a reload over shown content.
     */
    protected TopicInfo mTopicInfo;

    /**
     * Comment sort order sent with each comment request: 0 ascending, 1 descending, flipped by
     * changeOrder.
     */
    protected int mOrderType = 0;

    /**
     * Favourite, like and reply state for the topic; starts as a default object so the bottom bar
     * can render before getTopicUGC answers.
     */
    protected TopicUGC mTopicUGC = new TopicUGC();

    /**
     * Membership state of the topic's circle, loaded by getCircleStatus; onInputDone reads 0 as
     * not joined, 1 as joined and 2 as pending review.
     */
    protected CircleStatus mCircleStatus = CircleStatus.NULL;

    /**
     * True between a sort tap and its comment response, so the success path shows the new icon and
     * a toast and the failure path flips the order back.
     */
    protected boolean mChangingOrder;

    /**
     * Set after any change the opener may need to reload for; finishSelf turns it into RESULT_OK.
     */
    protected boolean mChangeContent;

    // 评论数据是否在网络请求下完成了初始化
    protected boolean mCommentInitFromNetSuccess;

    protected int mStage = -1;

    /**
     * Last submitted input, kept so the post callbacks can log its content type.
     */
    protected CommentInput mInputModel;

    protected long mMagazineId;

    protected String mTopicComeFrom;

    protected long mSubMagazineId = -1;

    protected String mSubTitle;

    protected String mSubImageUrl;

    /**
     * Zoom images in display order: the first mDetailImageCount entries belong to the topic, the
     * rest to loaded comments.
     */
    protected ArrayList<ZoomImage> mImageList;

    /**
     * Group position of the item last long-pressed or opened on the reply page; onActivityResult
     * and the copy callbacks read it later.
     */
    protected int mIntoPosition;

    /**
     * Index into that group's paragraph list, used for a section copy.
     */
    protected int mChildPosition;

    /**
     * Topic id parsed from the string extra; 0 stops loading and shows the no-data state.
     */
    protected long mTopicId;

    /**
     * Group of the comment a reply targets; 0 means the topic itself, and startPostComment uses it
     * to choose between the posting paths.
     */
    protected int mGradeCommentPosition;

    /**
     * Index of the answered reply within its comment, compared with the new tap to tell whether
     * the draft still targets the same reply.
     */
    protected int mTertiaryCommentPosition;

    /**
     * Reply being answered; null when replying to the comment itself, which sends a replyToId of
     * 0.
     */
    protected CommentInfo mReplyedGradeCommentInfo;

    /**
     * What the input box is drafting now; switching to another type or target clears the draft.
     */
    protected InputType mInputType;

    // 是否是从圈子中来
    protected boolean mFromCircle;

    /**
     * When set, comment results scroll to the first comment; it is cleared only after a network
     * result, so a cached result does not use it up.
     */
    protected boolean mShowCommentsDirectly;

    /**
     * When set, the comment input opens shortly after start.
     */
    protected boolean mShowKeyboard = false;

    // 动态id
    protected long mCardId;
    protected String mCardTitle;

    // 话题正文中的图片数目
    protected int mDetailImageCount;

    /**
     * Time of the latest onResume.
     */
    protected long mStartStudyTime;

    /**
     * Draft targets: the topic, a comment, or a reply under a comment.
     */
    protected enum InputType {
        COMMENT,
        GRADE_COMMENT,
        TERTIARY_COMMENT;
    }

    /**
     * Load phase of the page; getTopicDetail sets LOADING and the comment request sets FINISH when
     * it ends.
     */
    public enum LoadDetailStatus {
        LOADING,
        LOADING_PAGE,
        FINISH;
    }


    protected LoadDetailStatus mLoadDetailStatus = LoadDetailStatus.LOADING;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.topic_detail_comment) {
            // Comment and like need login; the tracking event is sent before the login check, so
            // taps by logged-out users are counted too.
            EventTracker.INSTANCE.start(this, "society_topic_reply").addParam("source", "topic").addParam("type", "topic").commitEvent();
            if (AccountManager.INSTANCE.checkLogin(TopicDetailActivity.this, true, false)) {
                // When the config requires a bound phone for replies, the input opens from the
                // dialog's dismiss callback, whatever request code it reports.
                if (AppConfigHarmmer.INSTANCE.getAppConfig().getTelephoneBinding().isReplyTopic()) {
                    BindPhoneDialogHammer.INSTANCE.showBindPhoneDialog(TopicDetailActivity.this, new BindPhoneDialogListener() {
                        @Override
                        public void onDismiss(int requestCode) {
                            showCommentInput(true);
                        }
                    });
                } else {
                    showCommentInput(true);
                }


            }
        } else if (id == R.id.topic_detail_like) {
            EventTracker.INSTANCE.start(this, "society_topic_like").addParam("type", "topic").commitEvent();
            if (AccountManager.INSTANCE.checkLogin(TopicDetailActivity.this, true, false)) {
                likeTopic();
            }
        } else if (id == R.id.topic_detail_fav) {
            // The event name follows the state before the toggle, so removing a favourite logs the
            // remove event; status records whether the user was logged in at tap time.
            EventTracker.INSTANCE.start(this, mTopicUGC.isFavorite() ? "society_topic_favourite_remove" : "society_topic_favourite")
                    .addParam("status", AccountManager.INSTANCE.isLogin() ? "1" : "0")
                    .addParam("source", "society_main_detail")
                    .addParam("topicid", String.valueOf(mTopicId)).commitEvent();
            if (AccountManager.INSTANCE.checkLogin(TopicDetailActivity.this, true, false)) {
                favTopic();
            }
        } else if (id == R.id.topic_detail_circle) {
            CircleHomeActivity.start(this, mTopicInfo.getCircleInfo().getId());
        }
    }

    @Override
    protected void onPauseBI() {
        HashMap<String, String> map = new HashMap<>();
        map.put("topicid", NumberUtils.longToString(mTopicId));
        EventTracker.INSTANCE.onResume(this, map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The actual onCreate body runs through the permission aspect's around advice
        try {
            // The join point records this call and its bundle; the closure carries the activity,
            // the bundle and the join point so the aspect's around advice can resume into
            // onCreate_aroundBody0.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager.aspectOf().aroundOnCreate(new TopicDetailOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the advice is rethrown as it is, checked ones included, because
            // onCreate cannot declare them.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Entry the closure calls when the advice proceeds; it only forwards to onCreateBody.
     */
    static final void onCreate_aroundBody0(TopicDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    /**
     * Real creation work. Extras are read before initView because setupBottomToolsView reads
     * mTopicComeFrom and initView reads mFromCircle.
     */
    private void onCreateBody(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);

        initActionBar();
        mTopicComeFrom = getIntent().getStringExtra("intent_topic_come_from");
        mMagazineId = getIntent().getLongExtra("magazineid", 0);
        mStage = getIntent().getIntExtra("magazinestage", -1);
        mCardId = getIntent().getLongExtra("cardId", -1);
        mSubMagazineId = getIntent().getLongExtra("magazinesubid", -1);

        mSubTitle = getIntent().getStringExtra("magazinetitle");
        mSubImageUrl = getIntent().getStringExtra("magazineimageurl");

        // The id arrives as a string extra; every start helper here writes it with String.valueOf.
        mTopicId = NumberUtils.parseLong(getIntent().getStringExtra("topicid"));

        mFromCircle = getIntent().getBooleanExtra("topic_from_circle", false);

        mShowCommentsDirectly = getIntent().getBooleanExtra("show_comments_directly_key", false);

        mShowKeyboard = getIntent().getBooleanExtra("show_comments_show_keyboard", false);

        mCardTitle = getIntent().getStringExtra("cardtitle");
        // A string card id replaces the long one only when a card title came with it; e.g. a title
        // with cardid "42" sets mCardId to 42, while the same id without a title keeps the long
        // extra.
        if (!TextUtils.isEmpty(mCardTitle) && !TextUtils.isEmpty(getIntent().getStringExtra("cardid"))) {
            mCardId = Long.parseLong(getIntent().getStringExtra("cardid"));
        }
        initView();

        // A topic id of 0 shows the no-data state and skips every request.
        if (mTopicId == 0) {
            mDataRequestView.showStatus(LoadingStatus.STATUS_NO_DATA);
        } else {
            setupLoadDataRequest();
            // 话题点击统计
            EventTracker.INSTANCE.start(this, "society_topic_click").addParam("source", getIntent().getStringExtra("source")).commitEvent();

            // The input opens 100 ms later through a handler post, and not at all if the activity
            // is finishing by then.
            if (mShowKeyboard) {
                if (AccountManager.INSTANCE.checkLogin(this, false, false)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (!TopicDetailActivity.this.isFinishing()) {
                                TopicDetailActivity.this.showCommentInput(true);
                            }

                        }
                    }, 100);

                }
            }
        }

    }


    /**
     * Hook for subclasses to change the first request; here it loads the topic detail.
     */
    protected void setupLoadDataRequest() {
        getTopicDetail();
    }

    /**
     * Starts over empty: load more off, a new list, and a new adapter with no items and the item
     * listener attached again.
     */
    protected void resetAdapter() {
        mPullRefreshListView.setLoadMoreEnabled(false);
        mTopicDetailList = new ArrayList<TopicDetailModel>();
        mAdapter = new TopicDetailAdapter(this, null);
        ((TopicDetailAdapter) mAdapter).setItemListener(this);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 不同话题时重新打开页面
        if (intent != null && NumberUtils.parseLong(intent.getStringExtra("topicid")) != mTopicId) {
            // The flags are cleared before the new intent is relaunched; an intent for the same
            // topic is ignored.
            intent.setFlags(0);
            startActivity(intent);
        }
    }

    public static void start(Context context, long topicId, boolean fromCircle, String source) {
        // The topic id travels as a String extra because onCreate reads it with getStringExtra and
        // NumberUtils.parseLong.
        context.startActivity(new Intent(context, TopicDetailActivity.class).putExtra("topicid", String.valueOf(topicId)).putExtra("topic_from_circle", fromCircle).putExtra("source", source));
    }

    /**
     * Same as start but returns a result; showCommentsDirectly makes comment loads scroll down to
     * the first comment.
     */
    public static void startForResult(Activity activity, long topicId, int requestCode, boolean fromCircle, boolean showCommentsDirectly, String source) {
        activity.startActivityForResult(new Intent(activity, TopicDetailActivity.class).putExtra("topicid", String.valueOf(topicId)).putExtra("show_comments_directly_key", showCommentsDirectly).putExtra("topic_from_circle", fromCircle).putExtra("source", source), requestCode);
    }

    /**
     * Adds showKeyboard, which opens the comment input after launch for a logged-in user.
     */
    public static void startForResult(Activity activity, long topicId, int requestCode, boolean fromCircle, boolean showCommentsDirectly, boolean showKeyboard, String source) {
        activity.startActivityForResult(new Intent(activity, TopicDetailActivity.class).putExtra("topicid", String.valueOf(topicId)).putExtra("show_comments_directly_key", showCommentsDirectly).putExtra("show_comments_show_keyboard", showKeyboard).putExtra("topic_from_circle", fromCircle).putExtra("source", source), requestCode);
    }

    public static void startForResult(Activity activity, long topicId, int requestCode, boolean fromCircle, String source) {
        activity.startActivityForResult(new Intent(activity, TopicDetailActivity.class).putExtra("topicid", String.valueOf(topicId)).putExtra("topic_from_circle", fromCircle).putExtra("source", source), requestCode);
    }

    // 直接在fragment里面调用startActivity
    public static void startForResult(Fragment fragment, long topicId, int requestCode, boolean fromCircle, String source) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), TopicDetailActivity.class).putExtra("topicid", String.valueOf(topicId)).putExtra("topic_from_circle", fromCircle).putExtra("source", source), requestCode);

    }


    @Override
    protected void onActionClicked() {

        // With the share switch on, the first action shares; with it off, that icon holds sort or
        // retry instead.
        if (AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE)) {

            shareClick();
        } else {
            sortClick();
        }

    }

    @Override
    protected void onSecondActionClicked() {
        // The second icon always means sort or retry.
        sortClick();
    }

    /**
     * Shares through the half panel with the topic id, title, content, circle avatar and share
     * link; before the detail loads it shows a toast instead.
     */
    private void shareClick() {
        if (mTopicInfo != null) {
            HSShareHammer.instance.shareHalfPanel(this, getString(R.string.league_share_half_panel_title), String.valueOf(mTopicInfo.getId()), "post", mTopicInfo.getTitle(), mTopicInfo.getContent(), mTopicInfo.getCircleInfo().getAvatarUrl(), mTopicInfo.getShareLink());
        } else {
            ToastUtils.show(AppEnvironment.getInstance().getContext(), getString(R.string.no_content_to_share));
        }
    }

    /**
     * The sort icon doubles as retry. After a network comment load it flips the order and reloads
     * from offset 0; otherwise showRefreshIcon has cleared the flag, and the tap reloads the
     * detail if none is shown, or else the first comment page.
     */
    private void sortClick() {
        if (mCommentInitFromNetSuccess) {
            mChangingOrder = true;
            changeOrder();
            getTopicComments(SwipeRefreshPageListView.LoadDataType.REFRESH, false);
        } else {
            if (mTopicInfo == null) {
                getTopicDetail();
            } else {
                getTopicComments(SwipeRefreshPageListView.LoadDataType.INIT, false);
            }
        }

    }

    private void initActionBar() {

        setTitle(R.string.forums_details);
        // 第一个参数是分享，第二个参数是排序
        setActionIcon(R.drawable.icon_share_light_green);
        setSecondActionIcon(R.drawable.topic_detail_comments_asc_order);
        // Sort stays disabled until a comment page shows at least two comments.
        setSecondActionIconEnable(false);
    }


    /**
     * Enables whichever icon holds sort or retry: the second with sharing on, the first with
     * sharing off.
     */
    private void setSecondActionIconEnable(boolean enable) {
        if (AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE)) {
            getHJActionBar().getSecondActionIcon().setEnabled(enable);
        } else {
            getHJActionBar().getActionIcon().setEnabled(enable);
        }
    }

    /**
     * Called after the first network comment page; from then on the icon sorts instead of
     * retrying.
     */
    private void showOrderIcon() {
        setSecondActionIcon(R.drawable.topic_detail_comments_asc_order);
        showIndeterminateProgress(false);
        mCommentInitFromNetSuccess = true;
    }

    /**
     * Turns the icon into an enabled retry button after a failed load; sortClick reads the cleared
     * flag to choose the retry path.
     */
    protected void showRefreshIcon() {
        setSecondActionIcon(R.drawable.icon_refresh);
        setSecondActionIconEnable(true);
        showIndeterminateProgress(false);
        mCommentInitFromNetSuccess = false;
    }

    @Override
    protected void setSecondActionIcon(int resId) {
        if (AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE)) {
            super.setSecondActionIcon(resId);
        } else {
            setActionIcon(resId);
        }
    }


    @Override
    protected void setSecondActionIcon(Drawable drawable) {
        if (AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE)) {
            super.setSecondActionIcon(drawable);
        } else {
            setActionIcon(drawable);
        }
    }

    @Override
    protected void setSecondActionIconVisible(boolean visible) {
        if (AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE)) {
            super.setSecondActionIconVisible(visible);
        } else {
            getHJActionBar().getActionIcon().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showIndeterminateProgress(boolean visible) {
        super.showIndeterminateProgress(visible);
        if (!AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE)) {
            // With sharing off, addRule with -1 (RelativeLayout.TRUE) pins the spinner to the
            // right edge, where the first icon sits.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getHJActionBar().getProgressBar().getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            getHJActionBar().getProgressBar().setLayoutParams(params);
        }
    }


    /**
     * Swaps the sort icon for the spinner while comments load, and back again.
     */
    protected void showLoadingComments(boolean visible) {
        showIndeterminateProgress(visible);
        setSecondActionIconVisible(!visible);
    }

    /**
     * Builds the list with the topic header, wires the click, paging and input callbacks, and
     * shows nothing until the first load.
     */
    private void initView() {

        mDataRequestView = (DataRequestView) findViewById(R.id.topic_detail_data_request_view);
        mDataRequestView.showStatus(LoadingStatus.STATUS_IDLE);
        mPullRefreshListView = (PageExpandableListView) findViewById(R.id.topic_detail_list);
        mExpandableListView = (ExpandableListView) mPullRefreshListView.getListView();

        // Must run before the listeners below, which use the bottom views it looks up.
        setupBottomToolsView();

        mInputView = (CustomInputView) findViewById(R.id.topic_detail_reply_post_view);
        mInputView.switchToRecordImageText();

        // The header is inflated without a parent and added as a list header, so it scrolls with
        // the list.
        mDetailHeader = LayoutInflater.from(this).inflate(R.layout.topic_detail_header, null);
        mDetailCircle = (TextView) mDetailHeader.findViewById(R.id.topic_detail_circle);
        mDetailCardName = (TextView) mDetailHeader.findViewById(R.id.topic_detail_card);
        setupTopSourceView();
        mTopicTitle = (TextView) mDetailHeader.findViewById(R.id.topic_detail_title);
        mExpandableListView.addHeaderView(mDetailHeader);
        mExpandableListView.setGroupIndicator(null);

        mPullRefreshListView.setGestureEnabled(false);
        mPullRefreshListView.setPageSize(COMMENTS_PAGE_SIZE);
        mExpandableListView.setChildDivider(getResources().getDrawable(R.drawable.white));
        mExpandableListView.setHeaderDividersEnabled(false);
        mExpandableListView.setDivider(getResources().getDrawable(R.drawable.divider));

        mDetailCircle.setVisibility(mFromCircle ? View.GONE : View.VISIBLE);


        mDataRequestView.setOnLoadingViewClickListener(this);
        mTopicComment.setOnClickListener(this);
        mTopicFav.setOnClickListener(this);
        mTopicLike.setOnClickListener(this);
        mDetailCircle.setOnClickListener(this);
        mPullRefreshListView.setLoadMoreListener(this);
        mPullRefreshListView.setInterceptTouchClickListener(this);

        // Group clicks are consumed, so tapping a comment never toggles its expansion.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }

        });

        mInputView.setCallback(this);

    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void setupTopSourceView() {

    }

    /**
     * Looks up the bottom bar views; a topic opened from a magazine hides the bar and makes it
     * unclickable.
     */
    protected void setupBottomToolsView() {
        mBottomDivider = findViewById(R.id.topic_bottom_divider);
        mTopicFav = (TextView) findViewById(R.id.topic_detail_fav);
        mTopicComment = (TextView) findViewById(R.id.topic_detail_comment);
        mTopicLike = (TextView) findViewById(R.id.topic_detail_like);
        mUGCView = findViewById(R.id.topic_detail_bottom);
        mUGCView.setClickable(!isComeFromMagazine());
        mUGCView.setVisibility(isComeFromMagazine() ? View.GONE : View.VISIBLE);
    }


    private void checkDialogNull() {
        // The dialog is created once and reused; each call restores the delete title, and every
        // caller sets its own right button (and any other title) before showing it.
        if (mDialog == null) {
            mDialog = new CommonAlertDialog(this);
            mDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.setTitle(R.string.confirm_delete_this);
    }

    protected void getTopicDetail() {
        mLoadDetailStatus = LoadDetailStatus.LOADING;
        showLoadingComments(true);
        // The loading view appears only while no topic is shown, so a retry over shown content
        // leaves that content on screen.
        CircleTopicApi.getTopicDetail(this, mTopicId, new LoadingRequestCallback<TopicResult>(this, mDataRequestView) {

            @Override
            public void onRequestStart() {
                if (mTopicInfo == null) {
                    super.onRequestStart();
                }
            }

            @Override
            public void onRequestSuccessFromCache(TopicResult data, int httpCode, boolean isCache) {
                super.onRequestSuccessFromCache(data, httpCode, isCache);
                mTopicInfo = data.getTopicInfo();
                getCircleStatus(isCache);
                // For a circle whose league type is not 2 the detail shows at once; for league
                // type 2 (a private circle) it waits for getCircleStatus, which may show an access
                // message instead.
                if (mTopicInfo.getCircleInfo().getLeagueType() != 2) {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                    handleAfterGetTopicDetail(isCache);
                }
            }

            @Override
            public boolean onRequestFail(TopicResult data, int httpCode) {
                // Every failure turns the sort icon into retry. With nothing shown, the base class
                // handles the failure view; with a topic shown, only the status monitor hears
                // about it and the content stays.
                showRefreshIcon();
                if (mTopicInfo == null) {
                    super.onRequestFail(data, httpCode);
                } else {
                    if (getApiStatusMonitor() != null) {
                        getApiStatusMonitor().onStatusChanged(data, httpCode);
                    }
                }
                return true;
            }

        });
    }

    protected void handleAfterGetTopicDetail(boolean isCache) {
        // Order matters: showDetail builds mTopicDetail, which the comment result places at index
        // 0, and the topic images go into mImageList first so mDetailImageCount marks where
        // comment images begin.
        showDetail(isCache);
        mImageList = new ArrayList<ZoomImage>();
        if (mTopicInfo.getImages() != null) {
            for (ContentExtImage image : mTopicInfo.getContentExt().getImages()) {
                ZoomImage zoomImage = new ZoomImage();
                zoomImage.setUrl(image.getImageUrl());
                mImageList.add(zoomImage);
            }
        }
        mDetailImageCount = mImageList.size();
        getTopicUGC(isCache);
        getTopicComments(SwipeRefreshPageListView.LoadDataType.INIT, isCache);
    }

    /**
     * Loads the circle's membership from the same source as the detail. For a private circle,
     * status 0 shows an access message in place of content and any other status renders the
     * detail; other circle types were already rendered, so for them the callback only stores the
     * status.
     */
    protected void getCircleStatus(final boolean isCache) {

        CircleStatusCache.getInstance().loadStatus(mTopicInfo.getCircleInfo().getId(), new CircleStatusCache.StatusCallback() {

            @Override
            public void onStatusLoaded(CircleStatus circleStatus, boolean isFromCache) {
                mCircleStatus = circleStatus;
                // 当状态未加入并且是私密圈子，就显示失败页
                if (mCircleStatus.getStatus() == 0 && mTopicInfo.getCircleInfo().getLeagueType() == 2) {
                    mDataRequestView.showStatusWithMessage(LoadingStatus.STATUS_NO_DATA, getString(R.string.can_not_access_circle));
                } else if (mTopicInfo.getCircleInfo().getLeagueType() == 2) {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                    handleAfterGetTopicDetail(isFromCache);
                }


            }
        }, isCache ? HSAPIGetRequest.RequestType.CACHE_ONLY : HSAPIGetRequest.RequestType.NET_ONLY);
    }

    /**
     * Loads favourite, like and reply state; on success the bottom bar and any reply-gated content
     * are redrawn.
     */
    private void getTopicUGC(boolean isCache) {

        CircleTopicApi.getTopicUgc(this, mTopicId, new HSAPICallback<TopicUGCResult>() {

            @Override
            public void onRequestSuccessFromCache(TopicUGCResult data, int httpCode, boolean isCache) {
                super.onRequestSuccessFromCache(data, httpCode, isCache);
                mTopicUGC = data.getTopicUGC();
                refreshTopicUGC();
            }

            @Override
            public boolean onRequestFail(TopicUGCResult data, int httpCode) {
                super.onRequestFail(data, httpCode);
                // 失败时使用默认的UGC信息
                if (mTopicUGC == null) {
                    mTopicUGC = new TopicUGC();
                    refreshTopicUGC();
                }
                return true;
            }

        }, isCache ? HSAPIGetRequest.RequestType.CACHE_ONLY : HSAPIGetRequest.RequestType.NET_ONLY);

    }

    /**
     * Loads one page of comments. INIT and REFRESH start at offset 0 and replace the list;
     * LOAD_MORE appends after what is loaded.
     */
    private void getTopicComments(final SwipeRefreshPageListView.LoadDataType type, boolean isFromCache) {

        // 不是从缓存中拉取的数据
        if (!isFromCache && type == SwipeRefreshPageListView.LoadDataType.INIT) {
            showLoadingComments(true);
        }

        int start = 0;
        switch (type) {
            case REFRESH:
                break;
            case LOAD_MORE:
                // The list also holds the topic entry, so the loaded count less one is the number
                // of comments loaded; e.g. the topic plus 10 comments gives 11 and start 10.
                start = mPullRefreshListView.getLoadedCount() - 1;
                break;
            case INIT:
                break;
        }


        CircleTopicApi.getTopicCommentList(this, start, mPullRefreshListView.getPageSize(),
                mTopicId, 3, mOrderType, new HSAPICallback<TopicCommentListResult>() {

                    @Override
                    public void onRequestSuccessFromCache(TopicCommentListResult data, int httpCode, boolean isCache) {
                        super.onRequestSuccessFromCache(data, httpCode, isCache);

                        List<TopicComment> topicComments = data.getDatas();
                        List<TopicDetailModel> topicDetailList = new ArrayList<TopicDetailModel>();
                        for (TopicComment tc : topicComments) {
                            topicDetailList.add(getTopicDetailModel(tc));
                        }
                        //如果是调整顺序，删除之前保存的图片列表，重新添加
                        if (type == SwipeRefreshPageListView.LoadDataType.REFRESH) {
                            // The sublist is copied into a new list, so later additions do not
                            // write through a view of the old one.
                            mImageList = new ArrayList<ZoomImage>(mImageList.subList(0, mDetailImageCount));
                        }
                        // 顺序敏感！！！
                        switch (type) {

                            // INIT falls through into REFRESH on purpose: both rebuild the list as
                            // topic entry plus this page, and INIT only adds the switch to the
                            // sort icon after a network result.
                            case INIT:
                                if (!isCache) {
                                    showOrderIcon();
                                }
                            case REFRESH:
                                mTopicDetailList.clear();
                                mTopicDetailList.add(mTopicDetail);
                                mTopicDetailList.addAll(topicDetailList);
                                // The total counts the topic entry too; e.g. 25 comments give 26.
                                mPullRefreshListView.setItems(mTopicDetailList, data.getTotalCount() + 1);
                                // 区别于加载更多时候的，需要把新的最近的评论图片插入到相应位置
                                for (TopicComment topicComment : data.getDatas()) {
                                    if (topicComment.getMainComment() != null) {
                                        addImages(topicComment.getMainComment().getContentExt().getImages());
                                    }
                                }
                                // Sorting is enabled only when this page holds two or more
                                // comments.
                                setSecondActionIconEnable(data.getDatas().size() > 1);
                                break;
                            case LOAD_MORE:
                                if (!mPullRefreshListView.isLastPage()) {
                                    for (TopicComment topicComment : data.getDatas()) {
                                        addImages(topicComment.getMainComment().getContentExt().getImages());
                                    }
                                }
                                mPullRefreshListView.appendItems(topicDetailList);
                                break;
                        }
                        mPullRefreshListView.refreshList();

                        // Reached only after a successful sort, so the icon and toast match the
                        // order just requested.
                        if (mChangingOrder) {
                            changeOrderItem();
                            // 换序之后滚动到第一条评论
                            mExpandableListView.setSelectedGroup(1);
                        }


                        //第一次进来的时候，如果用户点击了评论，将滑动到评论部分
                        if (type != SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                            // Group 1 is the first comment; a cached result keeps the flag so the
                            // network result scrolls again.
                            if (mShowCommentsDirectly && mTopicDetailList.size() > 1) {
                                mExpandableListView.setSelectedGroup(1);
                                if (!isCache) {
                                    mShowCommentsDirectly = false;
                                }
                            }
                        }

                    }

                    @Override
                    public boolean onRequestFail(TopicCommentListResult data, int httpCode) {
                        super.onRequestFail(data, httpCode);
                        // Each load type undoes its own UI: INIT offers retry, REFRESH disables
                        // sort, and LOAD_MORE ends the footer's loading state.
                        switch (type) {
                            case INIT:
                                showRefreshIcon();
                                break;
                            case REFRESH:
                                setSecondActionIconEnable(false);
                                break;
                            case LOAD_MORE:
                                mPullRefreshListView.finishLoadMore(true, false);
                                break;

                        }


                        // Flipping mOrderType back restores the order the list still shows; the
                        // flag is cleared first so changeOrder re-enables the button.
                        if (mChangingOrder) {
                            mChangingOrder = false;
                            changeOrder();
                        }


                        return true;
                    }

                    @Override
                    public void onRequestFinish() {
                        // Marks the page loaded and calls the updateButtonStatus hook.
                        mLoadDetailStatus = LoadDetailStatus.FINISH;
                        updateButtonStatus();
                        super.onRequestFinish();
                    }
                }, isFromCache ? HSAPIGetRequest.RequestType.CACHE_ONLY : HSAPIGetRequest.RequestType.NET_ONLY);
    }

    /**
     * Hook for subclasses once comment loading ends; empty here.
     */
    protected void updateButtonStatus() {

    }

    /**
     * Appends one zoom image per URL, in list order; a null list adds nothing.
     */
    private void addImages(List<ContentExtImage> images) {
        if (images != null) {
            for (ContentExtImage image : images) {
                ZoomImage zoomImage = new ZoomImage();
                zoomImage.setUrl(image.getImageUrl());
                mImageList.add(zoomImage);
            }
        }

    }

    /**
     * Sets the icon for the current order and, while a sort is in progress, toasts it; then ends
     * the sort.
     */
    private void changeOrderItem() {
        if (mOrderType == 1) {
            setSecondActionIcon(R.drawable.topic_detail_comments_desc_order);
            if (mChangingOrder) {
                ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.change_order_desc);
            }
        } else if (mOrderType == 0) {
            setSecondActionIcon(R.drawable.topic_detail_comments_asc_order);
            if (mChangingOrder) {
                ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.change_order_asc);
            }
        }
        mChangingOrder = false;
    }

    /**
     * Flips 0 and 1 and logs the new order; any other value is left as it is. The button is
     * disabled while a sort runs and enabled again when it is undone.
     */
    private void changeOrder() {
        if (mOrderType == 0) {
            mOrderType = 1;
            EventTracker.INSTANCE.start(this, "society_topic_sort").addParam("status", "Reverse").commitEvent();
        } else if (mOrderType == 1) {
            mOrderType = 0;
            EventTracker.INSTANCE.start(this, "society_topic_sort").addParam("status", "normal").commitEvent();
        }
        //排序时禁用按钮
        setSecondActionIconEnable(!mChangingOrder);
    }

    /**
     * Renders the header and rebuilds the topic entry. Only the circle name after the prefix is
     * coloured; e.g. a 3-character prefix and a 5-character name colour characters 3 to 8.
     */
    private void showDetail(boolean isCache) {

        String fromCircle = getString(R.string.topic_from);
        Spannable sp = new SpannableString(fromCircle + mTopicInfo.getCircleInfo().getName());
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), fromCircle.length(), sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mDetailCircle.setText(sp);
        mTopicTitle.setText(mTopicInfo.getTitle());
        mTopicDetail = new TopicDetailModel();
        mTopicDetail.setTopicInfo(mTopicInfo);
        // Each line of the topic is parsed into rich-text items with the topic's attachments; the
        // flag passed is whether the current user posted the topic.
        List<String> paragraphs = CircleRichTextParser.splitLines(mTopicInfo.getContent());
        List<RichTextItemModel> dataList = new ArrayList<RichTextItemModel>();
        for (String paragraph : paragraphs) {
            RichContentInfo richContentInfo = new RichContentInfo();
            richContentInfo.setContent(paragraph);
            richContentInfo.setContentExt(mTopicInfo.getContentExt());
            dataList.addAll(CircleRichTextParser.parseItems(richContentInfo, TopicPermissionUtil.isTopicPoster(mTopicInfo)));
        }
        for (RichTextItemModel item : dataList) {
            Logger.log(TAG, item.toString());
        }
        mTopicDetail.setSubList(dataList);
        // With comments already loaded, the topic entry replaces index 0, so a cache-then-network
        // reload keeps them.
        if (ListUtils.isEmpty(mTopicDetailList)) {
            mTopicDetailList = new ArrayList<TopicDetailModel>();
            mTopicDetailList.add(mTopicDetail);
        } else {
            mTopicDetailList.remove(0);
            mTopicDetailList.add(0, mTopicDetail);
        }
        // The adapter is built here only when none exists; later calls only reset the items.
        if (mAdapter == null) {
            mAdapter = new TopicDetailAdapter(this, mTopicDetailList);
            mPullRefreshListView.setAdapter(mAdapter);
            ((TopicDetailAdapter) mAdapter).setItemListener(this);
        }
        refreshData();

    }

    /**
     * Shows the bottom bar, redraws its three counters, then may reveal reply-gated text.
     */
    private void refreshTopicUGC() {
        mUGCView.setVisibility(View.VISIBLE);
        refreshFav();
        refreshCommentCount();
        refreshLike();

        showNeedReplyContent();
    }

    /**
     * Icon, label and text colour all follow the favourite flag.
     */
    protected void refreshFav() {
        Drawable drawable = getResources().getDrawable(mTopicUGC.isFavorite() ? R.drawable.icon_fav_active : R.drawable.icon_fav_green);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTopicFav.setCompoundDrawables(drawable, null, null, null);
        mTopicFav.setText(mTopicUGC.isFavorite() ? R.string.already_favorited : R.string.favorite);
        mTopicFav.setTextColor(getResources().getColor(mTopicUGC.isFavorite() ? R.color.theme_color : R.color.sub_title_color));
    }

    private void refreshCommentCount() {
        mTopicComment.setText(String.valueOf(mTopicUGC.getReplyCount()));
    }

    protected void refreshLike() {
        mTopicLike.setText(String.valueOf(mTopicUGC.getLikeCount()));
        Drawable drawable = getResources().getDrawable(mTopicUGC.isLike() ? R.drawable.icon_like_active : R.drawable.icon_like_green);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTopicLike.setCompoundDrawables(drawable, null, null, null);
    }

    private void showNeedReplyContent() {
        // Once a non-poster has replied, a topic containing the reply marker is parsed again with
        // the flag set to true, the value a poster already gets in showDetail, and the list is
        // refreshed.
        if (mTopicUGC.isReply() && mTopicDetail != null && mTopicInfo.getContent().contains("!--REPLY#") && !TopicPermissionUtil.isTopicPoster(mTopicInfo)) {

            List<String> paragraphs = CircleRichTextParser.splitLines(mTopicInfo.getContent());
            List<RichTextItemModel> dataList = new ArrayList<RichTextItemModel>();
            for (String paragraph : paragraphs) {
                RichContentInfo richContentInfo = new RichContentInfo();
                richContentInfo.setContent(paragraph);
                richContentInfo.setContentExt(mTopicInfo.getContentExt());
                dataList.addAll(CircleRichTextParser.parseItems(richContentInfo, true));
            }
            mTopicDetail.setSubList(dataList);
            refreshData();
        }
    }

    private void refreshData() {
        // Keeps the current total, at least 1 so the topic entry alone still counts; e.g. before
        // comments load it passes 1, after a 25-comment load it passes 26 again.
        int page = mPullRefreshListView.getTotalCount() > 1 ? mPullRefreshListView.getTotalCount() : 1;
        mPullRefreshListView.setItems(mTopicDetailList, page);
    }

    /**
     * Posts a top-level comment with text, voice, images and anonymity; parent id and reply id are
     * both 0.
     */
    private void postComments() {
        CircleTopicApi.addTopicComment(0, mTopicId, 0, mInputModel.getInputText(), mInputModel.getRecordVoicePath(), mInputModel.getVoiceSize(), mInputModel.getImageFilePaths(), AccountManager.INSTANCE.getUserToken(), mInputModel.isAnonymous(), new RequestCallback(this) {

            @Override
            public boolean onRequestFail(AbsRequestData data, int httpCode) {
                return handleCommentFail((CommentInfoResult) data, httpCode);
            }

            @Override
            public void onRequestSuccess(AbsRequestData data, int httpCode) {
                handleCommentSuccess((CommentInfoResult) data, httpCode);
            }

            public void handleCommentSuccess(CommentInfoResult data, int httpCode) {
                Toast.makeText(TopicDetailActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                showCommentInput(false);
                mInputView.reset();
                // The new comment is added locally only where it would show: in ascending order
                // when the last page is loaded or there are no comments yet, or in descending
                // order where it goes on top. Otherwise only the total grows, so paging later
                // reaches it.
                if (mOrderType == 0 && (mPullRefreshListView.isLastPage() || mPullRefreshListView.getTotalCount() == 1) || mOrderType == 1) {
                    TopicComment tc = new TopicComment();
                    tc.setMainComment(data.getCommentInfo());
                    List<ZoomImage> images = new ArrayList<ZoomImage>();
                    if (data.getCommentInfo().getContentExt().getImages() != null) {
                        for (ContentExtImage image : data.getCommentInfo().getContentExt().getImages()) {
                            ZoomImage zoomImage = new ZoomImage();
                            zoomImage.setUrl(image.getImageUrl());
                            images.add(zoomImage);
                        }
                    }
                    if (mOrderType == 0) {
                        if (mTopicDetailList.size() > 1) {
                            // Floor follows the last shown group; e.g. a last floor of 7 gives 8.
                            tc.setFloor(((TopicDetailAdapter) mExpandableListView.getExpandableListAdapter()).getLevelItem(mExpandableListView.getExpandableListAdapter().getGroupCount() - 1).getTopicComment().getFloor() + 1);
                        } else {
                            tc.setFloor(1);
                        }
                        mPullRefreshListView.addItem(getTopicDetailModel(tc));
                        mPullRefreshListView.refreshFooter();

                        if (!ListUtils.isEmpty(images)) {
                            mImageList.addAll(images);
                        }


                    } else {
                        // In descending order the new comment goes to group 1, just below the
                        // topic, one floor above the comment it pushes down.
                        tc.setFloor(((TopicDetailAdapter) mExpandableListView.getExpandableListAdapter()).getLevelItem(1).getTopicComment().getFloor() + 1);
                        mPullRefreshListView.insertItem(1, getTopicDetailModel(tc));
                        mPullRefreshListView.refreshFooter();
                        // 插入在话题正文图片之后
                        if (!ListUtils.isEmpty(images)) {
                            mImageList.addAll(mDetailImageCount, images);
                        }
                    }

                    //滑动到新评论
                    mPullRefreshListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Scrolls after 500 ms to the new comment: the last group in ascending
                            // order, group 1 in descending.
                            mExpandableListView.setSelectedGroup(mOrderType == 0 ? mExpandableListView.getExpandableListAdapter().getGroupCount() - 1 : 1);
                        }
                    }, 500);

                } else {
                    // 未加载到末尾时只增加总数
                    mPullRefreshListView.setTotalCount(mPullRefreshListView.getTotalCount() + 1);
                }
                changeCommentsCount(true);
                mChangeContent = true;
                // A first reply unlocks reply-gated content at once; if UGC state is missing it is
                // fetched from the network.
                if (mTopicUGC != null && !mTopicUGC.isReply()) {
                    mTopicUGC.setReply(true);
                    showNeedReplyContent();
                } else if (mTopicUGC == null) {
                    getTopicUGC(false);
                }

                // Topic entry plus at least two comments enables sort.
                setSecondActionIconEnable(mTopicDetailList.size() > 2);
                EventTracker.INSTANCE.start(TopicDetailActivity.this, "society_topic_reply_post_result").addParam("result", "success").addParam("element", ContentTypeResolver.resolveContentType(mInputModel)).addParam("type", "reply").commitEvent();
                mInputView.resetSending();
            }

            public boolean handleCommentFail(CommentInfoResult data, int httpCode) {
                EventTracker.INSTANCE.start(TopicDetailActivity.this, "society_topic_reply_post_result").addParam("result", "fail").addParam("element", ContentTypeResolver.resolveContentType(mInputModel)).addParam("type", "reply").addParam("return_code", String.valueOf(httpCode)).commitEvent();
                mInputView.resetSending();
                return super.onRequestFail(data, httpCode);
            }
        });
    }

    private void changeCommentsCount(boolean add) {
        changeCommentsCount(add, 1);
    }

    private void changeCommentsCount(boolean add, int count) {
        mTopicUGC.setReplyCount(mTopicUGC.getReplyCount() + (add ? count : -count));
        mTopicComment.setText(String.valueOf(mTopicUGC.getReplyCount()));
    }


    private void postGradeComment() {
        // Replies under a comment: the parent is that comment's id and replyToId the answered
        // reply or 0; only text is sent.
        final long replyToId = mReplyedGradeCommentInfo != null ? mReplyedGradeCommentInfo.getId() : 0;
        final TopicComment topicComment = mAdapter.getLevelItem(mGradeCommentPosition).getTopicComment();
        CircleTopicApi.addTopicComment(topicComment.getMainComment().getId(), mTopicId, replyToId, mInputModel.getInputText(), "", 0, new ArrayList<String>(), AccountManager.INSTANCE.getUserToken(), mInputModel.isAnonymous(), new RequestCallback(this) {

            @Override
            public boolean onRequestFail(AbsRequestData data, int httpCode) {
                return handleGradeCommentFail((CommentInfoResult) data, httpCode);
            }

            @Override
            public void onRequestSuccess(AbsRequestData data, int httpCode) {
                handleGradeCommentSuccess((CommentInfoResult) data, httpCode);
            }

            public void handleGradeCommentSuccess(CommentInfoResult data, int httpCode) {
                Toast.makeText(TopicDetailActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                mInputView.reset();
                //收回输入框
                showCustomInput(false);
                // The parent's reply count and reply list are updated in place, and the topic
                // total rises by one.
                topicComment.getMainComment().setReplyCount(topicComment.getMainComment().getReplyCount() + 1);
                topicComment.getSecondaryComments().add(data.getCommentInfo());
                mPullRefreshListView.refreshList();

                changeCommentsCount(true);

                // The target is cleared, so the next send goes to the top-level path unless a new
                // target is chosen.
                mGradeCommentPosition = 0;
                mReplyedGradeCommentInfo = null;
                EventTracker.INSTANCE.start(TopicDetailActivity.this, "society_topic_reply_post_result").addParam("result", "success").addParam("element", ContentTypeResolver.resolveContentType(mInputModel)).addParam("type", "2reply").commitEvent();
                mInputView.resetSending();
            }

            public boolean handleGradeCommentFail(CommentInfoResult data, int httpCode) {
                EventTracker.INSTANCE.start(TopicDetailActivity.this, "society_topic_reply_post_result").addParam("result", "fail").addParam("element", ContentTypeResolver.resolveContentType(mInputModel)).addParam("type", "2reply").addParam("return_code", String.valueOf(httpCode)).commitEvent();
                mInputView.resetSending();
                return super.onRequestFail(data, httpCode);
            }
        });
    }

    private void deleteTopic() {
        // 删除论坛
        CircleTopicApi.removeTopic(mTopicId, AccountManager.INSTANCE.getUserToken(), new RequestCallback(this) {
            @Override
            public void onRequestSuccess(AbsRequestData data, int httpCode) {
                handleTopicDeleted((BooleanRequestData) data, httpCode);
            }

            public void handleTopicDeleted(BooleanRequestData data, int httpCode) {
                Toast.makeText(TopicDetailActivity.this, R.string.remove_topic_success, Toast.LENGTH_SHORT).show();
                // Marks the change so finishSelf returns RESULT_OK to the opener.
                mChangeContent = true;
                finishSelf();

            }
        });
    }

    private void finishSelf() {
        // Returns RESULT_OK only when something changed; otherwise the default result is left.
        if (mChangeContent) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void deleteComment(final int position) {
        final TopicDetailModel item = mAdapter.getLevelItem(position);
        final CommentInfo info = item.getTopicComment().getMainComment();


        // Deletes a top-level comment, type 1 in the request; the captured item and info stay
        // valid even if the list moves meanwhile.
        CircleTopicApi.removeTopicComment(info.getId(), 1, AccountManager.INSTANCE.getUserToken(), new RequestCallback(this) {
            @Override
            public void onRequestSuccess(AbsRequestData data, int httpCode) {
                handleCommentDeleted((BooleanRequestData) data, httpCode);
            }

            public void handleCommentDeleted(BooleanRequestData data, int httpCode) {
                // The item captured when the delete was sent is removed, wherever it is now.
                mAdapter.getLevelItems().remove(item);

                mPullRefreshListView.refreshList();
                // The total drops by the comment and its replies; e.g. a comment with 4 replies
                // removes 5.
                changeCommentsCount(false, info.getReplyCount() + 1);
                mChangeContent = true;
                setSecondActionIconEnable(mTopicDetailList.size() > 2);

            }
        });
    }

    /**
     * Deletes one reply, type 2 in the request; on success the reply leaves its parent, and the
     * parent's count and the topic total drop by one each.
     */
    private void deleteGradeComment(final int groupPosition, final int childPosition) {

        final TopicComment topicComment = mAdapter.getLevelItem(groupPosition).getTopicComment();
        final CommentInfo reply = topicComment.getSecondaryComments().get(childPosition);

        CircleTopicApi.removeTopicComment(reply.getId(), 2, AccountManager.INSTANCE.getUserToken(), new RequestCallback(this) {
            @Override
            public void onRequestSuccess(AbsRequestData data, int httpCode) {
                handleGradeCommentDeleted((BooleanRequestData) data, httpCode);
            }

            public void handleGradeCommentDeleted(BooleanRequestData data, int httpCode) {
                topicComment.getSecondaryComments().remove(reply);
                CommentInfo info = topicComment.getMainComment();
                info.setReplyCount(info.getReplyCount() - 1);

                mPullRefreshListView.refreshList();
                mChangeContent = true;
                changeCommentsCount(false);
            }
        });
    }

    protected void favTopic() {
        // Shows the loading dialog, then adds or removes the favourite by current state; success
        // flips the local flag, and the finish step dismisses the dialog.
        LoadingDialogManager.getInstance().show(this);
        if (!mTopicUGC.isFavorite()) {
            UserApi.addFavorite(mTopicId, mTopicInfo.getCircleInfo().getId(), "circleTopic", AccountManager.INSTANCE.getUserToken(), new RequestCallback(this) {
                @Override
                public boolean onRequestFail(AbsRequestData data, int httpCode) {
                    return handleFavFail((BooleanRequestData) data, httpCode);
                }

                @Override
                public void onRequestSuccess(AbsRequestData data, int httpCode) {
                    handleFavSuccess((BooleanRequestData) data, httpCode);
                }

                public void handleFavSuccess(BooleanRequestData data, int httpCode) {
                    ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.favorite_success);
                    mTopicUGC.toggleFavState();
                    refreshFav();
                    mChangeContent = true;
                    EventTracker.INSTANCE.start(TopicDetailActivity.this, "society_topic_favourite_result").addParam("result", "success").addParam("topicid", String.valueOf(mTopicId)).commitEvent();
                }

                public boolean handleFavFail(BooleanRequestData data, int httpCode) {
                    super.onRequestFail(data, httpCode);
                    EventTracker.INSTANCE.start(TopicDetailActivity.this, "society_topic_favourite_result").addParam("result", "fail").addParam("return_code", String.valueOf(data.getCode())).addParam("topicid", String.valueOf(mTopicId)).commitEvent();
                    return true;
                }

                @Override
                public void onRequestFinish() {
                    super.onRequestFinish();
                    // Adds the circle and topic ids to the tracker's current event and commits it.
                    EventTracker.INSTANCE.addParam("societyid", String.valueOf(mTopicInfo.getCircleInfo().getId())).addParam("topicid", String.valueOf(mTopicInfo.getId())).commitEvent();
                    LoadingDialogManager.getInstance().forceDismiss();
                }
            });
        } else {
            UserApi.removeFavorite(mTopicId, "circleTopic", AccountManager.INSTANCE.getUserToken(), new RequestCallback(this) {
                @Override
                public boolean onRequestFail(AbsRequestData data, int httpCode) {
                    return handleFavRemoveFail((BooleanRequestData) data, httpCode);
                }

                @Override
                public void onRequestSuccess(AbsRequestData data, int httpCode) {
                    handleFavRemoveSuccess((BooleanRequestData) data, httpCode);
                }

                public void handleFavRemoveSuccess(BooleanRequestData data, int httpCode) {
                    ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.cancel_favorite_success);
                    mTopicUGC.toggleFavState();
                    refreshFav();
                    mChangeContent = true;
                    EventTracker.INSTANCE.start(TopicDetailActivity.this, "society_topic_favourite_remove_result").addParam("result", "success");
                }

                public boolean handleFavRemoveFail(BooleanRequestData data, int httpCode) {
                    super.onRequestFail(data, httpCode);
                    EventTracker.INSTANCE.start(TopicDetailActivity.this, "society_topic_favourite_remove_result").addParam("result", "fail").addParam("return_code", String.valueOf(data.getCode()));
                    return true;
                }

                @Override
                public void onRequestFinish() {
                    super.onRequestFinish();
                    // In this path the success and fail handlers start their event without
                    // committing it, so this step is what commits it.
                    EventTracker.INSTANCE.addParam("societyid", String.valueOf(mTopicInfo.getCircleInfo().getId())).addParam("topicid", String.valueOf(mTopicInfo.getId())).commitEvent();
                    LoadingDialogManager.getInstance().forceDismiss();
                }
            });
        }
    }


    /**
     * Likes or unlikes by current state; the caller checks login. Only success is handled, so
     * after a failure the counter stays as it was.
     */
    protected void likeTopic() {

        if (!mTopicUGC.isLike()) {

            UserApi.addLike(mTopicId, "circleTopic", AccountManager.INSTANCE.getUserToken(), new HSAPICallback() {
                @Override
                public void onRequestSuccess(AbsRequestData data, int httpCode) {
                    handleLikeSuccess((BooleanRequestData) data, httpCode);
                }

                public void handleLikeSuccess(BooleanRequestData data, int httpCode) {
                    ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.like_success);
                    // The count changes before the flag flips, and refreshLike redraws both.
                    mTopicUGC.increaseLikeCount();
                    mTopicUGC.toggleLikeState();
                    refreshLike();
                    mChangeContent = true;
                }
            });
        } else {
            UserApi.removeLike(mTopicId, "circleTopic", AccountManager.INSTANCE.getUserToken(), new HSAPICallback() {
                @Override
                public void onRequestSuccess(AbsRequestData data, int httpCode) {
                    handleUnlikeSuccess((BooleanRequestData) data, httpCode);
                }

                public void handleUnlikeSuccess(BooleanRequestData data, int httpCode) {
                    ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.cancel_like_success);
                    mTopicUGC.decreaseLikeCount();
                    mTopicUGC.toggleLikeState();
                    refreshLike();
                    mChangeContent = true;
                }
            });
        }
    }


    /**
     * Likes a comment and writes the new count straight into the tapped view; there is no unlike
     * path here.
     */
    protected void likeComment(final int position, final TextView comment) {
        final CommentInfo comm = mAdapter.getLevelItem(position).getTopicComment().getMainComment();

        UserApi.addLike(comm.getId(), "topicComment", AccountManager.INSTANCE.getUserToken(), new RequestCallback(this) {
            @Override
            public void onRequestSuccess(AbsRequestData data, int httpCode) {
                handleLikeCommentSuccess((BooleanRequestData) data, httpCode);
            }

            public void handleLikeCommentSuccess(BooleanRequestData data, int httpCode) {
                ToastUtils.show(TopicDetailActivity.this, R.string.like_success);
                comm.setLikeCount(comm.getLikeCount() + 1);
                comment.setText(String.valueOf(comm.getLikeCount()));
            }
        });
    }

    protected void showCommentInput(boolean show) {

        // Coming from a reply draft, the draft is cleared and the target reset to the topic, so a
        // half-written top-level comment survives closing and reopening.
        if (InputType.COMMENT != mInputType) {
            mInputView.reset();
            mInputType = InputType.COMMENT;
            mGradeCommentPosition = 0;
            mReplyedGradeCommentInfo = null;
        }
        mInputView.switchToRecordImageText();
        mInputView.clearMaxLength();
        showCustomInput(show);

    }

    /**
     * Reply input: text and emoji only, at most 250 characters.
     */
    protected void showGradeCommentInput(boolean show) {

        mInputView.switchToTextFace();
        mInputView.setMaxLength(250);
        showCustomInput(show);
    }


    protected void showCustomInput(boolean show) {
        // While open, the bottom divider hides and the list intercepts touches, so a tap on the
        // list closes the input through onInterceptTouchClick.
        mInputView.setVisibility(show ? View.VISIBLE : View.GONE);
        mBottomDivider.setVisibility(show ? View.GONE : View.VISIBLE);
        mPullRefreshListView.setInterceptEnabled(show);
        if (show) {
            mInputView.showTextInput();
        }
    }

    @Override
    public void onInputFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onTextInputChanged(String text) {
    }

    @Override
    public void onInputDone(CommentInput inputModel) {
        // Checks run in order: empty input, login, then circle membership when the circle needs
        // review. Each early exit calls resetSending so the box can send again.
        LoadingDialogManager.getInstance().forceDismiss();
        if (inputModel == null || inputModel.isEmpty()) {
            Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
            mInputView.resetSending();
            return;
        }
        mInputModel = inputModel;
        if (!AccountManager.INSTANCE.checkLogin(TopicDetailActivity.this, true, false)) {
            mInputView.resetSending();
            return;
        }
        if (mTopicInfo.getCircleInfo().isNeedReview()) {
            // Only statuses 0, 1 and 2 are handled; any other value neither posts nor resets
            // sending.
            switch (mCircleStatus.getStatus()) {
                // 未加入圈子
                case 0:
                    mInputView.resetSending();
                    checkDialogNull();
                    mDialog.setTitle(R.string.join_in_circle_first);
                    if (mTopicInfo.getCircleInfo().isNeedReview()) {
                        mDialog.setRightButton(R.string.apply_in, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ApplyJoiningCircleActivity.startForResult(TopicDetailActivity.this, mTopicInfo.getCircleInfo().getId(), 0);
                                mDialog.dismiss();
                            }
                        });
                    }
                    mInputView.resetSending();
                    mDialog.show();
                    break;
                // 已加入圈子
                case 1:
                    startPostComment();
                    break;
                // 审核中
                case 2:
                    ToastUtils.show(this, R.string.verifing_please_wait);
                    mInputView.resetSending();
                    break;

            }
        } else {
            startPostComment();
        }

    }

    private void startPostComment() {
        // A group position above 0 means a comment is targeted; 0 means the topic.
        if (mGradeCommentPosition > 0) {
            postGradeComment();
        } else {
            postComments();

        }
    }


    @Override
    public void onUploadMediaStart() {
        LoadingDialogManager.getInstance().show(this);
    }

    @Override
    public void onUploadMediaFail(String errorTip) {
        LoadingDialogManager.getInstance().forceDismiss();
    }

    @Override
    public void onSendCancel() {

    }

    @Override
    public void onDelete() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled. Code 200 is the reply page opened in
        // OnTopicDetailSubItemClick, which set mIntoPosition to the comment being viewed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    if (data != null) {
                        GradeCommentsModified modifiedList = (GradeCommentsModified) data.getExtras()
                                .getSerializable("gradeCommentModifyList");
                        handleGradeCommentModified(mAdapter.getLevelItem(mIntoPosition).getTopicComment(), modifiedList);
                    }
                    break;
                case CustomInputView.REQUEST_TAKE_PHOTO:
                    // The photo path comes from TextHelper, not from the intent, so data may be
                    // null here.
                    String imageUrl = TextHelper.getImagePath();
                    mInputView.addImage(imageUrl);
                    break;
                case CustomInputView.REQUEST_SELECT_IMAGES:
                    if (data != null) {
                        ArrayList list = (ArrayList) data.getExtras()
                                .getSerializable("bundle_fragment_search_circle_history");
                        mInputView.setImages(list);
                    }
                    break;
            }

        }
    }

    /**
     * Applies changes made on the reply page. A comment modification removes the comment group and
     * lowers the total by its reported count. Otherwise like actions 0 and 1 add or remove one
     * like, and a reply change replaces the shown replies and the reply count.
     */
    protected void handleGradeCommentModified(TopicComment topicComment, GradeCommentsModified modifiedList) {
        if (modifiedList.getCommentModify() != null) {// 删除楼中楼
            mTopicDetailList.remove(mIntoPosition);
            mPullRefreshListView.refreshList();
            changeCommentsCount(false, modifiedList.getCommentModify().getCommentCount());
        } else {// 点赞或楼中楼变动
            if (modifiedList.getFavModify() != null) {
                switch (modifiedList.getFavModify().getAction()) {
                    case 0:
                        topicComment.getMainComment().setLikeCount(topicComment.getMainComment().getLikeCount() + 1);
                        break;
                    case 1:
                        topicComment.getMainComment().setLikeCount(topicComment.getMainComment().getLikeCount() - 1);
                        break;
                }
            }
            if (modifiedList.getGradeCommentModify() != null) {
                topicComment.getSecondaryComments().clear();
                topicComment.getSecondaryComments().addAll(modifiedList.getGradeCommentModify().getTopComments());
                topicComment.getMainComment().setReplyCount(modifiedList.getGradeCommentModify().getCommentCount());
            }
            mPullRefreshListView.refreshList();
        }
    }

    // 删除帖子
    private void confirmDeleteTopic() {

        // Reuses the shared dialog; its right button now deletes the topic.
        checkDialogNull();
        mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteTopic();
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    // 删除回复
    private void confirmDeleteComment(final int position) {
        // Same dialog, with the right button bound to this comment's position.
        checkDialogNull();
        mDialog.setRightButton(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteComment(position);
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }


    /**
     * Opens the zoom viewer at the first image whose URL matches, ignoring case; with no match it
     * starts at 0.
     */
    private void showBigImage(RichTextItemModel item) {
        int position = 0;
        for (int i = 0; i < mImageList.size(); i++) {
            ZoomImage imageURL = mImageList.get(i);
            if (item.getImg().getImageUrl().equalsIgnoreCase(imageURL.getUrl())) {
                position = i;
                break;
            }
        }
        ZoomImageActivity.start(this, mImageList, position, true);
    }

    /**
     * Builds one comment group: the main comment's content is split into lines, each parsed with
     * the comment's attachments. It uses only its argument, so it is static.
     */
    public static TopicDetailModel getTopicDetailModel(TopicComment tc) {
        TopicDetailModel topicDetailModel = new TopicDetailModel();
        topicDetailModel.setTopicComment(tc);
        List<String> paragraphs = CircleRichTextParser.splitLines(tc.getMainComment().getContent());
        List<RichTextItemModel> dataList = new ArrayList<RichTextItemModel>();
        for (String paragraph : paragraphs) {
            Logger.debug("getTopicDetailModel? " + paragraph);
            RichContentInfo richContentInfo = new RichContentInfo();
            richContentInfo.setContent(paragraph);
            richContentInfo.setContentExt(tc.getMainComment().getContentExt());
            dataList.addAll(CircleRichTextParser.parseItems(richContentInfo));
        }
        for (RichTextItemModel item : dataList) {
        }
        topicDetailModel.setSubList(dataList);
        return topicDetailModel;
    }

    @Override
    public void OnTopicDetailItemClick(int position, View item, View moreView) {

    }

    @Override
    public void OnTopicDetailLongItemClick(int intoPosition, int childPosition, View item, View moreView) {

        // Remembers the pressed group and paragraph for onFirstClick and onSecondClick, then shows
        // the copy dialog, created on first use.
        mIntoPosition = intoPosition;
        mChildPosition = childPosition;
        if (mCopyDialog == null) {
            mCopyDialog = new CheckDialog(this, getString(R.string.please_select), getString(R.string.copy_all), getString(R.string.copy_section));
            mCopyDialog.setOnCheckClickListener(this);
        }
        mCopyDialog.show();
    }

    @Override
    public void OnTopicDetailItemDelete(int position, View item, View moreView) {

        // 删除论坛还是回复
        if (position == 0) {
            // Position 0 is the topic entry, so deleting it deletes the whole topic.
            confirmDeleteTopic();
            EventTracker.INSTANCE.start(this, "society_topic_delete").addParam("source", "topic").commitEvent();
        } else {
            confirmDeleteComment(position);
            EventTracker.INSTANCE.start(this, "society_topic_delete").addParam("source", "reply").commitEvent();
        }
    }

    @Override
    public void OnTopicDetailItemReport(int position, View item, View moreView) {
        // Position 0 reports the topic; other positions report that group's main comment, each
        // with its content type.
        if (position == 0) {
            TopicReportActivity.start(this, mTopicId, "circleTopic");
            EventTracker.INSTANCE.start(this, "society_topic_report").addParam("source", "topic").commitEvent();
        } else {
            TopicReportActivity.start(this, mAdapter.getLevelItem(position).getTopicComment().getMainComment().getId(), "topicComment");
            EventTracker.INSTANCE.start(this, "society_topic_report").addParam("source", "reply").commitEvent();
        }


    }

    @Override
    public void OnTopicDetailItemComment(final int groupPosition, View item, View moreView) {
        EventTracker.INSTANCE.start(this, "society_topic_reply").addParam("source", "grade_reply").commitEvent();
        // The draft is kept only when it already targets this same comment; the list scrolls to
        // the comment 500 ms later.
        if (InputType.GRADE_COMMENT != mInputType || groupPosition != mGradeCommentPosition) {

            mInputType = InputType.GRADE_COMMENT;
            mInputView.reset();
            mGradeCommentPosition = groupPosition;
        }
        showGradeCommentInput(true);

        mExpandableListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mExpandableListView.setSelectedGroup(groupPosition);
            }
        }, 500);

    }

    @Override
    public void OnTopicDetailItemLike(int position, View item, View moreView) {
        EventTracker.INSTANCE.start(this, "society_topic_like").addParam("source", "society_main_detail").addParam("type", "reply").commitEvent();
        if (AccountManager.INSTANCE.checkLogin(TopicDetailActivity.this, true, false)) {
            likeComment(position, (TextView) item);
        }
    }


    @Override
    public void OnTopicDetailSubItemClick(final int groupPosition, final int childPosition, View item, View moreView) {

        // Rows at index 3 or later open the reply page for result 200; earlier rows start a reply
        // to that reply after login and, if required, the phone-binding dialog.
        if (childPosition >= GRADE_COMMENT_LIMIT) {
            mIntoPosition = groupPosition;
            TopicDetailGradeCommentsActivity.startForResult(200, this, mAdapter.getLevelItem(groupPosition).getTopicComment().getMainComment().getId(), mTopicInfo.getId(), true, true);
            EventTracker.INSTANCE.start(this, "society_topic_reply").addParam("source", " all_reply").commitEvent();

        } else {

            if (AccountManager.INSTANCE.checkLogin(this, true, false)) {
                if (AppConfigHarmmer.INSTANCE.getAppConfig().getTelephoneBinding().isReplyTopic()) {
                    BindPhoneDialogHammer.INSTANCE.showBindPhoneDialog(TopicDetailActivity.this, new BindPhoneDialogListener() {
                        @Override
                        public void onDismiss(int requestCode) {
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
        // The draft is reset only for a new target, then prefilled with a coloured reply-to-name
        // prefix. An index outside the current groups or replies returns before the input opens,
        // with the new target already stored.
        if (InputType.TERTIARY_COMMENT != mInputType || groupPosition != mGradeCommentPosition || childPosition != mTertiaryCommentPosition) {
            mInputType = InputType.TERTIARY_COMMENT;
            mInputView.reset();
            mGradeCommentPosition = groupPosition;
            mTertiaryCommentPosition = childPosition;
            if (groupPosition >= mAdapter.getGroupCount() || childPosition >= mAdapter.getLevelItem(groupPosition).getTopicComment().getSecondaryComments().size()) {
                return;
            }
            mReplyedGradeCommentInfo = mAdapter.getLevelItem(groupPosition).getTopicComment().getSecondaryComments().get(childPosition);
            // 自动添加回复对方文字
            // "回复: xxxxxx"
            Spannable span = new SpannableString("回复: " + mReplyedGradeCommentInfo.getUser().getName() + ": ");
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.context_color)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mInputView.setContentText(span);
            EventTracker.INSTANCE.start(this, "society_topic_replyall").addParam("source", "grade_reply").commitEvent();
        }
        showGradeCommentInput(true);
        mExpandableListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mExpandableListView.setSelectedGroup(groupPosition);
            }
        }, 500);
    }

    @Override
    public void OnTopicDetailSubItemLongClick(int intoPosition, int childPosition, View item, View moreView) {

        // Only the first three reply rows can be copied.
        if (childPosition < GRADE_COMMENT_LIMIT) {
            mIntoPosition = intoPosition;
            mCopyGradePosition = childPosition;
            if (mCopyGradeCommetDialog == null) {
                mCopyGradeCommetDialog = new CheckDialog(this, getString(R.string.please_select), getString(R.string.copy_content), null);
                mCopyGradeCommetDialog.setOnCheckClickListener(this);
            }
            mCopyGradeCommetDialog.show();
        }

    }

    @Override
    public void OnTopicDetailSubItemDelete(final int groupPosition, final int childPosition, View item, View moreView) {

        // 删除楼中楼回复
        EventTracker.INSTANCE.start(this, "society_topic_delete").addParam("source", "grade_reply").commitEvent();
        // Deletes a reply after confirmation; the button captures the group and child positions.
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
    public void onRichTextImageClick(RichTextItemModel item) {
        showBigImage(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open input panel first, then the input, and only then leaves.
        if (mInputView.isPanelOpen()) {
            mInputView.clearPanels();
        } else if (mInputView.getVisibility() == View.VISIBLE) {
            showCustomInput(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartStudyTime = System.currentTimeMillis();
        // The link listener is set on the shared movement method while this activity is in front
        // and removed in onPause, so links go to the visible activity.
        LocalLinkMovementMethod.sharedInstance().setOnLinkClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInputView != null) {
            mInputView.stopSound();
        }
        LocalLinkMovementMethod.sharedInstance().removeOnLinkClickListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests issued with this activity as their owner, as every API call here passes
        // it.
        HSHttpHammer.instance.cancelRequests(this);

    }

    @Override
    public boolean onLinkClick(String linkUrl) {
        boolean isHandled = false;
        if (!linkUrl.endsWith(".apk") && !linkUrl.endsWith(".rar") && !linkUrl.endsWith(".zip") && (linkUrl.startsWith("http://") || linkUrl.startsWith("https://") || linkUrl.startsWith("www."))) {
            BrowserManager.getInstance().openUrl(TopicDetailActivity.this, linkUrl);
            isHandled = true;
        }

        return isHandled;
    }

    @Override
    protected void swipeRight() {
        // Swipe-back is ignored while an input panel is open.
        if (!mInputView.isAnyPanelOpen()) {
            super.swipeRight();
        }

    }

    @Override
    public void onLoadMore() {
        // List paging asks for the next page, always from the network.
        getTopicComments(SwipeRefreshPageListView.LoadDataType.LOAD_MORE, false);
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus status) {
        // A retry from the error view restarts the whole load.
        getTopicDetail();
    }

    @Override
    public void onInterceptTouchClick() {
        if (mInputView.getVisibility() == View.VISIBLE) {
            mInputView.clearPanels();
            showCustomInput(false);
        }
    }

    @Override
    protected void onActionBarDoubleClicked() {
        mExpandableListView.smoothScrollToPosition(0);
    }

    @Override
    public void onFirstClick(CheckDialog dlg) {
        // Copies the whole text: for group 0 the topic, with its reply-gated part when the user
        // has replied, otherwise the comment; from the reply dialog, the chosen reply if it still
        // exists.
        if (mIntoPosition < mTopicDetailList.size()) {
            String content = null;
            if (dlg == mCopyDialog) {
                content = mIntoPosition == 0 ? CircleRichTextParser.toPlainText(mTopicInfo, mTopicUGC.isReply()) : CircleRichTextParser.toPlainText(mTopicDetailList.get(mIntoPosition).getTopicComment().getMainComment());
            } else if (dlg == mCopyGradeCommetDialog) {
                if (mTopicDetailList.get(mIntoPosition).getTopicComment().getSecondaryComments() == null || mCopyGradePosition >= mTopicDetailList.get(mIntoPosition).getTopicComment().getSecondaryComments().size()) {
                    return;
                }
                content = CircleRichTextParser.toPlainText((RichContentInfo) (mTopicDetailList.get(mIntoPosition).getTopicComment().getSecondaryComments().get(mCopyGradePosition)));
            }

            copyContentToClipBoard(content);
        }
    }

    @Override
    public void onSecondClick(CheckDialog dlg) {
        // Copies one paragraph as plain text converted from its HTML; an empty paragraph copies an
        // empty string.
        if (mIntoPosition < mTopicDetailList.size() && mChildPosition < mTopicDetailList.get(mIntoPosition).getSubList().size()) {
            RichTextItemModel richTextItemModel = mTopicDetailList.get(mIntoPosition).getSubList().get(mChildPosition);
            if (richTextItemModel != null) {
                String text = richTextItemModel.getText();
                copyContentToClipBoard(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text).toString());
            }
        }
    }

    private void copyContentToClipBoard(String content) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(getString(R.string.copy_content), content));
    }


    public boolean isComeFromMagazine() {
        // Case-insensitive; a null origin gives false.
        return "magazine".equalsIgnoreCase(mTopicComeFrom);
    }


    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Erases the checked type: T is inferred as RuntimeException at the call site, so any
        // throwable passes without a throws clause. The return type only lets callers write throw;
        // the method never returns.
        throw (T) thrown;
    }

    /**
     * Static description of onCreate from which each join point is built; set by ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Runs at class load, so the static part exists before any onCreate.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Builds the static part from the method's signature: modifier string, name, declaring
        // type, parameter type and name, and void return.
        Factory factory = new Factory("TopicDetailActivity.java", TopicDetailActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.league.app.topic.TopicDetailActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 277);
    }
}
