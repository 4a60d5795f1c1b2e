/*
 * Boots the app's shared services when the main process starts and wires service implementations
 * into their holders. Player, crash-report and account follow-up work is deferred by six seconds.
 * The app keeps a logged-in session, logging in at start when needed and again on each logout. As
 * the audio player's listener it reports listening time: progress ticks and background or
 * foreground switches report the span since a per-subtask point stored in preferences. Completion
 * reports the rest against the full duration and clears that point.
 */
package com.quavivik.normandy;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;

import com.badoo.mobile.util.WeakHandler;
import com.quavivik.hsibusiness.account.AccountService;
import com.quavivik.ads.AdsManager;
import com.quavivik.browser.BrowserConfig;
import com.quavivik.browser.BrowserManager;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.MetaDataUtils;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.content.exercise.view.RecordAudioHelper;
import com.quavivik.cshelf.image.CShelfActionHelper;
import com.quavivik.feedback.FeedbackManager;
import com.quavivik.framework.app.ServiceRegistry;
import com.quavivik.hjaudioplayer.HJAudioPlayer;
import com.quavivik.hjaudioplayer.PlayControl;
import com.quavivik.hjaudioplayer.PlayNotification;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsibusiness.account.AccountCallback;
import com.quavivik.hsibusiness.account.AccountListener;
import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.gold.HSGoldHammer;
import com.quavivik.hsibusiness.plan.HSPlanHammer;
import com.quavivik.hsibusiness.reminder.ReminderHammer;
import com.quavivik.hsibusiness.report.BIReporter;
import com.quavivik.hsibusiness.share.HSShareHammer;
import com.quavivik.hsinterface.download.HSDownloadHammer;
import com.quavivik.hsdownload.HsDownloadHelper;
import com.quavivik.hsdownload.HsDownloadManager;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsrating.core.RatingHammer;
import com.quavivik.hssubtask.SubtaskSchemeHelper;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hssubtask.news.model.NewsSubTask;
import com.quavivik.hstask.helper.TaskSchemeHelper;
import com.quavivik.hstask.lesson.rating.LessonRatingProvider;
import com.quavivik.common.util.ProcessUtils;
import com.quavivik.hudiannotation.HSDI;
import com.quavivik.hudiannotation.aspect.HSDIInspect;
import com.quavivik.league.LeagueModule;
import com.quavivik.league.utils.CircleSearchNavigator;
import com.quavivik.normandy.app.discover.DiscoverActionDispatcher;
import com.quavivik.normandy.app.league.search.LeagueSearchActivity;
import com.quavivik.normandy.app.me.gold.BalanceManager;
import com.quavivik.normandy.app.me.remind.RemindImpl;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.normandy.di.AccountBridge;
import com.quavivik.normandy.di.DownloadNetworkImpl;
import com.quavivik.normandy.di.PlanBridgeImpl;
import com.quavivik.sharehelper.ShareHelperImpl;
import com.quavivik.pushsdk.PushHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.dallarix.UbaInitializer;
import com.dallarix.config.CrashConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@CrashConfig(submitTypes = {"user","native_crash","anr","test"}, logEnabled = true)
public class QuavivikApplication extends HSBaseApplication implements ComponentCallbacks2 , HJAudioPlayer
        .AdvancedPlaybackListener , AccountListener {

    // Push client, created and initialised in onCreate on the main process only.
    private com.quavivik.pushsdk.PushParticipant pushManager;
    // Registered for ACTION_SCREEN_OFF in onCreate, so turning the screen off runs goToBackground.
    ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();
    private static final String TAG = "QuavivikApplication";
    // Runs the delayed initDelayedServices on the thread that calls onCreate.
    private WeakHandler handler = new WeakHandler();
    // Set in onCreate only after the main-process check, so getInstance returns null in other
    // processes and before onCreate runs.
    private static QuavivikApplication instance;
    // Latest position from onProcess; updateListenProgress uses it as the current point for a
    // pause.
    private int listenPosition;

    public static QuavivikApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing the secondary dex files here, before onCreate, lets classes in them load
        // during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Other processes keep only the base class setup. Nothing below, including instance, is
        // set for them.
        if (!ProcessUtils.isMainProcess(this)){
            return;
        }

        //加载权限
        PermissionsHelper.INSTANCE.loadAllPermissions(this);

        pushManager = new com.quavivik.pushsdk.PushParticipant();
        pushManager.init(getApplicationContext(), com.quavivik.pushsdk.PushHelper
                .isMiui(), R.raw.globe);

        instance = this;

        // 关闭调试打印
        Logger.setDebug(false);

        AppConfig.INSTANCE.init(this);

        // AccountManager is configured inside injectImpl, so the listener registration and login
        // calls below depend on this running first.
        injectImpl();
        // AppManager follows sign-in and sign-out app-wide (push alias, broadcasts, welcome screen).
        AccountManager.INSTANCE.addListener(AppManager.INSTANCE);

        com.quavivik.browser.action.BrowserControllerProxy.getInstance().setDelegate(new AccountBridge());
        BrowserManager.getInstance().init((Context) this, (BrowserConfig) null);

        //注册灭屏广播，切换后台任务
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        //初始化下载器
        AdsManager.getInstance().initDownloader(this);

        // 崩溃上报初始化
        UbaInitializer.init(this);

        // 反馈初始化
        String appKey = MetaDataUtils.getMetaData(this, "BAICHUAN_APPKEY");
        String appSecret = MetaDataUtils.getMetaData(this, "BAICHUAN_APPSECRET");
        FeedbackManager.init(this, appKey, appSecret);

        // 俱乐部tab 开通
        LeagueModule.INSTANCE.toggleClubInCircleHome(true);

        //延迟初始化，避免阻塞启动主线程
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initDelayedServices();
            }
        }, 6000);

        AppConfig.INSTANCE.init((Context) this);


        SchemeActivity.Companion.registerSchemes(SubtaskSchemeHelper.Companion.getSubtaskSchemeMaps());
        SchemeActivity.Companion.registerSchemes(TaskSchemeHelper.Companion.getTaskSchemeMaps());

        CShelfActionHelper.INSTANCE.setActionDispatcher(new DiscoverActionDispatcher());

        // 未登录时登录
        if (!AccountManager.INSTANCE.isLogin()) {
            AccountManager.INSTANCE.loginWithCallback(instance, new AccountCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {

                }

                @Override
                public void onFailure(String s) {

                }
            });
        }

        AppConfigHarmmer.INSTANCE.syncConfig();

    }

    // The first call passes the join point for this method to HSDIInspect. The rest hand each
    // holder its implementation for accounts, reminders, plans, downloads, gold balance, sharing
    // and rating.
    @HSDI
    private void injectImpl() {
        HSDIInspect.getInstance().injectHelper(Factory.makeJP(injectJoinPoint, this, this));
        AccountManager.INSTANCE.initWithConfig(this, AccountConfig.INSTANCE.getConfig());
        ReminderHammer.INSTANCE.setProvider(new RemindImpl());
        HSPlanHammer.INSTANCE.setPlanBridge(new PlanBridgeImpl());
        HSDownloadHammer.INSTANCE.inject(new HsDownloadManager(), new HsDownloadHelper(), new DownloadNetworkImpl());
        HSGoldHammer.INSTANCE.inject(BalanceManager.getInstance());
        ServiceRegistry.getInstance().register(AccountService.class, AccountManager.INSTANCE);
        HSShareHammer.INSTANCE.inject(new ShareHelperImpl());
        RatingHammer.INSTANCE.setProvider(new LessonRatingProvider());
    }

    // Static description of injectImpl, naming it by method name, declaring class and void return.
    // It is built in the static initializer, so it exists before onCreate calls injectImpl.
    private static JoinPoint.StaticPart injectJoinPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("QuavivikApplication.java", QuavivikApplication.class);
        injectJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "injectImpl", "com.quavivik.normandy.QuavivikApplication", "", "", "", "void"), 199);
    }

    static {
        initJoinPoints();
    }

    // Registers this object for playback callbacks six seconds after onCreate, so playback events
    // before then do not arrive through this registration.
    private void initDelayedServices() {
        //播放器、播放通知初始化
        PlayControl.getInstance().addPlaybackListener(this);
        PlayNotification.getInstance().setSmallIcon(R.drawable.ic_status);

        CircleSearchNavigator.getInstance().setHandler(new CircleSearchNavigator.SearchHandler() {
            @Override
            public void onSearch(Context context) {
                LeagueSearchActivity.start(context, 3);
                EventTracker.INSTANCE.start(context, "navibar_search")
                        .addParam("source", getString(R.string.cirlce_find_more))
                        .commitEvent();
            }
        });
        //清空录音文件夹
        RecordAudioHelper.INSTANCE.cleanRecordAudioDir();

        // 初始化腾讯bugly
        CrashReport.initCrashReport(getApplicationContext());
        CrashReport.setIsDevelopmentDevice(getApplicationContext(), false);

        // Both account steps below run only while no phone is bound; in that case the push alias
        // becomes the user id as a string.
        if (!AccountManager.INSTANCE.isPhoneBound()) {
            AccountManager.INSTANCE.refreshUserInfo();
        }

        ReminderHammer.INSTANCE.init(this);

        if (!AccountManager.INSTANCE.isPhoneBound()) {
            PushHelper.setAlias(this, NumberUtils.longToString(AccountManager.INSTANCE
                    .getUserId()));
        }
        AccountManager.INSTANCE.removeListener(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // This only requests a collection, which the runtime may ignore.
        System.gc();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // UI_HIDDEN arrives when every screen of the app is hidden, so it is treated like the
        // screen turning off.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            goToBackground();
        }
    }

    class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            goToBackground();
        }
    }


    //  切入后台任务
    @Override
    public void goToBackground() {
        // Progress is flushed only while audio plays, with isPause true, so the position from
        // onProcess becomes the new stored baseline.
        super.goToBackground();
        if (PlayControl.getInstance().isPlaying()) {
            updateListenProgress(true);
        }
    }

    @Override
    public void goToForeground() {
        super.goToForeground();
        if (PlayControl.getInstance().isPlaying()) {
            updateListenProgress(true);
        }
    }

    // 以下为音频数据上报打点
    @Override
    public void onStart(AudioItemModel audioItemModel) {

    }

    @Override
    public void onPause(int position) {

    }

    @Override
    public void onProcess(int pos) {
        // Each tick reports the span since the previous stored point and then stores this
        // position. Ticks therefore report small successive spans that add up to the time
        // listened.
        listenPosition = pos;
        updateListenProgress(true);
    }

    // Reports the listened seconds since the last stored point under "audio_pause" + type +
    // subtaskId. For type 2 and id "abc", the key is "audio_pause2abc". With a current point of 90000
    // and 30000 stored, "60" is sent, because integer division drops the remainder. A pause uses the
    // last progress position as the current point; completion uses the duration.
    private void updateListenProgress(boolean isPause) {
        // With no current item nothing is sent or stored.
        if (PlayControl.getInstance().getCurrentAudioItem() == null)
            return;

        // The item index picks how the JSON in getCoverUrl is read: 1 as a news subtask, 2 as a
        // listening subtask, and 3 as a listening subtask whose parent task ID is used. Any other
        // index keeps an empty subtaskId, so the key is just "audio_pause" plus the index.
        int type = PlayControl.getInstance().getCurrentAudioItem().getIndex();
        // The event name follows the foreground state at the moment of the call, not when
        // listening began.
        EventTracker event = EventTracker.INSTANCE.start(this, isForeground() ? "task_lesson_listen_duration_foreground" : "task_lesson_listen_duration_background");
        String subtaskId  = "";
        if (type == 1) {
            NewsSubTask subtask = JSONHammer.INSTANCE.fromJsonString(PlayControl.getInstance().getCurrentAudioItem().getCoverUrl(), NewsSubTask.class);
            // A cover that does not parse to a subtask ends the report with no event and no stored
            // point.
            if (subtask == null)
                return;

            subtaskId = subtask.getId();
        } else if (type == 2) {
            ListeningSubtaskV2 subtask = JSONHammer.INSTANCE.fromJsonString(PlayControl.getInstance().getCurrentAudioItem().getCoverUrl(), ListeningSubtaskV2.class);
            if (subtask == null)
                return;

            subtaskId = subtask.getId();
        }else if (type == 3) {
            ListeningSubtaskV2 subtask = JSONHammer.INSTANCE.fromJsonString(PlayControl.getInstance().getCurrentAudioItem().getCoverUrl(), ListeningSubtaskV2.class);
            if (subtask == null)
                return;
           subtaskId = subtask.getTask().getID();
        }

        String key = "audio_pause"+type+subtaskId;

        long lastListenProgress = PreferenceHelper.getInstance(this).getLong(key,0);
        long currentPoint = isPause ? listenPosition : PlayControl.getInstance().getDuration();

        event.addParam("subtaskid",subtaskId)
                .addParam("__duration__",(currentPoint - lastListenProgress) / 1000 + "")
                .commitEvent();

        // A pause keeps currentPoint as the baseline for the next report. Completion removes the
        // key, so a replay counts again from 0.
        if (isPause) {
            PreferenceHelper.getInstance(this).putLong(key,currentPoint);
        } else {
            PreferenceHelper.getInstance(this).remove(key);
        }
    }

    public void onCacheUpdate(int i, int i1) {
    }

    public void onSeek(int i) {

    }

    @Override //播放完成计算播放时长
    public void onCompletion() {
        // Runs first, while the item is still current, so the remaining span up to the full
        // duration is reported and the stored point is removed.
        updateListenProgress(false);

        if (PlayControl.getInstance().getCurrentAudioItem() == null) {
            return;
        }

        int type = PlayControl.getInstance().getCurrentAudioItem().getIndex();
        // Index 1 and 3 report a lesson completion and index 2 a writing completion; other indexes
        // send none.
        if (type == 1 || type == 3) {
            EventTracker.INSTANCE.start(this, "task_lesson_listen_complete").commitEvent();
        } else if (type == 2) {
            EventTracker.INSTANCE.start(this, "task_writing_listen_complete").commitEvent();
        }
    }

    public void onBufferUpdate(int i, int i1) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onError(AudioItemModel audioItemModel, int what, int extra) {
        String audioUrl = "";
        // Offline items are identified by local path, online ones by URL, and a null item by an
        // empty string.
        if ((audioItemModel!=null) && !audioItemModel.isOnline()) {
            audioUrl = audioItemModel.getLocalPath();
        } else {
            audioUrl = audioItemModel == null ? "" : audioItemModel.getUrl();
        }
        // Code 10003 is used only when both what and extra equal 1; every other pair reports
        // 10002.
        if (what == 1 && what == extra) {
            BIReporter.INSTANCE.report("10003",audioUrl);
        } else {
            BIReporter.INSTANCE.report("10002",audioUrl);
        }
    }

    @Override
    public void onFailedCache(AudioItemModel audioItemModel, String s) {
        String audioUrl = "";
        if ((audioItemModel!=null) && !audioItemModel.isOnline()) {
            audioUrl = audioItemModel.getLocalPath();
        } else {
            audioUrl = audioItemModel == null ? "" : audioItemModel.getUrl();
        }
        // The cache failure text s is sent with the audio path or URL appended after " audio_url:
        // ".
        BIReporter.INSTANCE.report("10001", s + " audio_url: " + audioUrl);
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onError(AudioItemModel audioItemModel) {
    }

    @Override
    public void onStartAB(int start, int end) {
    }

    @Override
    public void onCompleteAB(int start, int end) {
    }

    // AccountListener
    @Override
    public void onLogin(UserInfo userInfo) {

    }

    @Override
    public void onLogout() {
        // 账户登出最后会进入该方法
        AccountManager.INSTANCE.loginWithCallback(this, new AccountCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {

            }

            @Override
            public void onFailure(String s) {

            }
        });

    }

    @Override
    public void onModifyAccount(UserInfo userInfo) {

    }
}
