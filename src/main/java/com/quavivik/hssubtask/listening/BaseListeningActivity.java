/*
 * Base screen for one listening subtask: subclasses supply the layout, the listening container
 * view and fetchRecords, while this class runs the toolbar, detail loading and favorite state.
 * onCreate hands the PermissionManager around advice a closure over the activity, bundle and join
 * point; the setup in onCreate_aroundBody0 sets the layout, binds the toolbar in initView, reads
 * IDs from the Intent in initData and registers with three singletons that onDestroy removes.
 * fetchSubTask loads the detail on the third and later listening-fragment creations or on a reload
 * request, and the comment, favorite, share and subscription handlers act on the
 * mListeningSubTaskV2 it stores.
 */
package com.quavivik.hssubtask.listening;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.content.listening.helper.ListenDataManager;
import com.quavivik.content.listening.helper.ListeningEventTracker;
import com.quavivik.content.listening.helper.PlayerController;
import com.quavivik.content.listening.helper.PlayerEvents;
import com.quavivik.content.listening.view.AbsHSListeningContainerView;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsibusiness.share.HSShareHammer;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hssubtask.BaseSubtaskActivity;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.SubtaskApi;
import com.quavivik.hssubtask.helper.TaskActions;
import com.quavivik.hssubtask.listening.helper.ListeningDetailRequestNotifier;
import com.quavivik.hssubtask.listening.model.ContentEntity;
import com.quavivik.hssubtask.listening.model.ListeningCmsData;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult;
import com.quavivik.hssubtask.listening.view.data.ListenDataProvider;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.helper.SubtaskIntentSource;
import com.quavivik.hstask.service.SubscribeListener;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hstaskcomment.TaskCommentActivity;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.ShowToastKt;
import com.quavivik.hsview.LoadingDialogManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class BaseListeningActivity extends BaseSubtaskActivity implements View.OnClickListener, ListeningEventTracker.Observer, ListenDataManager.ListenDataObserver, SubscribeListener {
    /**
     * Describes onCreate's execution; built once by ajc$preClinit when the class loads and turned
     * into a live JoinPoint on each onCreate.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    /**
     * Expected to be assigned by the subclass in initListeningContainerView; fetchSubTask
     * callbacks, onRequestReloadCallback and onPause dereference it without a null check.
     */
    protected AbsHSListeningContainerView mListeningContainerView;

    /**
     * Read from the Intent extras taskid, subtaskid and groupid; a missing extra leaves the field
     * null.
     */
    protected String mTaskID;
    protected String mSubtaskID;
    protected String mGroupID;

    /**
     * Stays UNKNOWN when the from extra is absent or empty; otherwise it is the enum constant with
     * exactly that name.
     */
    protected SubtaskIntentSource mSubtaskIntentSource = SubtaskIntentSource.UNKNOWN;

    protected String mSectionID;
    /**
     * Copied onto the fetched task on each successful load, overriding the server's subscription
     * state.
     */
    protected boolean mIsSubcribed;
    /**
     * True only when the from_notify string extra parses as true.
     */
    protected boolean mIsFromNotify = false;
    /**
     * Comment Button
     */
    protected ImageView mCommentIcon;
    /**
     * 评论数目
     */
    protected TextView mCommentNumber;
    /**
     * 评论按钮
     */
    protected View mCommentView;
    /**
     * 收藏按钮
     */
    protected ImageView mFavIcon;

    protected ImageView mFavIconResult;

    protected View mShareParentView;

    /**
     * Null until the first usable detail result; while it is null, fetchSubTask calls fetchRecords
     * before storing the result.
     */
    protected ListeningSubtaskV2DetailResult mSubTaskDetailData;

    protected ListeningSubtaskV2 mListeningSubTaskV2;

    protected int mFragmentCreateCount;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BaseListeningActivity.java", BaseListeningActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hssubtask.listening.BaseListeningActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 85);
    }

    /**
     * Layout set before initView runs, so it must contain the bar_* views initView looks up; a
     * missing share, comment, favor or back parent makes initView throw on the null result.
     */
    public abstract int getLayout();

    // Original body of onCreate, run through the permission aspect's around advice.
    static final void onCreate_aroundBody0(BaseListeningActivity activity, Bundle bundle, JoinPoint joinPoint) {
        // Goes through super$onCreate because a static method cannot call super, and calling
        // onCreate itself would enter the advice again.
        activity.super$onCreate(bundle);
        activity.setContentView(activity.getLayout());
        activity.setSupportSwipeBack(false);

        activity.initView();
        // initData runs after initView, so the Intent IDs are still unset while the subclass
        // builds its container view.
        activity.initData();

        // Each registration is removed again in onDestroy.
        ListeningEventTracker.getInstance().register(activity);
        ListenDataManager.getInstance().register(activity);
        Subscriber.getInstance().addListener(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager aspect = PermissionManager.aspectOf();
            Object[] state = {this, savedInstanceState, joinPoint};
            // Around advice decides whether and when the closure proceeds, so the layout, views
            // and Intent fields exist only once it does; the state array keeps the order activity,
            // bundle, join point.
            aspect.aroundOnCreate(new BaseListeningCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private void initData() {
        handleIntentData(getIntent());
    }

    private void handleIntentData(Intent intent) {
        mTaskID = intent.getStringExtra("taskid");
        mSubtaskID = intent.getStringExtra("subtaskid");
        mGroupID = intent.getStringExtra("groupid");
        mIsSubcribed = intent.getBooleanExtra("is_subscribed", false);
        mSectionID = intent.getStringExtra("sectionid");
        String isFromNotify = intent.getStringExtra("from_notify");

        // from_notify is read as a string, not a boolean extra: null or empty gives false, and
        // "TRUE" gives true because parseBoolean ignores case.
        mIsFromNotify = !TextUtils.isEmpty(isFromNotify) && Boolean.parseBoolean(isFromNotify);

        String strSource = intent.getStringExtra("from");
        if (TextUtils.isEmpty(strSource)) {
            mSubtaskIntentSource = SubtaskIntentSource.UNKNOWN;
        } else {
            // A value that names no SubtaskIntentSource constant makes valueOf throw
            // IllegalArgumentException, which propagates out of the setup.
            mSubtaskIntentSource = SubtaskIntentSource.valueOf(strSource);
        }
    }

    @Override
    protected void onNeedStopAudio() {
        //do nothing...
    }

    @Override
    protected boolean isWithActionBar() {
        return false;
    }

    protected void initView() {

        mCommentIcon = (ImageView) findViewById(R.id.bar_comment);
        mCommentNumber = (TextView) findViewById(R.id.bar_comment_count);
        mCommentView = findViewById(R.id.bar_parent_comment);
        mFavIcon = (ImageView) findViewById(R.id.bar_favor);
        mFavIconResult = (ImageView) findViewById(R.id.bar_favor_result);
        mShareParentView = findViewById(R.id.bar_parent_share);
        // The share button is shown only when the KEY_SHARE app-config switch is on; its click
        // listener is attached either way.
        mShareParentView.setVisibility(AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_SHARE) ? View.VISIBLE : View.GONE);
        mShareParentView.setOnClickListener(this);

        View favParent = findViewById(com.quavivik.hssubtask.R.id.bar_parent_favor);

        favParent.setOnClickListener(this);
        mCommentView.setOnClickListener(this);
        findViewById(R.id.bar_parent_back).setOnClickListener(this);
        initListeningContainerView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bar_parent_back) {
            finish();
        } else if (v.getId() == R.id.bar_parent_comment) {
            // Comment and favorite clicks do nothing until a subtask with CMS data has been
            // loaded.
            if (isEmptyListeningTask(mListeningSubTaskV2)) {
                return;
            }
            EventTracker.getInstance().start(this, "task_lesson_to_comment").commitEvent();
            TaskCommentActivity.start(BaseListeningActivity.this, mTaskID, mSubtaskID);
        } else if (v.getId() == R.id.bar_parent_favor) {
            if (isEmptyListeningTask(mListeningSubTaskV2)) {
                return;
            }
            // The animation and the tracking event fire before the login check, so they happen
            // even when the user is not logged in.
            startStoreAnim(mFavIcon);
            EventTracker.getInstance().start(this, mListeningSubTaskV2.isFavorited() ? "news_detail_favorite_remove" : "news_detail_favorite_add")
                    .addParam("status", AccountManager.LoginChecker.isLogin() ? "1" : "0").commitEvent();
            // Only when checkLogin returns true is the loading dialog shown and a request sent;
            // the request's onRequestFinish dismisses that dialog.
            if (AccountManager.LoginChecker.checkLogin(this, true, false)) {
                LoadingDialogManager.getInstance().show(this);
                if (mListeningSubTaskV2.isFavorited()) {
                    removeNewsFavorite();
                } else {
                    addNewsFavorite();
                }
            }
        } else if (v.getId() == com.quavivik.hssubtask.R.id.bar_parent_share) {
            if (!hasLRC(mListeningSubTaskV2)) {
                return;
            }

            List<ContentEntity> lines = mListeningSubTaskV2.getCmsData().getContent();

            if (lines.size() > 0) {
                StringBuilder sb = new StringBuilder();

                // Whole lines are appended until the text reaches 140 characters, so the last line
                // may overshoot: lines of 100 and 60 characters stop at 160.
                for (int i = 0; i < lines.size(); i++) {
                    sb.append(lines.get(i).getOriginal());
                    if (sb.length() >= 140) {
                        break;
                    }
                }

                // Text of 140 characters or more is cut to its first 139, so the 160-character
                // example and an exactly 140-character text both become 139; shorter text is used
                // as is.
                String finalSentence = sb.toString().length() >= 140 ? sb.toString().substring(0, 139) : sb.toString();

                HSShareHammer.INSTANCE.shareText(
                        this,
                        mListeningSubTaskV2.getId(),
                        "subtask",
                        TaskActions.getShareText(this, mListeningSubTaskV2),
                        finalSentence,
                        mListeningSubTaskV2.getTask().getImageUrl(),
                        mListeningSubTaskV2.getTouchUrl()
                );
            }

        }
    }

    /**
     * Local favorite state and icons change only on success, and the loading dialog opened in
     * onClick is dismissed whatever the outcome; removeNewsFavorite follows the same pattern for
     * removal.
     */
    private void addNewsFavorite() {
        SubtaskApi.Companion.favSubTask(mTaskID, mSubtaskID, new HSAPICallback<BooleanRequestData>() {
            @Override
            public void onRequestSuccess(BooleanRequestData resultData, int errCode) {
                super.onRequestSuccess(resultData, errCode);
                ShowToastKt.showToast(com.quavivik.hssubtask.R.string.favorite_success);
                mListeningSubTaskV2.setFavorited(true);
                showFavStatus();
            }

            @Override
            public boolean onRequestFail(BooleanRequestData resultData, int errCode) {
                ShowToastKt.showToast(com.quavivik.hssubtask.R.string.favorite_fail);
                return super.onRequestFail(resultData, errCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().forceDismiss();
            }
        });
    }

    /**
     * Requires mListeningSubTaskV2 to be loaded; both icons get the bookmarked drawable when
     * favorited and the grey one otherwise.
     */
    private void showFavStatus() {
        mFavIcon.setImageResource(mListeningSubTaskV2.isFavorited() ? R.drawable.nav_bookmarked : R.drawable.nav_bookmark_grey);
        mFavIconResult.setImageResource(mListeningSubTaskV2.isFavorited() ? R.drawable.nav_bookmarked : R.drawable.nav_bookmark_grey);
    }

    private void removeNewsFavorite() {
        SubtaskApi.Companion.unfavSubTask(mTaskID, mSubtaskID, new HSAPICallback<BooleanRequestData>() {
            @Override
            public void onRequestSuccess(BooleanRequestData resultData, int errCode) {
                super.onRequestSuccess(resultData, errCode);
                ShowToastKt.showToast(com.quavivik.hssubtask.R.string.cancel_favorite_success);
                mListeningSubTaskV2.setFavorited(false);
                showFavStatus();
            }

            @Override
            public boolean onRequestFail(BooleanRequestData resultData, int errCode) {
                ShowToastKt.showToast(getString(com.quavivik.hssubtask.R.string.cancel_favorite_fail));
                return super.onRequestFail(resultData, errCode);
            }

            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                LoadingDialogManager.getInstance().forceDismiss();
            }
        });
    }

    @Override
    public void onRequestReloadCallback(String action) {
        // Clears the container before requesting the detail again; fetchRecords is not repeated
        // because mSubTaskDetailData is already set after a usable result.
        mListeningContainerView.reset();
        fetchSubTask();
    }

    @Override
    public void onListeningFragmentCreate(String cn) {
        // The counter is never reset, so calls 1 and 2 do nothing while the third call and every
        // later one each start a detail request.
        mFragmentCreateCount++;
        if (mFragmentCreateCount >= 3) {
            fetchSubTask();
        }
    }

    protected void fetchSubTask() {
        // Every outcome is broadcast through ListeningDetailRequestNotifier as start, success or
        // fail, so its listeners follow the request independently of this activity.
        ListeningAPI.INSTANCE.getListeningData(mTaskID, mSubtaskID, new HSAPICallback<ListeningSubtaskV2DetailResult>() {
            @Override
            public void onRequestStart() {
                // action 0: request started
                ListeningDetailRequestNotifier.getInstance().notifyAction(ListeningDetailRequestNotifier.TYPE_START);
            }

            @Override
            public void onRequestSuccessFromCache(@NonNull ListeningSubtaskV2DetailResult obj, int errCode, boolean isUserCache) {
                super.onRequestSuccessFromCache(obj, errCode, isUserCache);
                // A result arriving after finish is dropped without touching views or the
                // notifier.
                if (isFinishing()) {
                    return;
                }
                // A response without data or without a task is reported as a failure, and the
                // stored data is left unchanged.
                if (obj.getData() != null&&obj.getData().getTask() != null) {
                    // Checked before assignment, so fetchRecords runs only while no result is
                    // stored; it also runs before both fields are set, so an implementation
                    // reading them synchronously sees the old values.
                    if (mSubTaskDetailData == null) {
                        fetchRecords();
                    }

                    mSubTaskDetailData = obj;
                    mListeningSubTaskV2 = mSubTaskDetailData.getData();
                    if (mListeningSubTaskV2.getTask() != null) {
                        mListeningSubTaskV2.getTask().setSubscribed(mIsSubcribed);
                    }

                    // action 1: data received
                    ListeningDetailRequestNotifier.getInstance().notifyAction(ListeningDetailRequestNotifier.TYPE_SUCCESS, obj, errCode, isUserCache);
                    mListeningContainerView.setListenDataData(new ListenDataProvider(obj));
                    showFavStatus();
                } else {
                    // action 2: request failed
                    ListeningDetailRequestNotifier.getInstance().notifyAction(ListeningDetailRequestNotifier.TYPE_FAIL, obj, errCode);
                }
            }

            @Override
            public boolean onRequestFail(@NonNull ListeningSubtaskV2DetailResult obj, int errCode) {
                super.onRequestFail(obj, errCode);
                if (isFinishing()) {
                    return false;
                }
                mListeningContainerView.onDataFail(obj.getMessage());
                ListeningDetailRequestNotifier.getInstance().notifyAction(ListeningDetailRequestNotifier.TYPE_FAIL, obj, errCode);

                // Only a response code of -40966 also makes the comment button unclickable; other
                // failures leave it as it was.
                if (obj.getCode() == -40966) {
                    mCommentView.setClickable(false);
                }
                return true;
            }
        });
    }

    protected void togglePlayback() {

        if (PlayerController.getInstance().getCurrentItem() == null) {
            return;
        }

        // When the audio for these IDs and local path can play, PLAY is dispatched at once;
        // otherwise the mobile-network check decides asynchronously and PLAY is dispatched only if
        // its callback receives true.
        if (ListeningNetworkHelper.Companion.isAudioCanPlay(mTaskID, mSubtaskID, PlayerController.getInstance().getCurrentItem().getLocalPath())) {
            PlayerEvents.getInstance().dispatch(PlayerEvents.PLAY);
        } else {

            ListeningNetworkHelper.Companion.checkMobileNetworkOptionEnable(mTaskID, mSubtaskID, PlayerController.getInstance().getCurrentItem().getLocalPath(), new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean isCached) {
                    if (isCached) {
                        PlayerEvents.getInstance().dispatch(PlayerEvents.PLAY);
                    }
                    return null;
                }
            });
        }
    }

    protected void playPreviousSentence() {
        PlayerController.getInstance().notifyPause();
    }

    protected void playNextSentence() {
        PlayerController.getInstance().notifyResume();
    }

    protected abstract void fetchRecords();

    /**
     * A task counts as empty when it is null or has no CMS data; hasAudioURL and hasLRC build on
     * this check.
     */
    protected boolean isEmptyListeningTask(ListeningSubtaskV2 listeningTask) {
        return listeningTask == null || listeningTask.getCmsData() == null;
    }

    protected boolean hasAudioURL(ListeningSubtaskV2 subTask) {
        return !isEmptyListeningTask(subTask) && !TextUtils.isEmpty(subTask.getCmsData().getAudioUrl());
    }

    protected boolean hasLRC(ListeningSubtaskV2 subTask) {
        return !isEmptyListeningTask(subTask) && !CollectionUtils.isEmpty(subTask.getCmsData().getContent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PlayerController.getInstance().isPrepared()) {
            mListeningContainerView.getHSListeningIndicatorContainerView().getPlayToggle().setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListeningEventTracker.getInstance().removeListener(this);
        ListenDataManager.getInstance().unregister(this);
        Subscriber.getInstance().removeListener(this);
    }

    @Override
    protected void onPauseBI() {
        // The map carries the three Intent IDs, any of which may be null, and is passed to
        // EventTracker.onResume.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("taskid", mTaskID);
        paramsMap.put("subtaskid", mSubtaskID);
        paramsMap.put("groupid", mGroupID);

        EventTracker.getInstance().onResume(this, paramsMap);
    }

    /**
     * 初始化 容器的 view
     */
    public abstract void initListeningContainerView();

    private void startStoreAnim(final View view) {
        if (view != null) {
            // Scale and alpha are reset first because a previous run leaves the view at double
            // size and fully transparent; the view then grows to twice its size while fading out
            // over 300 ms.
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setAlpha(1.0f);
            view.animate().scaleX(2.0f).scaleY(2.0f).alpha(0.0f).setDuration(300).start();
        }
    }

    @Override
    public void onSubscribe(Task task, boolean success) {
        // Only a successful subscription to the same task ID as the loaded subtask's task marks it
        // subscribed; other tasks and failures are ignored.
        if (success && task != null && mListeningSubTaskV2 != null && mListeningSubTaskV2.getTask() != null &&
                mListeningSubTaskV2.getTask().getID().equals(task.getID())) {
            mListeningSubTaskV2.getTask().setSubscribed(true);
        }
    }

    @Override
    public void onUnsubscribe(Task task, boolean success) {
        // mSubTaskDetailData and mListeningSubTaskV2 are assigned together from a result with
        // non-null data, so the first check guards the dereference after it.
        if (success && task != null && mSubTaskDetailData != null && mListeningSubTaskV2.getTask() != null &&
                mListeningSubTaskV2.getTask().getID().equals(task.getID())) {
            mListeningSubTaskV2.getTask().setSubscribed(false);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
