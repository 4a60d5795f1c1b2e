/*
 * Magazine-issue topic detail screen built on TopicDetailActivity. The launch helpers set
 * "intent_topic_come_from" to "magazine"; in that case a MagazinePageLoader pages through the
 * magazine's issues, and the bottom tools view offers previous, next, like, comment and favorite.
 * A page turn clears the topic and asks the loader for the adjacent issue; onLoadResult then
 * adopts that issue's ids and reloads the detail. updateButtonStatus combines the loader status
 * with mLoadDetailStatus to decide which arrows are enabled. After a detail load, the issue being
 * shown is saved to the database and CardCache on a background task.
 */
package com.quavivik.normandy.app.card.magazine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.quavivik.common.concurrent.TaskExecutor;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.league.api.CircleTopicApi;
import com.quavivik.league.api.callback.LoadingRequestCallback;
import com.quavivik.league.api.model.circle.TopicResult;
import com.quavivik.league.api.model.magazine.SubMagazine;
import com.quavivik.league.app.topic.TopicDetailActivity;
import com.quavivik.league.utils.pagecontrol.HJPageStatus;
import com.quavivik.league.utils.pagecontrol.PageDataSource;
import com.quavivik.league.utils.pagecontrol.PageNode;
import com.quavivik.league.view.HJTopicBottomToolsView;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.card.CardDataManager;
import com.quavivik.normandy.app.card.data.CardCache;

public class MagazineDetailActivity extends TopicDetailActivity implements HJTopicBottomToolsView.OnToolsViewClickListener {
    /**
     * Starts as LOADING, so both arrows stay disabled until the loader first reports a status.
     */
    private HJPageStatus mHJPageStatus = HJPageStatus.HJ_PAGE_CURRENT_STATUS_LOADING;
    private HJTopicBottomToolsView mToolsView;
    // 从杂志列表拿到的数据分页器
    private MagazinePageLoader mSubMagazineListResultHJContentListManager;

    /**
     * All three launchers put the same extras; the topic id is sent as a string, while the card
     * and magazine ids travel as longs.
     */
    public static void startFromMagazine(Activity activity, long cardId, long topicId, long magazineId, long magazineSubId, int stage, String magazineTitle, String magazineImageUrl, String from) {
        activity.startActivity(new Intent(activity, MagazineDetailActivity.class).putExtra("topicid", String.valueOf(topicId))
                .putExtra("source", from)
                .putExtra("cardId", cardId)
                .putExtra("magazineid", magazineId).putExtra("magazinesubid", magazineSubId)
                .putExtra("magazinetitle", magazineTitle).putExtra("magazineimageurl", magazineImageUrl)
                .putExtra("magazinestage", stage)
                .putExtra("intent_topic_come_from", "magazine"));
    }

    /**
     * Same extras as startFromMagazine, with the result returned to the activity under
     * requestCode.
     */
    public static void startFromMagazineForResult(Activity activity, long cardId, long topicId, long magazineId, long magazineSubId, int stage, String magazineTitle, String magazineImageUrl, String from, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MagazineDetailActivity.class).putExtra("topicid", String.valueOf(topicId))
                .putExtra("source", from)
                .putExtra("cardId", cardId)
                .putExtra("magazineid", magazineId).putExtra("magazinesubid", magazineSubId)
                .putExtra("magazinetitle", magazineTitle).putExtra("magazineimageurl", magazineImageUrl)
                .putExtra("magazinestage", stage)
                .putExtra("intent_topic_come_from", "magazine"), requestCode);
    }

    /**
     * Same as above, but launched from a fragment, so the result goes to that fragment.
     */
    public static void startFromMagazineForResult(Fragment fragment, long cardId, long topicId, long magazineId, long magazineSubId, int stage, String magazineTitle, String magazineImageUrl, String from, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), MagazineDetailActivity.class).putExtra("topicid", String.valueOf(topicId))
                .putExtra("source", from)
                .putExtra("cardId", cardId)
                .putExtra("magazineid", magazineId).putExtra("magazinesubid", magazineSubId)
                .putExtra("magazinetitle", magazineTitle).putExtra("magazineimageurl", magazineImageUrl)
                .putExtra("magazinestage", stage)
                .putExtra("intent_topic_come_from", "magazine"), requestCode);
    }

    @Override
    protected void setupLoadDataRequest() {
        // 配置分页器
        configPageControl();
        // The loader is built first, so it already exists for any detail load that the base setup
        // starts.
        super.setupLoadDataRequest();
    }

    @Override
    protected void setupTopSourceView() {
        super.setupTopSourceView();
        if (!TextUtils.isEmpty(mCardTitle)) {
            final String head = getString(R.string.topic_card_from);
            Spannable ss = new SpannableString(head + mCardTitle);
            // Only the card title is coloured: the span runs from the end of the prefix to the
            // end. A 5-character prefix and a 4-character title colour characters 5 to 9, and text
            // inserted at the end would take the colour too.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), head.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            mDetailCardName.setText(ss);
            mDetailCardName.setVisibility(View.VISIBLE);
            mDetailCardName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    protected void setupBottomToolsView() {
        super.setupBottomToolsView();

        mToolsView = (HJTopicBottomToolsView) findViewById(R.id.topic_detail_tools_view);
        mToolsView.setListener(this);
        // The tools view is clickable and shown only when the screen was opened from a magazine.
        mToolsView.setClickable(isComeFromMagazine());
        mToolsView.setToolsHidden(!isComeFromMagazine());
    }

    @Override
    protected void getTopicDetail() {
        // update load detail status
        mLoadDetailStatus = LoadDetailStatus.LOADING;
        showLoadingComments(true);
        if (mSubMagazineListResultHJContentListManager != null) {
            // Gives the loader the current issue id as its position key before fetching.
            mSubMagazineListResultHJContentListManager.setCurrentKey(mSubMagazineId);
        }
        CircleTopicApi.getTopicDetail(this, mTopicId, new LoadingRequestCallback<TopicResult>(this, mDataRequestView) {
            @Override
            public void onRequestStart() {
                // The spinner shows only when no topic is displayed, so a refresh keeps the old
                // content visible; a page turn clears mTopicInfo first, so it does get the
                // spinner.
                if (mTopicInfo == null) {
                    super.onRequestStart();
                }
            }

            @Override
            public void onRequestSuccessFromCache(TopicResult result, int requestCode, boolean fromCache) {
                super.onRequestSuccessFromCache(result, requestCode, fromCache);
                mTopicInfo = result.getTopicInfo();
                getCircleStatus(fromCache);
                // For league type 2, neither the success status nor handleAfterGetTopicDetail runs
                // from this callback.
                if (mTopicInfo.getCircleInfo().getLeagueType() != 2) {
                    mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                    handleAfterGetTopicDetail(fromCache);
                }

                // 同步监听状态变化
                if (mSubMagazineListResultHJContentListManager != null) {
                    // Runs for cached and network results alike, keeping the loader status in step
                    // with the detail.
                    mSubMagazineListResultHJContentListManager.updateStatus();
                }
            }

            @Override
            public boolean onRequestFail(TopicResult result, int requestCode) {
                // Every failure restores the refresh icon. The base error handling runs only when
                // nothing is displayed; otherwise the failure goes to the status monitor, if there
                // is one.
                showRefreshIcon();
                if (mTopicInfo == null) {
                    super.onRequestFail(result, requestCode);
                } else {
                    if (getApiStatusMonitor() != null) {
                        getApiStatusMonitor().onStatusChanged(result, requestCode);
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void handleAfterGetTopicDetail(boolean fromCache) {
        super.handleAfterGetTopicDetail(fromCache);
        // All three must hold: a positive stage, a positive card id and a magazine origin.
        if (mStage > 0 && mCardId > 0 && isComeFromMagazine()) {
            // An issue without its own sub id is stored under the topic id. Fields are copied
            // here, so the background task saves the issue shown now even after a page turn.
            mSubMagazineId = mSubMagazineId > 0 ? mSubMagazineId : mTopicId;
            final long cardId = mCardId;
            final long subMagazineId = mSubMagazineId;
            final String subTitle = mSubTitle;
            final int stage = mStage;
            final String subImageUrl = mSubImageUrl;
            // The database write and the CardCache entry both run off the main thread.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // 把当前浏览的期数存数据库
                    CardDataManager.getInstance(MagazineDetailActivity.this).saveNewsInfo(cardId, subMagazineId, subTitle, stage, subImageUrl);
                    CardCache.putMagazineItem(getApplicationContext(), cardId, subMagazineId);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Called on every pause, not only when the screen closes.
        saveStudyTime();
    }

    /**
     * 统计学习时间
     */
    protected void saveStudyTime() {
        // Whole seconds since mStartStudyTime; integer division turns 90500 ms into 90.
        long studyTime = (System.currentTimeMillis() - mStartStudyTime) / 1000;
    }

    protected void configPageControl() {
        // From any other origin the loader stays null, and the tools view is hidden and not
        // clickable.
        if (isComeFromMagazine()) {
            mSubMagazineListResultHJContentListManager = new MagazinePageLoader(this, mMagazineId,
                    new PageDataSource() {
                        @Override
                        public Object getPage(long cursor) {
                            // Builds a SubMagazine holding the current topic id and the cursor as
                            // its sub id; no request is made here.
                            return getSubMagazine(cursor);
                        }

                        @Override
                        public void setStatus(HJPageStatus status, String msg, String title) {
                            // Each loader status change is stored and the arrows are recomputed at
                            // once.
                            mHJPageStatus = status;
                            updateButtonStatus();
                        }

                        @Override
                        public void onLoadResult(boolean needRefresh, PageNode info) {
                            // 取消进行中的请求
                            HSHttpHammer.instance.cancelRequests(MagazineDetailActivity.this);
                            mStage = info.item.getStage();
                            // Expects the loader's items to be SubMagazine instances; the stage
                            // and title are read through the PageNode item.
                            SubMagazine item = (SubMagazine) info.item;
                            mTopicId = item.getLongTopicID();
                            mSubTitle = info.item.getTitle();
                            mSubImageUrl = item.getImageUrl();
                            mSubMagazineId = item.getSubMagazineID();
                            // 数据列表更新
                            resetAdapter();
                            getTopicDetail();
                        }

                        // Placeholder item built from the current topic id and the requested sub
                        // id.
                        public SubMagazine getSubMagazine(long subMagazineId) {
                            SubMagazine item = new SubMagazine();
                            item.setLongTopicID(mTopicId);
                            item.setSubMagazineID(subMagazineId);
                            return item;
                        }
                    });
        }
    }

    @Override
    protected void updateButtonStatus() {
        super.updateButtonStatus();
        if (isComeFromMagazine()) {
            // A detail load wins over the loader status. The first argument enables previous and
            // the second next: REACHED_FIRST gives (false, true) and REACHED_LAST gives (true,
            // false).
            if (mLoadDetailStatus == LoadDetailStatus.LOADING) { // 优先因为翻页而刷新正文的情况
                mToolsView.setNavigationEnabled(false, false);
            } else {
                if (mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_NORMAL) {
                    mToolsView.setNavigationEnabled(true, true);
                } else if (mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_FIRST) {
                    mToolsView.setNavigationEnabled(false, true);
                } else if (mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_REACHED_LAST) {
                    mToolsView.setNavigationEnabled(true, false);
                } else if (mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_ONLY_ONE) {
                    mToolsView.setNavigationEnabled(false, false);
                } else if (mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_LOADING || mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE) { // 分页信息更新优先
                    mToolsView.setNavigationEnabled(false, false);
                    // The error view appears only when the fetch failed, no topic is shown and a
                    // page turn is pending.
                    if (mHJPageStatus == HJPageStatus.HJ_PAGE_CURRENT_STATUS_FETCH_FAILURE
                            && mTopicInfo == null && mLoadDetailStatus == LoadDetailStatus.LOADING_PAGE) {
                        mDataRequestView.showStatus(LoadingStatus.STATUS_ERROR);
                    }
                }
            }
        }
    }

    @Override
    public void onToolsViewClick(HJTopicBottomToolsView.ClickType clickType) {
        if (clickType == HJTopicBottomToolsView.ClickType.PREVIOUS) {
            // A page turn sets LOADING_PAGE, shows loading and disables the arrows. Clearing
            // mTopicInfo makes the next request show its spinner and lets a fetch failure show the
            // error view. loadPage(false) goes to the previous issue.
            mLoadDetailStatus = LoadDetailStatus.LOADING_PAGE;
            mDataRequestView.showStatus(LoadingStatus.STATUS_LOADING);
            updateButtonStatus();
            mTopicInfo = null;
            mSubMagazineListResultHJContentListManager.loadPage(false);
            EventTracker.INSTANCE.start(this, "detail_last")
                    .addParam("method", "click")
                    .addParam("source", "topic")
                    .commitEvent();
        } else if (clickType == HJTopicBottomToolsView.ClickType.NEXT) {
            mLoadDetailStatus = LoadDetailStatus.LOADING_PAGE;
            mDataRequestView.showStatus(LoadingStatus.STATUS_LOADING);
            updateButtonStatus();
            mTopicInfo = null;
            // loadPage(true) moves to the next issue; otherwise this matches the PREVIOUS branch.
            mSubMagazineListResultHJContentListManager.loadPage(true);
            EventTracker.INSTANCE.start(this, "detail_next")
                    .addParam("method", "click")
                    .addParam("source", "topic")
                    .commitEvent();
        } else if (clickType == HJTopicBottomToolsView.ClickType.LIKE) {
            EventTracker.INSTANCE.start(this, "society_topic_like")
                    .addParam("type", "topic")
                    .commitEvent();
            // The like runs only if checkLogin passes; the event is logged either way.
            if (AccountManager.LoginChecker.checkLogin(this, true, false)) {
                likeTopic();
            }
        } else if (clickType == HJTopicBottomToolsView.ClickType.COMMENT) {
            EventTracker.INSTANCE.start(this, "society_topic_reply")
                    .addParam("source", "topic")
                    .addParam("type", "topic")
                    .commitEvent();
            if (AccountManager.LoginChecker.checkLogin(this, true, false)) {
                showCommentInput(true);
            }
        } else if (clickType == HJTopicBottomToolsView.ClickType.FAVORITE) {
            if (AccountManager.LoginChecker.checkLogin(this, true, false)) {
                favTopic();
            }
            // Logged whether or not the login check passed, with status "1" or "0" for the login
            // state.
            EventTracker.INSTANCE.start(this, mTopicUGC.isFavorite() ? "society_topic_favourite_remove" : "society_topic_favourite")
                    .addParam("status", AccountManager.LoginChecker.isLoggedIn() ? "1" : "0")
                    .addParam("source", "society_main_detail")
                    .addParam("topicid", String.valueOf(mTopicId))
                    .commitEvent();
        }
    }

    @Override
    protected void refreshFav() {
        super.refreshFav();
        // Mirrors the base class's favorite state onto the tools view; refreshLike does the same
        // for likes.
        mToolsView.setFavActive(mTopicUGC.isFavorite());
    }

    @Override
    protected void refreshLike() {
        super.refreshLike();
        mToolsView.setLikeActive(mTopicUGC.isLike());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubMagazineListResultHJContentListManager != null) {
            // reload is called on the loader before it is dropped, and only if it was created.
            mSubMagazineListResultHJContentListManager.reload();
            mSubMagazineListResultHJContentListManager = null;
        }
    }

}
