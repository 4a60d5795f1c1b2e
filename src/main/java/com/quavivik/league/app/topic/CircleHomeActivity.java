/*
 * Shows the home page of one circle. The header holds the cover, avatar, name, category, member
 * count and a join or check-in button, followed by a strip of tags, pinned topics and a paged
 * pull-to-refresh list of topics or magazine items. Loading runs as a chain: onCreate reads the
 * circle ID from the "circleid" extra and requests the circle detail, whose success calls
 * showCircleInfo. That loads the membership status from CircleStatusCache, binds the header and
 * requests the tags, and the tag callback then requests the first page for the current tag.
 * mCircleInfo, mCircleStatus, mCurrentCircleTag and mTagInfos are shared by the network callbacks,
 * click handlers and both inner adapters. A bottom input view posts replies to a topic chosen from
 * a card, and the send-topic button opens the post editor, whose returned topic is put at the top
 * of the list.
 */
package com.quavivik.league.app.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.comment.input.model.ImageItem;
import com.quavivik.comment.input.model.CommentInput;
import com.quavivik.comment.input.view.CustomInputView;
import com.quavivik.common.util.ListPositionUtils;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsibusiness.account.AccountListener;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogHammer;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogListener;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsibusiness.share.HSShareHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption;
import com.quavivik.hsinterface.http.AbsRequestData;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsutils.TextHelper;
import com.quavivik.hsview.LoadingDialogManager;
import com.quavivik.hsview.PagerSlidingTabStrip;
import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.LoadingView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;
import com.quavivik.league.api.CircleTopicApi;
import com.quavivik.league.api.LeagueMagazineApi;
import com.quavivik.league.api.UserApi;
import com.quavivik.league.api.callback.LoadingRequestCallback;
import com.quavivik.league.api.callback.RequestCallback;
import com.quavivik.league.api.model.BooleanRequestData;
import com.quavivik.league.api.model.circle.CheckInResult;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.CircleResult;
import com.quavivik.league.api.model.circle.CircleStatus;
import com.quavivik.league.api.model.circle.CircleTag;
import com.quavivik.league.api.model.circle.CircleTagListResult;
import com.quavivik.league.api.model.circle.CircleTopicListResult;
import com.quavivik.league.api.model.circle.ContentExtAudio;
import com.quavivik.league.api.model.circle.TopicInfo;
import com.quavivik.league.api.model.comment.CommentInfo;
import com.quavivik.league.api.model.comment.CommentInfoResult;
import com.quavivik.league.api.model.magazine.MagazineItem;
import com.quavivik.league.api.model.magazine.MagazineItemListResult;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.league.state.CircleStatusCache;
import com.quavivik.league.utils.ContentTypeResolver;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.league.utils.LifecycleNotifier;
import com.quavivik.league.utils.ListUtils;
import com.quavivik.league.utils.RegexUtils;
import com.quavivik.league.utils.SchemeUrlBuilder;
import com.quavivik.league.utils.TopicPermissionUtil;
import com.quavivik.league.view.CircleCardView;
import com.quavivik.league.view.CircleCheckInToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.quavivik.aop.permission.PermissionManager;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The activity is its own listener for several roles. It handles clicks on the send-topic button,
 * item clicks in the list and callbacks from the reply input view. It receives login events and
 * retry taps on the full-page DataRequestView. It also takes taps that the list intercepts while
 * the input is shown, which hide the input. For pulls, a pull at the start reloads the whole
 * circle and a pull at the end loads the next page.
 */
public class CircleHomeActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, CustomInputView.InputCallback, AccountListener,
        OnLoadingViewClickListener, SwipeRefreshAdapterViewBase.OnInterceptTouchClickListener, SwipeRefreshAdapterViewBase.PullRefreshListener {
    /**
     * Kept distinct from REQUEST_CODE_TOPIC_DETAIL and the input's REQUEST_TAKE_PHOTO and
     * REQUEST_SELECT_IMAGES, which onActivityResult also handles.
     */
    private static final int REQUEST_CODE_APPLY = 0x0001;
    /**
     * Result of the introduction page; onActivityResult treats it like REQUEST_CODE_APPLY and
     * reloads the membership status.
     */
    private static final int REQUEST_CODE_INTRO = 0x0002;
    /**
     * Result of the new-post editor; on RESULT_OK the returned topic is inserted at the top of the
     * list if it belongs to the current tag.
     */
    private static final int REQUEST_CODE_NEW_POST = 0x0003;

    /**
     * Tag type IDs as compared with CircleTag.getTypeID(). Only SOCIETY_TAG_TYPE_MAGAZINE changes
     * behaviour: a tag of that type loads magazine items instead of topics.
     */
    private static final int SOCIETY_TAG_TYPE_NORMAL = 0x00;
    private static final int SOCIETY_TAG_TYPE_ACTIVITY = 0x01;
    private static final int SOCIETY_TAG_TYPE_MAGAZINE = 0x02;

    /**
     * ALL_TAG_ID is also used as the type ID of ALL_TAG_INFO, so it equals SOCIETY_TAG_TYPE_NORMAL
     * and that tag loads the normal topic list.
     */
    private static final int ALL_TAG_ID = 0;
    private static final int HQ_TAG_ID = -9;
    /**
     * Two local tags that requestTags always puts at positions 0 and 1 of mTagInfos, ahead of the
     * tags the server returns. They are shared static instances, so contains() in the tag failure
     * path finds them by identity-based or model-defined equality.
     */
    private static final CircleTag ALL_TAG_INFO = new CircleTag();
    private static final CircleTag HQ_TAG_INFO = new CircleTag();

    static {
        ALL_TAG_INFO.setTypeID(ALL_TAG_ID);
        ALL_TAG_INFO.setBoardID(ALL_TAG_ID);
        ALL_TAG_INFO.setTitle("全部");
        HQ_TAG_INFO.setTypeID(HQ_TAG_ID);
        HQ_TAG_INFO.setBoardID(HQ_TAG_ID);
        HQ_TAG_INFO.setTitle("精华");
    }

    /**
     * Starts as an empty object so header clicks and sharing have something to read before the
     * detail request returns. It is replaced, possibly by null, when the request succeeds.
     */
    private CircleInfo mCircleInfo = new CircleInfo();
    /**
     * Set after the first successful detail response. It keeps later refreshes from showing the
     * full-page loading or error state over content already on screen.
     */
    private boolean mCircleInfoLoaded;
    private List<CircleTag> mTagInfos = new ArrayList<CircleTag>();
    private List<TopicInfo> mTopTopics = new ArrayList<TopicInfo>();
    /**
     * The tag whose list is shown. Callbacks compare its type ID with the type they loaded and
     * drop results that no longer match, for example a topic page that arrives after the user
     * switched to the magazine tag.
     */
    private CircleTag mCurrentCircleTag = ALL_TAG_INFO;
    /**
     * Membership state of the current user: 0 means not joined, 1 joined, 2 awaiting review. It
     * starts at 0 until CircleStatusCache answers, so buttons act as for a non-member until then.
     */
    private CircleStatus mCircleStatus = new CircleStatus(0);
    private CommonAlertDialog mDialog;    //普通对话框
    /**
     * Parsed once from the "circleid" extra in onCreateBody and reused by every reload.
     * onNewIntent compares against it to decide whether a new page is needed.
     */
    private long mCircleId;
    private ImageView mCircleCover;
    private ImageView mCircleAvatar;
    private TextView mCircleTitle;
    private TextView mCircleType;
    private TextView mCircleMemberCount;
    private Button mCircleActionButton;
    private View mHeader;
    private PagerSlidingTabStrip mTagStrip;
    private LinearLayout mTopTopicGroup;
    private SwipeRefreshPageListView mSwipeRefreshPageListView;
    private CircleTopicAdapter mCircleHomeAdapter;
    private CircleMagazineAdapter mMagazineAdapter;
    private CustomInputView mInput;
    /**
     * The topic whose comment button was tapped last. onInputDone posts the reply to this topic,
     * so it must be set before the input panel is opened.
     */
    private TopicInfo mCommentTopicInfo;
    private LoadingView mLoadingView;
    private DataRequestView mDataRequestView;
    private Button mSendTopicButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The actual onCreate body runs through the permission aspect's around advice
        try {
            // Builds the AspectJ JoinPoint for this onCreate call from the static part ajc$tjp_0,
            // with this activity as both this and target and the saved state as the argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            // Hands the closure to PermissionManager's around advice. The real setup in
            // onCreateBody runs only if and when that advice proceeds through the closure.
            PermissionManager.aspectOf().aroundOnCreate(new CircleHomeOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // The advice may throw a checked Throwable, which onCreate cannot declare.
            // rethrowUnchecked passes it on unchanged instead of wrapping it.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Static forwarder that runs the real onCreate work for the given activity. The join point
     * parameter is not used here.
     */
    static final void onCreate_aroundBody0(CircleHomeActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    /**
     * The real onCreate body. Order matters: the content view must be set before initView looks up
     * views, and initView must run before requestCircleInfo because the request callbacks use
     * mDataRequestView and the list view.
     */
    private void onCreateBody(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share icon is shown only when the app config enables sharing. Tapping it reaches
        // onActionClicked and then shareCircle.
        if (AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE)) {
            setActionIcon(R.drawable.icon_share_green);
        }
        setContentView(R.layout.circle_home_activity);
        initView();
        // The extra is stored as a string by all four start helpers, so it is parsed back to a
        // long here. Parsing behaviour on a missing or bad value is left to NumberUtils.
        mCircleId = NumberUtils.parseLong(getIntent().getStringExtra("circleid"));
        requestCircleInfo(mCircleId);
        // The listener is removed in onDestroy. Between the two calls, a login rebinds the header
        // through onLogin.
        AccountManager.INSTANCE.addListener(this);
    }

    /**
     * 初始化控件布局
     */
    private void initView() {
        mDataRequestView = (DataRequestView) findViewById(R.id.data_request_view);
        mDataRequestView.setOnLoadingViewClickListener(this);
        mSwipeRefreshPageListView = (SwipeRefreshPageListView) findViewById(R.id.page_list_view);
        mSwipeRefreshPageListView.setItemClickListener(this);
        mSwipeRefreshPageListView.setPullRefreshListener(this);
        mSwipeRefreshPageListView.setInterceptTouchClickListener(this);
        mInput = (CustomInputView) findViewById(R.id.circle_home_input);
        mInput.switchToRecordImageText();
        mInput.setCallback(this);
        // The header is inflated without a parent and added as a list header view. Its position
        // offset is why onItemClick converts list positions with ListPositionUtils.
        mHeader = getLayoutInflater().inflate(R.layout.circle_home_header, null, false);
        mLoadingView = (LoadingView) mHeader.findViewById(R.id.loading_view);
        // This LoadingView sits inside the header and covers only the list area. Tapping it
        // retries the current tag's first page, while DataRequestView retries the whole circle
        // through onLoadingViewClicked.
        mLoadingView.setOnLoadingViewClickListener(new OnLoadingViewClickListener() {
            @Override
            public void onLoadingViewClicked(LoadingStatus loadingStatus) {
                requestCircleListData(0, mCurrentCircleTag);
            }
        });
        mCircleCover = (ImageView) mHeader.findViewById(R.id.circle_cover);
        mCircleAvatar = (ImageView) mHeader.findViewById(R.id.circle_avatar);
        mCircleTitle = (TextView) mHeader.findViewById(R.id.circle_title);
        mCircleType = (TextView) mHeader.findViewById(R.id.circle_category);
        mCircleMemberCount = (TextView) mHeader.findViewById(R.id.circle_member_count);
        mCircleActionButton = (Button) mHeader.findViewById(R.id.circle_action_button);
        mSendTopicButton = (Button) mHeader.findViewById(R.id.send_topic_button);
        mSendTopicButton.setOnClickListener(this);
        mTagStrip = (PagerSlidingTabStrip) mHeader.findViewById(R.id.circle_tab_group);
        //标签栏的颜色、尺寸与间距
        mTagStrip.setTextColor(0x99FFFFFF);
        mTagStrip.setSelectedTextColor(0xFFFFFFFF);
        mTagStrip.setIndicatorHeight(0);
        mTagStrip.setUnderlineHeight(0);
        mTagStrip.setDividerPadding(0);
        mTagStrip.setScrollOffset(0);
        mTagStrip.setSelectedTextSize(16);
        mTagStrip.setTextSize(14);
        mTagStrip.setTabPaddingLeftRight(24);
        mTopTopicGroup = (LinearLayout) mHeader.findViewById(R.id.top_topics);
        // Adding the header before bindAdapter follows the long-standing ListView rule that header
        // views be added before an adapter is set.
        mSwipeRefreshPageListView.getListView().addHeaderView(mHeader);
        mCircleHomeAdapter = new CircleTopicAdapter(this);
        mMagazineAdapter = new CircleMagazineAdapter(this);
        // The topic adapter is bound first. loadNormalTopicList and loadMagazineList rebind the
        // matching adapter on every first-page load, which swaps the list between topics and
        // magazine items.
        mSwipeRefreshPageListView.bindAdapter(mCircleHomeAdapter);
        mCircleActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinCircleEvent(mCircleInfo);
            }
        });
        // Tapping anywhere on the header that does not have its own listener opens the circle
        // introduction. Returning from it reloads the status through REQUEST_CODE_INTRO.
        mHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCircleInfo != null) {
                    CircleIntroductionActivity.startForResult(CircleHomeActivity.this,
                            String.valueOf(mCircleInfo.getId()), REQUEST_CODE_INTRO);
                    EventTracker.INSTANCE.start(CircleHomeActivity.this, "society_main_detail").commitEvent();
                }
            }
        });
    }

    /**
     * 切换输入控件的显示隐藏
     */
    private void toggleInputPanelVisibility() {
        // Hiding clears focus and closes any open panels before the view goes away, so no panel
        // stays attached to a hidden input. Intercepting is then turned off so the list receives
        // taps normally again.
        if (mInput.getVisibility() == View.VISIBLE) {
            mInput.clearFocus();
            mInput.clearPanels();
            mInput.setVisibility(View.GONE);
            mSwipeRefreshPageListView.setInterceptEnabled(false);
        } else {
            mInput.setVisibility(View.VISIBLE);
            mInput.showTextInput();
            // While the input is visible the list intercepts taps. A tap on the list calls
            // onInterceptTouchClick, which hides the input again.
            mSwipeRefreshPageListView.setInterceptEnabled(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only an intent for a different circle opens a new page; an intent for the circle
            // already shown is ignored. Flags are cleared before startActivity so the new intent
            // is started with no launch flags.
            long targetCircleId = NumberUtils.parseLong(intent.getStringExtra("circleid"));
            if (targetCircleId != mCircleId) {
                intent.setFlags(0);
                startActivity(intent);
            }
        }
    }

    /**
     * 显示社团信息
     */
    private void showCircleInfo() {
        // The page title is set before requestCircleStatus, which binds the rest of the header
        // once the status is known.
        if (mCircleInfo != null) {
            setTitle(mCircleInfo.getName());
            requestCircleStatus();
        }
    }

    /**
     * 加载社团的状态
     */
    private void requestCircleStatus() {
        // The no-argument form always applies the result, even when it comes from the cache.
        requestCircleStatus(true);
    }

    private void requestCircleStatus(final boolean enforce) {
        // CircleStatusCache may answer twice, once from cache and once from the network. With
        // enforce false only the network answer is used, so a stale cached status cannot overwrite
        // the one set locally after joining.
        CircleStatusCache.getInstance().loadStatus(mCircleInfo.getId(), new CircleStatusCache.StatusCallback() {
            @Override
            public void onStatusLoaded(CircleStatus status, boolean fromCache) {
                if (enforce || !fromCache) {
                    mCircleStatus = status;
                    // With a visitor status and a circle that forbids visitors, the page shows a
                    // no-data message and stops. The header, tags and list are never loaded in
                    // that case.
                    if (mCircleStatus.getStatus() == 0 && mCircleInfo.getLeagueType() == 2) { //2表示禁止游客访问，0表示游客
                        mDataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA, getString(R.string.can_not_access_circle));
                    } else {
                        mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                        // bindCircleHeader already calls bindCircleStatus, so the status is bound
                        // twice. Both calls read the same mCircleStatus, so the result is the
                        // same. requestTags then starts the tag-and-list part of the load chain.
                        bindCircleHeader(mCircleInfo);
                        bindCircleStatus(mCircleInfo);
                        requestTags();
                    }
                }
            }
        });
    }

    @Override
    protected void swipeRight() {
        // Swipe-back is ignored while any input panel is open, so a swipe on the panel does not
        // close the page.
        if (!mInput.isAnyPanelOpen()) {
            super.swipeRight();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any voice clip playing in the input so sound does not continue after the page
        // leaves the foreground.
        mInput.stopSound();
    }

    @Override
    protected void onPauseBI() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The circle ID is sent as a tracking parameter.
        params.put("circleid", NumberUtils.longToString(mCircleId));
        EventTracker.INSTANCE.onResume(CircleHomeActivity.this, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreateBody, so account events stop reaching this activity
        // once it is destroyed.
        AccountManager.INSTANCE.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open input panel; only a second press leaves the page.
        if (mInput.isPanelOpen()) {
            mInput.clearPanels();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 绑定圈子头部
     */
    private void bindCircleHeader(CircleInfo circleInfo) {
        // Called on the first successful load and again by onLogin after a login, so every view it
        // touches is overwritten in full each time.
        setHeaderBlurBackground(circleInfo);
        HJImageLoaderHammer.instance.displayImage(
                circleInfo.getAvatarUrl(),
                mCircleAvatar,
                HJImageLoaderOption.Companion.avatarOption(),
                null);
        mCircleTitle.setText(circleInfo.getName());
        // A null or empty board name becomes "", so the category label shows only its prefix and
        // never the text "null".
        String category = TextUtils.isEmpty(circleInfo.getCircleBoard().getName()) ? "" : circleInfo.getCircleBoard().getName();
        mCircleType.setText(String.format("分类 %s", category));
        // %d needs a numeric member count. For a count of 12 the label reads "成员 12".
        mCircleMemberCount.setText(String.format("成员 %d", circleInfo.getMemberCount()));
        bindCircleStatus(circleInfo);
    }

    /**
     * 设置头部模糊背景
     */
    private void setHeaderBlurBackground(CircleInfo circleInfo) {
        // With no cover URL the default background is used. Without this, the image loader could
        // leave a previous or empty image in place.
        if (TextUtils.isEmpty(circleInfo.getCoverUrl())) {
            mCircleCover.setImageResource(R.drawable.pic_default_bg);
        } else {
            HJImageLoaderHammer.instance.displayImage(
                    circleInfo.getCoverUrl(),
                    mCircleCover,
                    HJImageLoaderOption.Companion.largeOption(),
                    null);
        }
    }

    /**
     * 绑定加入圈子的状态
     *
     * @param circleInfo
     */
    private void bindCircleStatus(CircleInfo circleInfo) {
        //0:无状态 1:已加入 2:申请中
        if (2 == mCircleStatus.getStatus()) {
            // Status 2, awaiting review, disables both buttons, so the user can neither apply
            // twice nor post while waiting.
            mCircleActionButton.setBackgroundResource(R.drawable.bg_circle_reviewing);
            mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_circle_reviewing));
            mCircleActionButton.setText("审核中...");
            mCircleActionButton.setEnabled(false);
            mSendTopicButton.setBackgroundResource(R.drawable.bg_send_topic_disabled);
            mSendTopicButton.setTextColor(getResources().getColor(R.color.transparent_white));
            mSendTopicButton.setEnabled(false);
        } else if (1 == mCircleStatus.getStatus()) {
            // Status 1, joined: posting is enabled. The action button shows the joined style
            // unless check-in is enabled, in which case the nested branch below overrides it.
            mCircleActionButton.setBackgroundResource(R.drawable.bg_circle_joined);
            mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_circle_joined));
            mCircleActionButton.setText("已加入");
            mSendTopicButton.setBackgroundResource(R.drawable.bg_join_circle);
            mSendTopicButton.setTextColor(getResources().getColor(R.color.pure_white));
            mSendTopicButton.setEnabled(true);

            // Check-in is on only when the circle enables it. Then the button shows the total
            // check-in count and is disabled if the user already checked in, or shows the check-in
            // label and is enabled if not.
            if (circleInfo.isEnableCheckin()) {
                if (mCircleStatus.isCheckIn()) {
                    mCircleActionButton.setBackgroundResource(R.drawable.bg_circle_joined);
                    mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_circle_joined));
                    mCircleActionButton.setText(getString(R.string.check_number, mCircleStatus.getTotalCheckInNumber()));
                    mCircleActionButton.setEnabled(false);
                } else {
                    mCircleActionButton.setBackgroundResource(R.drawable.bg_join_circle);
                    mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                    mCircleActionButton.setText("签到");
                    mCircleActionButton.setEnabled(true);
                }
            }
        } else {
            //没有加入
            if (circleInfo.isNeedReview()) {
                //需要审核
                mCircleActionButton.setBackgroundResource(R.drawable.bg_join_circle);
                // Both not-joined branches enable the action button and disable posting. They
                // differ only in the label: apply when review is needed, join when it is not.
                mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                mCircleActionButton.setText("申请加入");
                mCircleActionButton.setEnabled(true);
                mSendTopicButton.setBackgroundResource(R.drawable.bg_send_topic_disabled);
                mSendTopicButton.setTextColor(getResources().getColor(R.color.transparent_white));
                mSendTopicButton.setEnabled(false);
            } else {
                //不需要审核
                mCircleActionButton.setBackgroundResource(R.drawable.bg_join_circle);
                mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_join_circle));
                mCircleActionButton.setText("加入社团");
                mCircleActionButton.setEnabled(true);
                mSendTopicButton.setBackgroundResource(R.drawable.bg_send_topic_disabled);
                mSendTopicButton.setTextColor(getResources().getColor(R.color.transparent_white));
                mSendTopicButton.setEnabled(false);
            }
        }
    }

    /**
     * 加入圈子
     *
     * @param circleInfo
     */
    private void joinCircleEvent(final CircleInfo circleInfo) {
        // Every action here needs a logged-in user. The call returns false when the user is not
        // logged in, with redirect behaviour set by its arguments, and then nothing else happens.
        if (AccountManager.INSTANCE.checkLoginWithRedirect(this, true, false)) {
            // The button does different things by status. For status 0 it joins or applies,
            // depending on whether the circle needs review. For any other status it checks in, but
            // only if check-in is enabled and this CircleInfo is not yet checked in. Otherwise the
            // tap does nothing.
            if (mCircleStatus.getStatus() == 0) {
                if (circleInfo.isNeedReview()) {
                    // The result comes back through REQUEST_CODE_APPLY, and onActivityResult then
                    // reloads the status with enforce true.
                    ApplyJoiningCircleActivity.startForResult(
                            this, mCircleInfo.getId(), REQUEST_CODE_APPLY);
                } else {
                    //不需要审核,直接加入
                    //邀请人 id 默认为""
                    UserApi.addCircle(
                            circleInfo.getId(),
                            "",
                            AccountManager.INSTANCE.getToken(),
                            new HSAPICallback() {
                                @Override
                                public void onRequestSuccess(AbsRequestData requestData, int errorNo) {
                                    onJoinSuccess((BooleanRequestData) requestData, errorNo);
                                }

                                @Override
                                public boolean onRequestFail(AbsRequestData requestData, int errorNo) {
                                    return onJoinFail((BooleanRequestData) requestData, errorNo);
                                }

                                public void onJoinSuccess(BooleanRequestData data, int errorNo) {
                                    // Right after a direct join the status is set locally to 2 and
                                    // the buttons are rebound at once. requestCircleStatus(false)
                                    // then replaces it only with a network answer, which keeps a
                                    // cached 0 from flashing the join button again.
                                    mCircleStatus.setStatus(2);
                                    bindCircleStatus(mCircleInfo);
                                    requestCircleStatus(false);
                                    LifecycleNotifier.getInstance().notifyStart();
                                    EventTracker.INSTANCE.start(CircleHomeActivity.this, "society_join_confirm")
                                            .addParam("societyid", String.valueOf(circleInfo.getId()))
                                            .addParam("type", "direct")
                                            .addParam("result", "success").commitEvent();
                                }

                                public boolean onJoinFail(BooleanRequestData data, int errorNo) {
                                    // The base callback's failure handling runs first. The page
                                    // result is then set to RESULT_CANCELED so a caller that used
                                    // startForResult sees the join as not done.
                                    super.onRequestFail(data, errorNo);
                                    setResult(RESULT_CANCELED);
                                    EventTracker.INSTANCE.start(CircleHomeActivity.this, "society_join_confirm")
                                            .addParam("societyid", String.valueOf(circleInfo.getId()))
                                            .addParam("type", "direct")
                                            .addParam("result", "fail").commitEvent();
                                    return true;
                                }
                            });
                }
            } else if (circleInfo.isEnableCheckin() && !circleInfo.isCheckIn()) {
                //签到
                CircleTopicApi.checkIn(circleInfo.getId(), new HSAPICallback() {
                    // The check-in response is cast to CheckInResult. The success handler still
                    // checks the result flag inside it, because a request that completes can still
                    // report a refused check-in.
                    public void onRequestSuccess(AbsRequestData requestData, int errorNo) {
                        onCheckInSuccess((CheckInResult) requestData, errorNo);
                    }

                    public boolean onRequestFail(AbsRequestData requestData, int errorNo) {
                        return onCheckInFail((CheckInResult) requestData, errorNo);
                    }

                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                        // The button shows the in-progress text and is disabled while the request
                        // runs, so a second tap cannot send a second check-in.
                        mCircleActionButton.setText(R.string.check_in_ing);
                        mCircleActionButton.setEnabled(false);
                    }

                    @Override
                    public void onRequestFinish() {
                        super.onRequestFinish();
                        // The button is re-enabled when the request finishes, whatever the
                        // outcome. The failure handlers also reset its label to the check-in text.
                        mCircleActionButton.setEnabled(true);
                    }

                    public void onCheckInSuccess(CheckInResult data, int errorNo) {
                        // Marks the check-in in three places: a fresh CircleStatus in
                        // CircleStatusCache, the button, and circleInfo.setCheckIn(true). The last
                        // keeps a later tap from passing the isCheckIn test in joinCircleEvent.
                        if (data.getCheckInData().isResult()) {
                            CircleStatus circleStatus = new CircleStatus();
                            circleStatus.setCheckIn(true);
                            circleStatus.setCircleID(circleInfo.getId());
                            // The cached status is a new object with only the check-in flag and
                            // circle ID set. Fields such as membership status keep whatever
                            // defaults CircleStatus has.
                            CircleStatusCache.getInstance().putStatus(circleInfo.getId(), circleStatus);
                            mCircleActionButton.setBackgroundResource(R.drawable.bg_circle_joined);
                            mCircleActionButton.setTextColor(getResources().getColor(R.color.txt_circle_joined));
                            mCircleActionButton.setText(getString(R.string.check_number, data.getCheckInData().getTotalCheckInNumber()));
                            circleInfo.setCheckIn(true);
                            mCircleActionButton.setEnabled(false);
                            showCheckInToast(data);
                            playCheckInAudio();

                            // The extra cache load runs only for a logged-in user and passes no
                            // callback, so its result is not used on this page.
                            if (AccountManager.INSTANCE.isLogin()) {
                                CircleStatusCache.getInstance().loadStatus(0, null);
                            }

                            EventTracker.INSTANCE.start(CircleHomeActivity.this, "society_detail_check_result")
                                    .addParam("result", "success").commitEvent();
                        } else {
                            ToastUtils.show(AppEnvironment.getInstance().getContext(), getString(R.string.check_in_fail));
                            mCircleActionButton.setText(R.string.check_in);
                            EventTracker.INSTANCE.start(CircleHomeActivity.this, "society_detail_check_result")
                                    .addParam("result", "fail").commitEvent();
                        }
                    }

                    public boolean onCheckInFail(CheckInResult data, int errorNo) {
                        EventTracker.INSTANCE.start(CircleHomeActivity.this, "society_detail_check_result")
                                .addParam("result", "fail").addParam("return_code", String.valueOf(errorNo)).commitEvent();
                        // On failure the label returns to the check-in text so the user can try
                        // again. The result of the base handler is what this method returns.
                        mCircleActionButton.setText(R.string.check_in);
                        ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.check_in_fail);
                        return super.onRequestFail(data, errorNo);
                    }
                });
            }
        }
    }

    /**
     * 播放签到音效
     */
    private void playCheckInAudio() {
        try {
            // MediaPlayer.create returns null when the resource cannot be prepared. The
            // NullPointerException that then follows is also caught here.
            MediaPlayer player = MediaPlayer.create(CircleHomeActivity.this, R.raw.check_in);
            // Each player frees itself when playback completes. A new MediaPlayer is created on
            // every check-in, so without this each one would stay allocated.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The 500 ms vibration sits outside the try, so it happens even when the sound cannot be
        // played.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);//震动0.5s
    }

    /**
     * 显示签到的Toast
     *
     * @param data
     */
    private void showCheckInToast(CheckInResult data) {
        // The toast has two lines: the check-in days as plain text, and the current index line
        // with part of it coloured.
        String text = getString(R.string.check_in_index, data.getCheckInData().getCurrentIndex());
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        // Colours everything except the first three and the last three characters of the formatted
        // text. For a 10-character text the span covers characters 3 to 7. A text shorter than 6
        // characters would give an end before the start.
        builder.setSpan(span, 3, text.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        CircleCheckInToast.makeCircleToast(
                CircleHomeActivity.this,
                getString(R.string.check_in_days, data.getCheckInData().getTotalCheckInNumber()),
                builder,
                2000).show();
    }

    /**
     * 展示tag
     *
     * @param tags
     */
    private void bindTags(final List<CircleTag> tags) {
        // Clears old tabs before adding new ones, so a reload does not duplicate tabs. The click
        // listener is replaced each time and closes over the new list.
        mTagStrip.removeAllTabs();
        mTagStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // The bound check uses the list passed in, while the lookup reads mTagInfos. Both
                // callers pass mTagInfos itself, so they are the same list.
                if (position < tags.size()) {
                    // Tapping the tab that is already current returns early. Its list is not
                    // cleared or reloaded.
                    if (mCurrentCircleTag == null ||
                            mCurrentCircleTag.getBoardID() != mTagInfos.get(position).getBoardID()) {
                        mCurrentCircleTag = mTagInfos.get(position);
                    } else {
                        return;
                    }
                    // Switching tags first empties the pinned topics and the list, shows loading
                    // and turns off load-more. This way the old tag's rows and paging are not
                    // shown while the first page of the new tag is on its way.
                    mTopTopicGroup.removeAllViews();
                    mCircleHomeAdapter.setItems(null);
                    mLoadingView.setStatus(LoadingStatus.STATUS_LOADING);
                    mSwipeRefreshPageListView.setLoadMoreEnabled(false);
                    requestCircleListData(0, mCurrentCircleTag);
                }
            }
        });
        // Tabs are added in list order, so the tab index equals the index in mTagInfos. onTabClick
        // and onPullEndToRefresh rely on this.
        for (CircleTag tag : tags) {
            mTagStrip.addTab(tag.getTitle());
        }
        mTagStrip.notifyDataSetChanged();
    }

    private void bindTopTopics(List<TopicInfo> topics) {
        // A null or empty list clears the pinned group, so a tag with no pinned topics never keeps
        // another tag's pinned rows.
        if (!ListUtils.isEmpty(topics)) {
            final int size = topics.size();
            mTopTopicGroup.removeAllViews();
            for (int i = 0; i < size; i++) {
                View itemView = getLayoutInflater().inflate(R.layout.top_topic_item_layout, null, false);
                TextView topicTitleView = (TextView) itemView.findViewById(R.id.top_topic_title);
                View bottomLine = itemView.findViewById(R.id.top_topic_bottom_line);
                final TopicInfo topic = topics.get(i);
                topicTitleView.setText(topic.getTitle());
                // Every row but the last shows its bottom divider. For 3 topics, rows 0 and 1 show
                // it and row 2 hides it. INVISIBLE keeps row heights equal.
                bottomLine.setVisibility(i == (size - 1) ? View.INVISIBLE : View.VISIBLE);
                mTopTopicGroup.addView(itemView);
                // Each row captures its own final topic, so tapping a row opens that topic's
                // detail page and not the last one bound.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailActivity.start(CircleHomeActivity.this, topic.getId(), true, "society_detail_top");
                        EventTracker.INSTANCE.start(CircleHomeActivity.this, "society_topic_replyall")
                                .addParam("source", " all_reply").commitEvent();
                    }
                });
            }
        } else {
            mTopTopicGroup.removeAllViews();
        }
    }

    /**
     * 启动圈子页面，返回时刷新数据
     *
     * @param activity
     * @param circleId
     * @param requestCode
     */
    public static void startForResult(Activity activity, long circleId, int requestCode) {
        // All four start helpers put the ID in as a string under "circleid", which is the form
        // onCreateBody and onNewIntent parse.
        Intent intent = new Intent(activity, CircleHomeActivity.class);
        intent.putExtra("circleid", String.valueOf(circleId));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到圈子首页
     *
     * @param activity
     * @param circleId
     */
    public static void start(Activity activity, long circleId) {
        // Plain start; no result comes back to the caller.
        Intent intent = new Intent(activity, CircleHomeActivity.class);
        intent.putExtra("circleid", String.valueOf(circleId));
        activity.startActivity(intent);
    }

    /**
     * 启动圈子页面
     *
     * @param context
     * @param circleID
     */
    public static void start(Context context, long circleID) {
        // Starts from any Context. A non-activity context would need the new-task flag, which this
        // helper does not set.
        Intent intent = new Intent(context, CircleHomeActivity.class);
        intent.putExtra("circleid", String.valueOf(circleID));
        context.startActivity(intent);
    }

    public static void startForResult(Fragment fragment, long circleId, int requestCode) {
        // The result goes to the fragment's onActivityResult, not to the hosting activity.
        Intent intent = new Intent(fragment.getActivity(), CircleHomeActivity.class);
        intent.putExtra("circleid", String.valueOf(circleId));
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActionClicked() {
        super.onActionClicked();
        // The base class handles the action click first, then the circle is shared.
        shareCircle();
    }

    /**
     * 分享圈子信息
     */
    private void shareCircle() {
        if (mCircleInfo != null) {
            // Shares by circle ID with the "society" type, the circle name as title, the summary
            // as text, an empty image value and the share link.
            HSShareHammer.instance.shareText(this,
                    String.valueOf(mCircleInfo.getId()),
                    "society",
                    mCircleInfo.getName(),
                    mCircleInfo.getSummary(),
                    "",
                    mCircleInfo.getShareLink());
        } else {
            ToastUtils.show(AppEnvironment.getInstance().getContext(), getString(R.string.no_content_to_share));
        }
    }

    private void requestCircleListData(int startIndex, CircleTag tag) {
        if (mSwipeRefreshPageListView != null) {
            // Magazine-type tags load magazine items; every other type, including the two local
            // tags, loads topics filtered by the tag's board ID.
            if (tag.getTypeID() != SOCIETY_TAG_TYPE_MAGAZINE) {
                loadNormalTopicList(startIndex, tag);
            } else {
                loadMagazineList(startIndex);
            }
        }
    }

    private void loadNormalTopicList(final int start, CircleTag lastTag) {
        // Requests pages of 10 topics for the circle and board, starting at the given offset. A
        // start of 0 replaces the list; any other start appends to it.
        CircleTopicApi.getCircleTopicList(mCircleInfo.getId(), lastTag.getBoardID(), start, 10,
                new HSAPICallback<CircleTopicListResult>() {
                    @Override
                    public void onRequestSuccessFromCache(CircleTopicListResult data, int errorNo, boolean isFromCache) {
                        super.onRequestSuccessFromCache(data, errorNo, isFromCache);
                        // Drops the response if the current tag has become a magazine tag or null
                        // meanwhile. Otherwise topic rows would be bound into the magazine list.
                        if (!(mCurrentCircleTag != null && mCurrentCircleTag.getTypeID() != SOCIETY_TAG_TYPE_MAGAZINE)) {
                            return;
                        }

                        if (mDataRequestView != null) {
                            mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                        }

                        // The pinned topics are stored from every response but bound only for type
                        // ID 0, so other tags keep the empty group left by onTabClick.
                        mTopTopics = data.getTopTopics();

                        // ALL_TAG_ID is 0, the same as the normal type, so any tag with type ID 0
                        // binds the pinned topics, not only ALL_TAG_INFO.
                        if (mCurrentCircleTag.getTypeID() == ALL_TAG_ID) {
                            bindTopTopics(mTopTopics);
                        }

                        // On the first page the topic adapter is created if needed and rebound,
                        // because a magazine tag may have swapped in the other adapter. setData
                        // also passes the total count, which the list uses for paging.
                        if (start == 0) {
                            if (mCircleHomeAdapter == null) {
                                mCircleHomeAdapter = new CircleTopicAdapter(CircleHomeActivity.this);
                            }

                            // Rebinding is needed because a magazine tag may have put the other
                            // adapter in place.
                            mSwipeRefreshPageListView.bindAdapter(mCircleHomeAdapter);
                            mSwipeRefreshPageListView.setData(data.getTopics(), data.getTopicTotalCount());
                        } else {
                            mSwipeRefreshPageListView.appendData(data.getTopics());
                        }

                        // The empty state counts the whole list after binding. A first page with 0
                        // topics shows no data, while an append with 0 items keeps success because
                        // earlier rows remain.
                        if (mLoadingView != null) {
                            mLoadingView.setStatus(mSwipeRefreshPageListView.getItemCount() > 0 ?
                                    LoadingStatus.STATUS_SUCCESS : LoadingStatus.STATUS_NO_DATA);
                        }
                    }

                    @Override
                    public boolean onRequestFail(CircleTopicListResult data, int errorNo) {
                        super.onRequestFail(data, errorNo);
                        // Same stale-response check as the success path: the failure is ignored
                        // once the user has moved to a magazine tag.
                        if (!(mCurrentCircleTag != null && mCurrentCircleTag.getTypeID() != SOCIETY_TAG_TYPE_MAGAZINE)) {
                            return true;
                        }
                        if (mDataRequestView != null) {
                            mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                        }
                        if (mSwipeRefreshPageListView != null) {
                            // Ends the refresh or load-more spinner and keeps load-more on only if
                            // the list is not already on its last page.
                            mSwipeRefreshPageListView.finishRefresh(!mSwipeRefreshPageListView.isLastPage(), false);
                        }

                        // The error state is shown only for a failed first page when the list is
                        // empty. A failed load-more leaves the existing rows visible.
                        if (ListUtils.isEmpty(data.getTopics()) && start == 0 && mLoadingView != null) {
                            mLoadingView.setStatus(mSwipeRefreshPageListView.getItemCount() > 0 ?
                                    LoadingStatus.STATUS_SUCCESS : LoadingStatus.STATUS_ERROR);
                        }
                        return true;
                    }
                });
    }

    private void loadMagazineList(final int start) {
        LeagueMagazineApi.getMagazineItems(mCircleInfo.getId(), start, 10, new HSAPICallback<MagazineItemListResult>() {
            @Override
            public void onRequestSuccessFromCache(MagazineItemListResult data, int errorNo, boolean isFromCache) {
                super.onRequestSuccessFromCache(data, errorNo, isFromCache);
                // Magazine results are applied only while a magazine tag is still current. This
                // mirrors the check in the topic loader, in the opposite direction.
                if (mCurrentCircleTag != null && mCurrentCircleTag.getTypeID() == SOCIETY_TAG_TYPE_MAGAZINE) {
                    if (start == 0) {
                        if (mMagazineAdapter == null) {
                            mMagazineAdapter = new CircleMagazineAdapter(CircleHomeActivity.this);
                        }
                        mSwipeRefreshPageListView.bindAdapter(mMagazineAdapter);
                        // Magazine pages are also 10 items. The total count from the response
                        // drives the list's paging.
                        mSwipeRefreshPageListView.setData(data.getDatas(), data.getTotalCount());
                    } else {
                        mSwipeRefreshPageListView.appendData(data.getDatas());
                    }

                    if (mLoadingView != null) {
                        mLoadingView.setStatus(mSwipeRefreshPageListView.getItemCount() > 0 ?
                                LoadingStatus.STATUS_SUCCESS : LoadingStatus.STATUS_NO_DATA);
                    }
                }
            }

            @Override
            public boolean onRequestFail(MagazineItemListResult data, int errorNo) {
                super.onRequestFail(data, errorNo);
                // Failure handling matches the topic loader: end the spinner and show an error
                // only for an empty first page.
                if (mCurrentCircleTag != null && mCurrentCircleTag.getTypeID() == SOCIETY_TAG_TYPE_MAGAZINE) {
                    if (mDataRequestView != null) {
                        mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                    }

                    if (mSwipeRefreshPageListView != null) {
                        mSwipeRefreshPageListView.finishRefresh(!mSwipeRefreshPageListView.isLastPage(), false);
                    }

                    // getDatas on the failure payload decides emptiness, so a failure response
                    // that carries items does not change the loading view.
                    if (ListUtils.isEmpty(data.getDatas()) && start == 0 && mLoadingView != null) {
                        mLoadingView.setStatus(mSwipeRefreshPageListView.getItemCount() > 0 ?
                                LoadingStatus.STATUS_SUCCESS : LoadingStatus.STATUS_ERROR);
                    }
                }
                return true;
            }
        });

    }

    /**
     * 获取圈子Tags
     */
    private void requestTags() {
        // The tag type sent to the server is 1 when the stored boolean flag is set and 0 when it
        // is not.
        int type = PreferenceStore.INSTANCE.getBoolean("key_come_form_normandy", false, true) ? 1 : 0;
        LeagueMagazineApi.getCircleTags(mCircleInfo.getId(), type, new HSAPICallback<CircleTagListResult>() {
            @Override
            public void onRequestSuccessFromCache(CircleTagListResult data, int errorNo, boolean isFromCache) {
                super.onRequestSuccessFromCache(data, errorNo, isFromCache);
                Log.e("tag", "onRequestSuccess: " + data);
                if (mDataRequestView != null) {
                    mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                }

                if (mSwipeRefreshPageListView != null) {
                    mSwipeRefreshPageListView.finishRefresh(!mSwipeRefreshPageListView.isLastPage(), false);
                }
                // The server list is used as it is, or as a new list when null. The two local tags
                // are then inserted at the front, so position 0 is always ALL_TAG_INFO and
                // position 1 is always HQ_TAG_INFO.
                mTagInfos = data.getDatas();
                if (mTagInfos == null) {
                    mTagInfos = new ArrayList<CircleTag>();
                }
                mTagInfos.add(0, CircleHomeActivity.ALL_TAG_INFO);
                mTagInfos.add(1, HQ_TAG_INFO);
                bindTags(mTagInfos);
                // Keeps the user's current tag across refreshes if its board ID still exists.
                // Otherwise it falls back to position 0, the all tag. For example, a current board
                // 7 that the server no longer returns falls back to ALL_TAG_INFO.
                boolean isHasCurrentTag = isHasCurrentTagID(mCurrentCircleTag.getBoardID(), mTagInfos);
                if (!isHasCurrentTag) {
                    mCurrentCircleTag = mTagInfos.get(0);
                }
                // Always reloads the first page for the tag settled on above, which completes the
                // load chain started by requestCircleInfo.
                requestCircleListData(0, mCurrentCircleTag);
            }

            @Override
            public boolean onRequestFail(CircleTagListResult data, int errorNo) {
                super.onRequestFail(data, errorNo);
                if (mDataRequestView != null) {
                    mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                }
                if (mSwipeRefreshPageListView != null) {
                    mSwipeRefreshPageListView.finishRefresh(!mSwipeRefreshPageListView.isLastPage(), false);
                }
                // On failure the tags from the last success are kept, or a new list with only the
                // two local tags is built, so the strip never ends up empty.
                if (ListUtils.isEmpty(mTagInfos)) {
                    mTagInfos = new ArrayList<CircleTag>();
                    mTagInfos.add(0, CircleHomeActivity.ALL_TAG_INFO);
                    mTagInfos.add(1, CircleHomeActivity.HQ_TAG_INFO);
                }

                // Puts back either local tag that is missing from a kept list, at its usual index,
                // so positions 0 and 1 still hold the all and highlight tags.
                if (!mTagInfos.contains(CircleHomeActivity.ALL_TAG_INFO)) {
                    mTagInfos.add(0, CircleHomeActivity.ALL_TAG_INFO);
                }

                if (!mTagInfos.contains(CircleHomeActivity.HQ_TAG_INFO)) {
                    mTagInfos.add(1, CircleHomeActivity.HQ_TAG_INFO);
                }
                bindTags(mTagInfos);
                boolean isHasCurrentTag = isHasCurrentTagID(mCurrentCircleTag.getBoardID(), mTagInfos);
                if (!isHasCurrentTag) {
                    mCurrentCircleTag = mTagInfos.get(0);
                }
                requestCircleListData(0, mCurrentCircleTag);
                return true;
            }

        });
    }

    /**
     * 本地的ID是否存在所有的Tags中
     *
     * @param localCircleTagID
     * @param netTags
     * @return
     */
    private boolean isHasCurrentTagID(int localCircleTagID, List<CircleTag> netTags) {
        // Returns true if any tag in the list has the given board ID. The loop reads all entries
        // without stopping early. The bound is mTagInfos.size(), which matches netTags because
        // both callers pass mTagInfos.
        boolean isHasCurrentTag = false;
        for (int i = 0; i < mTagInfos.size(); i++) {
            //当前圈子ID和网络返回的ID相等
            if (localCircleTagID == netTags.get(i).getBoardID()) {
                isHasCurrentTag = true;
            }
        }
        return isHasCurrentTag;
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        // Only the error and no-data states retry. A retry reloads the whole circle from the
        // detail request, not just the list.
        if (LoadingStatus.STATUS_ERROR == loadingStatus || LoadingStatus.STATUS_NO_DATA == loadingStatus) {
            requestCircleInfo(mCircleId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applying and viewing the introduction can change membership, so both force a status
        // reload whatever the result code.
        if (requestCode == REQUEST_CODE_APPLY || requestCode == REQUEST_CODE_INTRO) {
            requestCircleStatus(true);
        } else if (requestCode == REQUEST_CODE_NEW_POST && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // The editor returns the new topic and the board ID it was posted to. A missing
                // tag ID defaults to 0, the all tag's board ID.
                int tagId = data.getIntExtra("tag_id", 0);
                TopicInfo topicInfo = (TopicInfo) data.getSerializableExtra("topic_info");
                topicInfo.setCircleInfo(mCircleInfo);
                // The new topic is put at the top only when its board matches the current tag. A
                // post to another board is not shown until that tag is loaded.
                if (mCurrentCircleTag != null && tagId == mCurrentCircleTag.getBoardID() && topicInfo != null) {
                    mSwipeRefreshPageListView.getItems().add(0, topicInfo);
                    mSwipeRefreshPageListView.notifyDataChanged();
                }
                if (mLoadingView != null) {
                    mLoadingView.setStatus(mSwipeRefreshPageListView.getItemCount() > 0 ?
                            LoadingStatus.STATUS_SUCCESS : LoadingStatus.STATUS_NO_DATA);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == TopicDetailActivity.REQUEST_CODE_TOPIC_DETAIL && resultCode == Activity.RESULT_OK) {
            //话题详情返回刷新
            onPullStartToRefresh(mSwipeRefreshPageListView);
        } else if (requestCode == CustomInputView.REQUEST_TAKE_PHOTO) {
            //处理拍摄图片回调
            if (resultCode == Activity.RESULT_OK) {
                // On success the camera wrote to the shared temp photo path. An empty path shows a
                // failure toast instead of adding an image.
                final String statusImagePath = TextHelper.getTempPhotoPath();
                if (TextUtils.isEmpty(statusImagePath)) {
                    ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.take_photo_fail);
                } else {
                    mInput.addImage(statusImagePath);
                }
            }
        } else if (requestCode == CustomInputView.REQUEST_SELECT_IMAGES) {
            //处理选择图片回调
            if (data != null) {
                // The selected images arrive as a serializable ArrayList under the key shown and
                // replace the input's image set.
                ArrayList<ImageItem> imagePaths = (ArrayList<ImageItem>) data.getExtras().
                        getSerializable("bundle_fragment_search_circle_history");
                mInput.setImages(imagePaths);
            }
        }
    }

    /**
     * 请求圈子信息
     *
     * @param circleId
     */
    private void requestCircleInfo(long circleId) {
        // LoadingRequestCallback ties the request to mDataRequestView, so its base start and
        // failure handlers drive the full-page loading and error display.
        CircleTopicApi.getCircleDetail(circleId, new LoadingRequestCallback<CircleResult>(this, mDataRequestView) {
            @Override
            public void onRequestStart() {
                // The full-page loading state is shown only before the first successful load.
                // Pull-to-refresh and retries after that keep the current content on screen.
                if (mCircleInfo == null || !mCircleInfoLoaded) {
                    super.onRequestStart();
                }
            }

            @Override
            public void onRequestSuccessFromCache(CircleResult data, int errorNo, boolean isFromCache) {
                super.onRequestSuccessFromCache(data, errorNo, isFromCache);
                // A cached answer arrives first. The refresh spinner is then turned on to show
                // that the network answer is still pending, and that answer turns it off.
                if (isFromCache) {
                    //进行缓存数据获取的时候，刷新一下
                    mSwipeRefreshPageListView.setRefreshing(true);
                } else {
                    mSwipeRefreshPageListView.setRefreshing(false);
                }

                // The detail object is replaced on every answer, cached or not, and a null result
                // leads to the no-data page. Each answer also runs showCircleInfo again, which
                // reloads status, tags and the first page.
                mCircleInfo = data.getCircleInfo();
                mCircleInfoLoaded = true;
                if (mCircleInfo == null) {
                    mDataRequestView.setStatus(LoadingStatus.STATUS_NO_DATA);
                } else {
                    showCircleInfo();
                    mDataRequestView.setStatus(LoadingStatus.STATUS_SUCCESS);
                }
            }

            @Override
            public boolean onRequestFail(CircleResult data, int errorNo) {
                // A failed pull-to-refresh still ends the spinner.
                if (mSwipeRefreshPageListView.isRefreshing()) {
                    mSwipeRefreshPageListView.finishRefresh(!mSwipeRefreshPageListView.isLastPage(), false);
                }
                //如果没有获取到数据，给出错误界面
                if (mCircleInfo == null || !mCircleInfoLoaded) {
                    // The base failure handling, which shows the error page, runs only if nothing
                    // was loaded before. A failed refresh over loaded content leaves that content
                    // showing.
                    super.onRequestFail(data, errorNo);
                }
                return true;
            }
        });
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        // The header is rebound after a login. Only the stored status is read here; it is not
        // reloaded.
        bindCircleHeader(mCircleInfo);
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks follow the current tag's type, which matches the adapter its first-page load
        // bound.
        if (mCurrentCircleTag.getTypeID() != SOCIETY_TAG_TYPE_MAGAZINE) {
            // Converts the raw list position, which counts the header, into an index in the
            // adapter. The result is negative for the header or for positions past the data, and
            // those taps are ignored.
            int dataPos = ListPositionUtils.getDataPosition(
                    mSwipeRefreshPageListView.getListView().getHeaderViewsCount(), position, mCircleHomeAdapter.getCount());
            if (dataPos >= 0) {
                TopicInfo topicInfo = mCircleHomeAdapter.getItem(dataPos);
                TopicDetailActivity.startForResult(this, topicInfo.getId(), TopicDetailActivity.REQUEST_CODE_TOPIC_DETAIL, true, "society_main_detail");
            }
        } else {
            try {
                int dataPos = ListPositionUtils.getDataPosition(
                        mSwipeRefreshPageListView.getListView().getHeaderViewsCount(), position, mMagazineAdapter.getCount());
                // Magazine items open through an ACTION_VIEW deep link built from the item's card
                // ID. Any failure, including a bad position or no matching handler, is caught and
                // logged.
                Intent data = new Intent(Intent.ACTION_VIEW);
                data.setData(Uri.parse(SchemeUrlBuilder.buildMagazineMenuUrl(
                        this, mMagazineAdapter.getItem(dataPos).getCardID())));
                startActivity(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase absListView) {
        // A pull from the top reloads the whole circle, which in turn reloads status, tags and the
        // first page.
        requestCircleInfo(mCircleId);
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase absListView) {
        // Uses the tag at the strip's current index, not mCurrentCircleTag. This works because tab
        // indexes match mTagInfos.
        if (!ListUtils.isEmpty(mTagInfos)) {
            // Load-more continues from the loaded count for the tag at the strip's index. An empty
            // tag list means there is nothing to page.
            requestCircleListData(mSwipeRefreshPageListView.getLoadedCount(), mTagInfos.get(mTagStrip.getCurrentPosition()));
        }
    }

    @Override
    public void onInputFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onTextInputChanged(String value) {
    }

    @Override
    public void onInputDone(CommentInput input) {
        // Dismisses the dialog that onUploadMediaStart showed, whatever happens next.
        LoadingDialogManager.getInstance().forceDismiss();
        // Input that is null or empty shows a toast and sends nothing.
        if (input == null || input.isEmpty()) {
            Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
        } else {
            if (AccountManager.INSTANCE.checkLoginWithRedirect(this, false, false)) {

                // A reply needs a selected topic with circle info. Without one, only a log line is
                // written and the input is not reset.
                if (mCommentTopicInfo != null && mCommentTopicInfo.getCircleInfo() != null) {
                    // Membership is checked only when the topic's circle needs review. For a
                    // circle that needs no review, the reply is posted at once.
                    if (mCommentTopicInfo.getCircleInfo().isNeedReview()) {
                        //判断是否已经加入了圈子
                        handleByDifferentStatus(mCircleStatus, input);
                    } else {
                        postComments(mCommentTopicInfo, input);
                    }
                } else {
                    Logger.log("topic or circle is null");
                }

            }
        }
    }

    /**
     * 按照不同的加入状态，提交评论信息
     *
     * @param status 加入状态：0为未加入 1为已加入
     */
    private void handleByDifferentStatus(CircleStatus status, CommentInput input) {
        // Status 0 asks the user to join first, status 1 posts, and status 2 says the application
        // is still under review. Cases 0 and 2 reset the input's sending state so another send is
        // possible.
        switch (status.getStatus()) {
            case 0:
                showAddCircleDialog();
                break;

            case 1:
                postComments(mCommentTopicInfo, input);
                break;

            case 2:
                ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.verifing_please_wait);
                mInput.resetSending();
                break;
            default:
                break;
        }
    }

    /**
     * 没有加入社团对话框
     */
    private void showAddCircleDialog() {
        // The dialog is created once and reused. Its title and buttons are set again on every
        // call.
        if (mDialog == null) {
            mDialog = new CommonAlertDialog(this);
        }
        mDialog.setTitle(R.string.join_in_circle_first);
        // The apply and cancel buttons are set only when the circle needs review. A request code
        // of 0 is used when starting the application page.
        if (mCommentTopicInfo.getCircleInfo().isNeedReview()) {
            mDialog.setRightButton(R.string.apply_in, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApplyJoiningCircleActivity.startForResult(CircleHomeActivity.this,
                            mCommentTopicInfo.getCircleInfo().getId(), 0);
                    mDialog.dismiss();
                }
            });
            mDialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
        }
        // Sending is reset before the dialog appears, so the input can send again after the user
        // joins.
        mInput.resetSending();
        mDialog.show();
    }

    private void postComments(final TopicInfo topicInfo, final CommentInput input) {
        // The reply goes to the selected topic with its text, voice path and size, image paths,
        // token and anonymous flag. The two zero arguments are passed as they are.
        CircleTopicApi.addTopicComment(
                0,
                topicInfo.getId(),
                0,
                input.getInputText(),
                input.getRecordVoicePath(),
                input.getVoiceSize(),
                input.getImageFilePaths(),
                AccountManager.INSTANCE.getToken(), input.isAnonymous(), new RequestCallback(this) {
                    public void onCommentSuccess(CommentInfoResult resultData, int errorNo) {
                        Toast.makeText(CircleHomeActivity.this, R.string.comment_success, Toast.LENGTH_SHORT).show();
                        // After a successful reply the input is hidden if shown, then reset and
                        // marked not sending.
                        if (mInput.getVisibility() == View.VISIBLE) {
                            toggleInputPanelVisibility();
                        }

                        mInput.reset();
                        // The reply count goes up by one in memory, and the new comment is put
                        // first in the topic's comment list. The card then shows it after
                        // notifyDataChanged, without a reload.
                        topicInfo.setReplyCount(topicInfo.getReplyCount() + 1);
                        appendCommentToTopic(resultData);
                        mSwipeRefreshPageListView.notifyDataChanged();
                        EventTracker.INSTANCE.start(CircleHomeActivity.this, "society_topic_reply_post_result")
                                .addParam("result", "success")
                                .addParam("element", ContentTypeResolver.resolveContentType(input))
                                .addParam("type", "reply").commitEvent();
                        mInput.resetSending();
                    }

                    private void appendCommentToTopic(CommentInfoResult resultData) {
                        // Builds a new list with the new comment first and the existing comments
                        // after it.
                        List<CommentInfo> comments = topicInfo.getCommentInfos();
                        List<CommentInfo> totalComments = new ArrayList<CommentInfo>();
                        CommentInfo newestComment = resultData.getCommentInfo();
                        // Strips markers shaped like [!--word#digits--] and then newline
                        // characters from the content. For example, "hi[!--img#3--]" becomes "hi".
                        String newestMsg = RegexUtils.removeRegex(resultData.getCommentInfo().getContent(), "\\[!--(\\w+)#\\d*--\\]");
                        newestMsg = RegexUtils.removeRegex(newestMsg, "\\\n");
                        newestComment.setContent(newestMsg);
                        // A comment whose cleaned text is empty is left out of the preview list,
                        // but the reply count above was already increased.
                        if (!TextUtils.isEmpty(newestMsg)) {
                            totalComments.add(newestComment);
                        }
                        for (int i = 0; i < comments.size(); i++) {
                            totalComments.add(comments.get(i));
                        }
                        topicInfo.setCommentInfos(totalComments);
                    }

                    public boolean onCommentFail(CommentInfoResult data, int errorNo) {
                        EventTracker.INSTANCE.start(CircleHomeActivity.this, "society_topic_reply_post_result")
                                .addParam("result", "fail")
                                .addParam("element", ContentTypeResolver.resolveContentType(input))
                                .addParam("type", "reply")
                                .addParam("return_code", String.valueOf(errorNo)).commitEvent();
                        // Sending is reset on failure so the user can retry. The base handler's
                        // result is returned.
                        mInput.resetSending();
                        return super.onRequestFail(data, errorNo);
                    }

                    @Override
                    public void onRequestSuccess(AbsRequestData data, int errorNo) {
                        onCommentSuccess((CommentInfoResult) data, errorNo);
                    }

                    @Override
                    public boolean onRequestFail(AbsRequestData data, int errorNo) {
                        return onCommentFail((CommentInfoResult) data, errorNo);
                    }
                });
    }

    @Override
    public void onUploadMediaStart() {
        // Shows a loading dialog while media uploads. onUploadMediaFail and onInputDone both
        // force-dismiss it.
        LoadingDialogManager.getInstance().showCancelable(this, false);
    }

    @Override
    public void onUploadMediaFail(String errMsg) {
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
        // Tapping the list while the input is shown hides it, because intercepting is enabled only
        // while it is visible.
        toggleInputPanelVisibility();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_topic_button) {
            goToSendTopic();
        }
    }

    private void goToSendTopic() {
        EventTracker.INSTANCE.start(CircleHomeActivity.this, "society_detail_post").commitEvent();
        // The tracking event is sent before the login check, so a tap by a user who is not logged
        // in is also recorded.
        if (AccountManager.INSTANCE.checkLoginWithRedirect(this, true, false)) {
            //已加入圈子
            if (1 == mCircleStatus.getStatus()) {
                // Members open the editor. The editor's result comes back as REQUEST_CODE_NEW_POST
                // and may be inserted at the top of the list.
                CircleCreateNewPostActivity.startForResult(this, mCircleInfo.getId(), REQUEST_CODE_NEW_POST);
            } else if (2 == mCircleStatus.getStatus()) {
                ToastUtils.show(AppEnvironment.getInstance().getContext(), getString(R.string.circle_is_review));
            } else {
                // Non-members get a new dialog on each tap. Its button label depends on whether
                // review is needed, and the button runs the same join flow as the header button.
                final CommonAlertDialog dialog = new CommonAlertDialog(this);
                dialog.setFirstDescription(getString(R.string.dialog_join_circle_can_post));
                dialog.setRightButton(mCircleInfo.isNeedReview() ?
                        getString(R.string.apply_join_in) : getString(R.string.dialog_join_circle),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                joinCircleEvent(mCircleInfo);
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        }
    }

    /**
     * 圈子帖子列表adapter
     */
    private class CircleTopicAdapter extends BaseListAdapter<TopicInfo> {

        /**
         * Inner class, so the adapter can read the activity's fields and start its pages and
         * requests.
         */
        public CircleTopicAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup viewGroup) {
            // The card view is stored in the row's tag, so bindView reuses it without another
            // findViewById.
            View view = inflater.inflate(R.layout.circle_plaza_item_layout, null, false);
            view.setTag((CircleCardView) view.findViewById(R.id.circle_card_view));
            return view;
        }

        @Override
        protected void bindView(View view, final TopicInfo topic, int i, ViewGroup viewGroup) {
            // bindView sets or resets every part of a card, including all click listeners. A
            // recycled row therefore never keeps data or listeners from a previous topic.
            final CircleCardView circleCardView = (CircleCardView) view.getTag();

            //如果帖子是自己发的，需要使用自己的头像
            if (TopicPermissionUtil.isTopicPoster(topic)) {
                // For the user's own topics the avatar comes from the current account, so an
                // avatar change shows before the topic data is refreshed.
                circleCardView.setAvatar(AccountManager.INSTANCE.getUserInfo().getAvatar());
            } else {
                circleCardView.setAvatar(topic.getPoster().getAvatarUrl());
            }

            circleCardView.setNickname(topic.getPoster().getName());
            circleCardView.setTime(topic.getLastReplyTime());
            circleCardView.setTitle(topic.getTitle());
            circleCardView.getFavCountView().setCompoundDrawablesWithIntrinsicBounds(
                    topic.isLike() ? R.drawable.icon_like_active : R.drawable.icon_like_999, 0, 0, 0);
            // Liking requires login. The listener captures this row's topic, so the tap toggles
            // the topic currently shown in the row.
            circleCardView.getFavCountView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountManager.INSTANCE.checkLoginWithRedirect(CircleHomeActivity.this, true, false)) {
                        toggleLike(topic);
                    }
                }
            });
            circleCardView.getLatestCommentGroup().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.startForResult(CircleHomeActivity.this,
                            topic.getId(),
                            TopicDetailActivity.REQUEST_CODE_TOPIC_DETAIL,
                            true,
                            true,
                            " all_reply");
                }
            });
            circleCardView.getCommentCountView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The topic is stored before the login check, so onInputDone knows the target
                    // topic once the input opens.
                    mCommentTopicInfo = topic;
                    if (AccountManager.INSTANCE.checkLoginWithRedirect(CircleHomeActivity.this, true, false)) {
                        EventTracker
                                .INSTANCE
                                .start(CircleHomeActivity.this, "society_topic_reply")
                                .addParam("source", "topic")
                                .addParam("type", "circle")
                                .commitEvent();

                        // When app config requires a bound phone for replies, the input opens only
                        // after the bind-phone dialog is dismissed. Otherwise it opens at once.
                        if (AppConfigHarmmer.INSTANCE.getAppConfig().getTelephoneBinding().isReplyTopic()) {
                            BindPhoneDialogHammer.INSTANCE.showBindPhoneDialog(CircleHomeActivity.this, new BindPhoneDialogListener() {
                                @Override
                                public void onDismiss(int i) {
                                    toggleInputPanelVisibility();
                                }
                            });
                        } else {
                            toggleInputPanelVisibility();
                        }
                    }
                }
            });

            // Builds an offline audio item from the topic's audio data. Its URL is the topic's
            // detail deep link and its name is the topic title.
            ContentExtAudio audioFile = ContentExtAudio.from(topic.getAudioPath());
            AudioItemModel audioItem = new AudioItemModel();
            audioItem.setOnline(false);
            audioItem.setLocalPath(audioFile.getAudioUrl());
            audioItem.setDuration(audioFile.getTimeInSeconds());
            audioItem.setUrl(SchemeUrlBuilder.buildTopicDetailUrl(CircleHomeActivity.this, topic.getId()));
            audioItem.setName(topic.getTitle());
            circleCardView.setAudio(audioItem);
            bindSummary(topic, circleCardView);
            circleCardView.setPictures(topic.getThumbImages(), topic.getImages());
            circleCardView.setFrom("");
            circleCardView.setFavCount(String.valueOf(topic.getLikeCount()));
            circleCardView.setCommentCount(topic.getReplyCount());
            circleCardView.setComments(topic.getCommentInfos());
        }

        private void bindSummary(TopicInfo topicInfo, CircleCardView cardView) {
            // The HTML content is flattened to plain text. Only that plain text is measured and
            // truncated below.
            CharSequence summary = Html.fromHtml(topicInfo.getContent()).toString();
            SpannableString showSummary;
            // Text longer than 100 characters is cut to 100, followed by the ellipsis string and
            // the read-more label. For 150 characters of content the card shows 100 characters,
            // the ellipsis and the label.
            if (summary.length() > 100) {
                String readMore = getString(R.string.read_original_post);
                summary = summary.subSequence(0, 100);
                summary = summary + getString(R.string.ellipsize) + readMore;
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.default_text_green_color));
                AbsoluteSizeSpan sizeSpan = null;
                SpannableString spannableString = new SpannableString(summary);
                // The read-more label is the last part of the text, so the colour and size spans
                // cover the final readMore.length() characters.
                if (spannableString.length() >= readMore.length()) {
                    spannableString.setSpan(span, spannableString.length() - readMore.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sizeSpan = new AbsoluteSizeSpan(DensityUtils.spToPx(CircleHomeActivity.this, 14));
                    spannableString.setSpan(sizeSpan, spannableString.length() - readMore.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                showSummary = spannableString;
            } else {
                // The short text is parsed as HTML again, so markup that was escaped and then
                // exposed by the first fromHtml pass is interpreted.
                showSummary = new SpannableString(Html.fromHtml(summary.toString()));
            }
            cardView.setContent(showSummary);
        }

        /**
         * Without a network only a toast is shown. Otherwise the current like state decides
         * whether to add or remove the like, and the tracking event names the action about to be
         * taken.
         */
        private void toggleLike(final TopicInfo topicInfo) {
            if (!NetworkUtils.isNetworkAvailable(AppEnvironment.getInstance().getContext())) {
                ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.no_network);
            } else {
                EventTracker.INSTANCE.start(CircleHomeActivity.this, topicInfo.isLike() ? "society_topic_dislike" : "society_topic_like").commitEvent();
                // The like count and flag change only after the server confirms success, so a
                // failed request leaves the card as it was.
                if (!topicInfo.isLike()) {
                    UserApi.addLike(topicInfo.getId(), "circleTopic", AccountManager.INSTANCE.getToken(), new RequestCallback(CircleHomeActivity.this) {
                        public void onLikeSuccess(BooleanRequestData data, int errorNo) {
                            if (data.isSuccess()) {
                                // Adds one to the count and marks the topic liked, then redraws
                                // every row through notifyDataSetChanged.
                                topicInfo.setLikeCount(topicInfo.getLikeCount() + 1);
                                topicInfo.setLike(true);
                                CircleTopicAdapter.this.notifyDataSetChanged();
                                Toast.makeText(
                                        CircleHomeActivity.this,
                                        getString(R.string.like_success),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onRequestSuccess(AbsRequestData data, int errorNo) {
                            onLikeSuccess((BooleanRequestData) data, errorNo);
                        }
                    });
                } else {
                    UserApi.removeLike(topicInfo.getId(), "circleTopic", AccountManager.INSTANCE.getToken(), new RequestCallback(CircleHomeActivity.this) {
                        public void onCancelLikeSuccess(BooleanRequestData data, int errorNo) {
                            if (data.isSuccess()) {
                                topicInfo.setLikeCount(topicInfo.getLikeCount() - 1);
                                topicInfo.setLike(false);
                                CircleTopicAdapter.this.notifyDataSetChanged();
                                Toast.makeText(
                                        CircleHomeActivity.this,
                                        getString(R.string.cancel_like_success),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onRequestSuccess(AbsRequestData data, int errorNo) {
                            onCancelLikeSuccess((BooleanRequestData) data, errorNo);
                        }
                    });
                }
            }
        }
    }

    /**
     * 杂志列表adapter
     */
    private class CircleMagazineAdapter extends BaseListAdapter<MagazineItem> {

        public CircleMagazineAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup viewGroup) {
            // Unlike the topic rows, magazine rows are inflated with the parent, so the layout's
            // own layout parameters are kept.
            View view = inflater.inflate(R.layout.circle_magazine_item_layout, viewGroup, false);
            view.setTag(new MagazineViewHolder(view));
            return view;
        }

        @Override
        protected void bindView(View view, MagazineItem item, int i, ViewGroup viewGroup) {
            MagazineViewHolder viewHolder = (MagazineViewHolder) view.getTag();
            viewHolder.nameView.setText(item.getMagName());
            // The format string takes the item's total count first and its subscriber count
            // second.
            viewHolder.countView.setText(String.format(getString(
                    R.string.magazine_sub_count_format), item.getTotalCount(), item.getSubscribesCount()));
        }

        /**
         * Holds the two text views of a magazine row so bindView does not look them up each time.
         */
        private class MagazineViewHolder {
            private TextView nameView;
            private TextView countView;

            public MagazineViewHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.magazine_name);
                countView = (TextView) view.findViewById(R.id.magazine_total_count);
            }
        }
    }

    // Rethrows any throwable without having to declare it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable,
        // checked or not, is thrown unchanged. The RuntimeException return type lets the caller
        // write it as a throw statement.
        throw (T) thrown;
    }

    /**
     * Static description of the onCreate join point. It starts as null and is set by ajc$preClinit
     * in the static block below.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Static initializers run in source order. Because this block comes after the field
        // declaration, the value it sets is not overwritten by the null initializer.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // The Factory is created for this class and builds the method-execution static part for
        // onCreate with its declaring type, parameter type, parameter name and void return type.
        // onCreate passes this static part to makeJP.
        Factory factory = new Factory("CircleHomeActivity.java", CircleHomeActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.league.app.topic.CircleHomeActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 178);
    }
}
