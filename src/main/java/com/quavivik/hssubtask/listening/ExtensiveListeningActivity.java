/*
 * Hosts the extensive-listening page. onCreate hands its real body to PermissionManager's around
 * advice, and that body registers the activity with ListeningDetailRequestNotifier and
 * PlayerEvents, then builds the play-list controller, the presenter and the download view. The
 * presenter drives the page through the contract callbacks: onViewLoadingStatus forwards play-list
 * loading and failure to the detail notifier and starts the subtask fetch on the first success,
 * and onUpdatePlayList binds the current item. Fragment creations are counted so that data is
 * requested once three pages exist. onDestroy removes the listeners and destroys the presenter
 * that the onCreate body set up.
 */
package com.quavivik.hssubtask.listening;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.quavivik.aop.permission.PermissionManager;
import com.quavivik.content.listening.fragment.BaseListeningFragment;
import com.quavivik.content.listening.fragment.ListeningMenuFragment;
import com.quavivik.content.listening.helper.PlayerController;
import com.quavivik.content.listening.helper.PlayerEvents;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.listening.helper.ListeningDetailRequestNotifier;
import com.quavivik.hssubtask.listening.helper.ListeningRecordUploader;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult;
import com.quavivik.hssubtask.listening.view.DownloadActionImageView;
import com.quavivik.hssubtask.listening.view.ExtensiveListeningAudioUI;
import com.quavivik.hssubtask.listening.view.ExtensiveListeningContainerView;
import com.quavivik.hssubtask.listening.view.fragment.ExtensiveListeningAlbumFragment;
import com.quavivik.hssubtask.listening.view.fragment.ExtensiveListeningLrcFragment;
import com.quavivik.hstask.helper.SubtaskDetailIntentExtraData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Desc: 拓展听力页面
 */
public class ExtensiveListeningActivity extends BaseListeningActivity implements View.OnClickListener,
                                                                                PlayerEvents.PlayStatusListener,
                                                                                ExtensiveListeningContract.IView,
                                                                                ListeningDetailRequestNotifier.ListeningDetailRequestListener {

    /**
     * Static join-point descriptor for onCreate. ajc$preClinit fills it during class
     * initialisation, and Factory.makeJP reads it on every onCreate call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    // 播放列表的数据加载状态
    private ExtensiveListeningContract.DataLogicStatus mPlayListDataLogicStatus;
    // 听力任务创建数据逻辑
    private ExtensiveListeningContract.DataLogicStatus mListeningFragmentCreateDataLogicStatus = ExtensiveListeningContract.DataLogicStatus.WAITING_LOAD_SUBTASK_DETAIL;
    // 控制播放列表视图的控制
    private PlayListController mPlayListViewController;
    // 下载的操作控制器
    private DownloadActionImageView mDownloadActionImageView;

    // 控制视图依赖的逻辑
    private ExtensiveListeningContract.Presenter mPresenter;

    static {
        // Runs at class load, so ajc$tjp_0 is set before any instance's onCreate builds a join
        // point from it.
        ajc$preClinit();
    }

    /**
     * Describes the execution of onCreate(Bundle) to AspectJ's Factory. The resulting static part
     * carries only signature and source information; the per-call data is added later by makeJP.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ExtensiveListeningActivity.java", ExtensiveListeningActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hssubtask.listening.ExtensiveListeningActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 61);
    }

    /**
     * The real onCreate body, reached only through the closure when the aspect proceeds. The base
     * onCreate must run first, so mGroupID is read only after it. Each listener added here is
     * removed again in onDestroy.
     */
    static final void onCreate_aroundBody0(ExtensiveListeningActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        ListeningDetailRequestNotifier.getInstance().addListener(activity);
        PlayerEvents.getInstance().addListener(activity);
        // onClick and onRequestCallbackOnFail both rely on this controller. setGroupId passes it
        // the group id held by the base class.
        activity.mPlayListViewController = new PlayListController(activity);
        activity.mPlayListViewController.setGroupId(activity.mGroupID);
        // initPresenter builds an ExtensiveListeningPresenter from the launching Intent, with this
        // activity as its view.
        activity.mPresenter = activity.initPresenter();
        activity.initDownloadView();
    }

    /**
     * onCreate's real work runs only when PermissionManager.aroundOnCreate proceeds. The args
     * array must follow the parameter order of onCreate_aroundBody0 (activity, bundle, join
     * point), because the closure unpacks it by index.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate 的实际逻辑经由权限切面执行
        try {
            // The join point pairs the static descriptor with this call's target and bundle, so
            // the advice can inspect them.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager aspect = PermissionManager.aspectOf();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.aroundOnCreate(new ExtensiveListeningOnCreateBody(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow$ never returns, and the throw keyword only satisfies the compiler. Any
            // Throwable from the advice, checked or not, propagates unchanged.
            throw rethrow$(throwable);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_listening_extensive;
    }

    /**
     * Chooses the page fragments by the app-config flag. When the flag is set, the album, menu and
     * Lrc fragments are created in that order and passed explicitly; otherwise the container uses
     * its own default set. Afterwards the five player buttons route to this activity's onClick,
     * and previous and next start disabled until player events enable them.
     */
    @Override
    public void initListeningContainerView() {
        mListeningContainerView = (ExtensiveListeningContainerView) findViewById(R.id.listening_container_view);
        if (AppConfigHarmmer.INSTANCE.getAppConfig().isKey_local_change_listening_page()) {
            List<BaseListeningFragment> list = new ArrayList<>();
            list.add((ExtensiveListeningAlbumFragment) Fragment.instantiate(this, ExtensiveListeningAlbumFragment.class.getName()));
            list.add((ListeningMenuFragment) Fragment.instantiate(this, ListeningMenuFragment.class.getName()));
            list.add((ExtensiveListeningLrcFragment) Fragment.instantiate(this, ExtensiveListeningLrcFragment.class.getName()));
            // toArray receives an array sized to the list, so the array is filled in place and
            // keeps the album, menu, Lrc order.
            mListeningContainerView.configContainerView(this, list.toArray(new BaseListeningFragment[list.size()]));
        } else {
            mListeningContainerView.configContainerView(this);
        }

        ((ExtensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).setOnPreviousClickListener(this);
        ((ExtensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).setOnPlayClickListener(this);
        ((ExtensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).setOnNextClickListener(this);
        ((ExtensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).setOnPlayModeClickListener(this);
        ((ExtensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).setOnPlayListClickListener(this);
        onPlayStatusUpdatePreviousEnable(false);
        onPlayStatusUpdateNextEnable(false);
    }

    @Override
    protected void onStartTiming() {

    }

    @Override
    protected void onEndTiming() {

    }

    /**
     * The base onClick runs first for every view. The ids below add page-specific handling on top
     * of it.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.play_list_bt) {
            // The play list shows as a popup anchored to the clicked view. When the popup closes,
            // the play-mode button image is redrawn through PlayModeHelper.
            mPlayListViewController.show(view, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PlayModeHelper.Companion.
                            showPlayModeIntoView(((ExtensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).getPlayModeButton(), PlayModeHelper.ImageFrom.EXTENSIVE_BOTTOM_DETAIL);
                }
            });
        } else if (id == R.id.play_mode_bt) {
            // Each tap advances the play mode and redraws the same button.
            PlayModeHelper.Companion.
                    switchPlayMode(((ExtensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).getPlayModeButton(), PlayModeHelper.ImageFrom.EXTENSIVE_BOTTOM_DETAIL);
        } else if (id == R.id.play) {
            togglePlayback();
        } else if ((id == R.id.play_pre || id == R.id.play_next)
                && PlayerController.getInstance().getCurrentItem() != null) {
            // Previous and next are ignored while the player has no current item. When
            // isAudioCanPlay accepts the current item's local path, the jump happens at once.
            // Otherwise checkMobileNetworkOptionEnable is asked, and the jump happens only if its
            // callback reports true.
            if (ListeningNetworkHelper.Companion.isAudioCanPlay(mTaskID, mSubtaskID, PlayerController.getInstance().getCurrentItem().getLocalPath())) {
                clickPlayView(view);
            } else {
                ListeningNetworkHelper.Companion.
                        checkMobileNetworkOptionEnable(mTaskID, mSubtaskID, PlayerController.getInstance().getCurrentItem().getLocalPath(), new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean continuePlay) {
                                if (continuePlay) {
                                    clickPlayView(view);
                                }
                                return null;
                            }
                        });
            }
        }
    }

    /**
     * 上一句、下一句点击事件
     */
    private void clickPlayView(View view) {
        // Only the previous and next ids act here; any other view is ignored.
        int id = view.getId();
        if (id == R.id.play_pre) {
            playPreviousSentence();
        } else if (id == R.id.play_next) {
            playNextSentence();
        }
    }

    @Override
    public void onListeningFragmentCreate(String className) {
        // mFragmentCreateCount counts page creations. Example: album, menu and Lrc report in turn,
        // the count goes 1, 2, 3, and the third call asks the presenter for data. Because the test
        // is >= 3, any further creation asks again.
        mFragmentCreateCount++;
        if (mFragmentCreateCount >= 3) {
            mPresenter.onNeedData();
        }
    }

    /**
     * Player events toggle the previous button. initListeningContainerView also calls this with
     * false to start it disabled.
     */
    @Override
    public void onPlayStatusUpdatePreviousEnable(boolean isEnable) {
        ((ExtensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).getPreviousButton().setEnabled(isEnable);

    }

    @Override
    public void onPlayStatusUpdateNextEnable(boolean isEnable) {
        ((ExtensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).getNextButton().setEnabled(isEnable);
    }

    /**
     * Progress arrives from PlayerEvents and goes straight to the seek bar.
     */
    @Override
    public void onPlayStatusUpdateSeekBarValue(int progress) {
        ((ExtensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).getSeekBar().setProgress(progress);
    }

    @Override
    public void onRequestCallbackOnStart() {
    }

    @Override
    public void onRequestCallbackOnRest() {
    }

    @Override
    public void onRequestReloadCallback(String taskId) {
        // A reload after the play list itself failed asks the presenter for the list again. Any
        // other reload is left to the base class.
        if (mPlayListDataLogicStatus == ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_ERROR) {
            mPresenter.onNeedData();
        } else {
            super.onRequestReloadCallback(taskId);
        }
    }

    @Override
    public void onRequestCallbackOnSuccess(ListeningSubtaskV2DetailResult result, int requestType, boolean fromCache) {
    }

    @Override
    public void onRequestCallbackOnFail(ListeningSubtaskV2DetailResult result, int requestType) {
        // Without a play list (it failed), the pages show the failure and their reload asks again.
        if (!mPlayListViewController.hasPlayList()) {
            // A null result gives the pages a null message.
            mListeningContainerView.onDataFail(result == null ? null : result.getMessage());
        }
    }

    @Override
    protected void fetchRecords() {
        // Uses the typed upload with this page's type string. The intensive page uses the untyped
        // uploadRecord instead.
        ListeningRecordUploader.uploadRecordByType(mTaskID, mSubtaskID, true, "extensive_listening2");
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the two notifiers that the onCreate body joined, so their singletons
        // stop holding this activity, then calls the presenter's onDestroy.
        super.onDestroy();
        PlayerEvents.getInstance().removeListener(this);
        ListeningDetailRequestNotifier.getInstance().removeListener(this);
        mPresenter.onDestroy();
    }

    /**
     * 初始化下载查看
     */
    private void initDownloadView() {
        // Shows the download bar and keeps its image view, so later subtask changes can call
        // setCurrentInfo on it.
        findViewById(R.id.bar_parent_download).setVisibility(View.VISIBLE);
        mDownloadActionImageView = findViewById(R.id.bar_download);
    }

    /**
     * 暴露给外面调用的静态函数，这里因为是拓展听力所以就用拓展听力的界面了
     *
     * @param context       上下文
     * @param taskID        任务id
     * @param subtaskID     子任务id
     * @param isSubscribed  是否订阅
     * @param extraData     从哪个页面分发而来的数据
     */
    public static void startByID(Context context, String taskID, String subtaskID, boolean isSubscribed, SubtaskDetailIntentExtraData extraData) {
        // extraData and its intent source must be non-null, because their getters are called
        // directly. The source is stored by its enum name under "from".
        Intent contentIntent = new Intent(context, ExtensiveListeningActivity.class);
        contentIntent.putExtra("taskid", taskID);
        contentIntent.putExtra("subtaskid", subtaskID);
        contentIntent.putExtra("groupid", extraData.getGroupId());
        contentIntent.putExtra("sectionid", extraData.getSectionId());
        contentIntent.putExtra("from", extraData.getMSubtaskIntentSource().name());
        contentIntent.putExtra("is_subscribed", isSubscribed);
        context.startActivity(contentIntent);
    }

    ///////////////////////
    // 对外接口控制视图，供数据逻辑层调用
    ///////////////////////

    @Override
    public void onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus status) {
        // Play-list status is forwarded to notifier listeners: TYPE_START for loading, TYPE_FAIL
        // for error. Success is handled here instead.
        mPlayListDataLogicStatus = status;
        switch (mPlayListDataLogicStatus) {
            case LOADING_PLAY_LIST:
                ListeningDetailRequestNotifier.getInstance().notifyAction(ListeningDetailRequestNotifier.TYPE_START, new Object[0]);
                break;
            case PLAY_LIST_ERROR:
                ListeningDetailRequestNotifier.getInstance().notifyAction(ListeningDetailRequestNotifier.TYPE_FAIL, new Object[0]);
                break;
            case PLAY_LIST_SUCCESS:
                // mListeningFragmentCreateDataLogicStatus starts as WAITING_LOAD_SUBTASK_DETAIL
                // and becomes PLAY_LIST_SUCCESS after the first success, so only that first
                // success calls fetchSubTask. Example: success, then error, then success again
                // fetches the subtask once.
                if (mListeningFragmentCreateDataLogicStatus == ExtensiveListeningContract.DataLogicStatus.WAITING_LOAD_SUBTASK_DETAIL) {
                    // 数据加载可以开始进行
                    fetchSubTask();
                }
                mListeningFragmentCreateDataLogicStatus = ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_SUCCESS;
                break;
            // Other statuses change only the stored field.
            default:
                break;
        }
    }

    /**
     * Reloads only when the incoming subtask differs: a different task or subtask id, or a
     * different section when a section id is already held. Example: held ids t1/s1 with no section
     * and an incoming t1/s1 in any section change nothing; a held section a and an incoming
     * section b trigger the reset.
     */
    @Override
    public void onRequestNewSubTaskDetail(@NotNull ListeningSubtaskV2 newTask) {
        // 更新数据
        boolean isSectionValid = !TextUtils.isEmpty(mSectionID);
        boolean isTaskIdValid = TextUtils.equals(newTask.getTask().getID(), mTaskID);
        boolean isSubTaskIdValid = TextUtils.equals(newTask.getId(), mSubtaskID);
        if (!(isTaskIdValid && isSubTaskIdValid)
                || (isSectionValid && !TextUtils.equals(newTask.getSection().getID(), mSectionID))) {
            // Before refetching, the held ids are replaced, the old detail is cleared, listeners
            // get TYPE_REST and the container view is reset, so nothing from the previous subtask
            // stays in place.
            mTaskID = newTask.getTask().getID();
            mSubtaskID = newTask.getId();
            mSectionID = newTask.getSection().getID();
            mDownloadActionImageView.setCurrentInfo(newTask);
            mSubTaskDetailData = null;
            ListeningDetailRequestNotifier.getInstance().notifyAction(ListeningDetailRequestNotifier.TYPE_REST, new Object[0]);
            mListeningContainerView.reset();
            fetchSubTask();
        }
    }

    @NotNull
    @Override
    public ExtensiveListeningContract.Presenter initPresenter() {
        return new ExtensiveListeningPresenter(getIntent(), this);
    }

    /**
     * Called by the presenter with a new play list. The audio UI binds the playing item, the
     * download view takes the current subtask, and the popup controller receives the list together
     * with that subtask.
     */
    @Override
    public void onUpdatePlayList(@NotNull List<? extends ListeningSubtaskV2> list,
                                 @NotNull AudioItemModel model,
                                 @NotNull ListeningSubtaskV2 subTaskV2) {
        ((ExtensiveListeningAudioUI) (mListeningContainerView.getPlayControllerView())).bindItem(model);
        mDownloadActionImageView.setCurrentInfo(subTaskV2);
        mPlayListViewController.updatePlayList(list, subTaskV2);
    }

    @Override
    public void close() {
    }

    @NotNull
    @Override
    public Activity getActivity() {
        return this;
    }

    @NotNull
    @Override
    public ExtensiveListeningContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Generic rethrow: T is inferred as RuntimeException at the call site, so any Throwable,
     * checked ones included, is thrown without being declared or wrapped. The method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The static onCreate_aroundBody0 cannot use super, so it reaches
     * BaseListeningActivity.onCreate through this instance method.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
