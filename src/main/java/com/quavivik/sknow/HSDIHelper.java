/*
 * Wires concrete implementations into singleton holders when the app starts. injectImpl passes the
 * Application to the runtime, analytics and image-loader setup, and gives each holder INSTANCE its
 * implementation, or a set of them, through that holder's own method. The class keeps no state of
 * its own; everything it sets up lives in the holders. The runtime, JSON parser and storage are
 * installed first, followed by HTTP and then the business modules. A second call builds fresh
 * implementation objects and passes them to every holder again.
 */
package com.quavivik.sknow;

import android.app.Application;
import android.support.annotation.Keep;

import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogHammer;
import com.quavivik.hsibusiness.app.AppHarmmer;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.checkIn.CheckInHammer;
import com.quavivik.hsibusiness.errorsubmit.ErrorSubmitHammer;
import com.quavivik.hsibusiness.timer.TimerHammer;
import com.quavivik.hsibusiness.oraleval.HSOralEvalHammer;
import com.quavivik.hsibusiness.plan.HSPlanHammer;
import com.quavivik.hsibusiness.share.HSShareHammer;
import com.quavivik.hsibusiness.share.HSShareViewHammer;
import com.quavivik.hsibusiness.task.TaskHammer;
import com.quavivik.hsibusiness.update.HSUpdateHammer;
import com.quavivik.bisdk.analytics.AnalyticsAgent;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hshttp.ApiCacheImpl;
import com.quavivik.hshttp.ApiErrorHandler;
import com.quavivik.hshttp.ApiUrlImpl;
import com.quavivik.hshttp.HttpRequestImpl;
import com.quavivik.hsimpl.BIHandlerImpl;
import com.quavivik.hsimpl.JSONParserImpl;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsimpl.TimerImpl;
import com.quavivik.hsimpl.account.AccountInfoProviderImpl;
import com.quavivik.hsimpl.account.AccountServiceImpl;
import com.quavivik.hsimpl.account.phone.BindPhoneDialogImpl;
import com.quavivik.hsimpl.runtime.RunTimeImpl;
import com.quavivik.hsimpl.share.ShareViewImpl;
import com.quavivik.hsinterface.common.runtime.HSRunTimeHammer;
import com.quavivik.hsinterface.common.imageloader.ImageLoaderOptions;
import com.quavivik.hsinterface.download.HSDownloadHammer;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.http.HSHttpHammer;
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.qr.QREngineHammer;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsdownload.HsDownloadHelper;
import com.quavivik.hsdownload.HsDownloadManager;
import com.quavivik.hsoralevalsdk.OralEvalImpl;
import com.quavivik.hsplan.PlanManagerImpl;
import com.quavivik.hssubtask.SubtaskImpl;
import com.quavivik.hstask.subtask.SubtaskHammer;
import com.quavivik.hstask.task.TaskImpl;
import com.quavivik.imageloader.universalimageloader.HJUniversalImageLoaderImpl;
import com.quavivik.normandy.app.me.checkin.CheckInController;
import com.quavivik.normandy.di.AppImpl;
import com.quavivik.normandy.di.HSUpdateImpl;
import com.quavivik.normandy.di.MMPErrorSubmitImpl;
import com.quavivik.normandy.di.appconfig.AppConfigImpl;
import com.quavivik.sharehelper.ShareHelperImpl;
import com.quavivik.zxing.bridge.ZxingEngineImpl;

/**
 * 为提供具体实现的业务模块提供依赖注入
 *
 */
@Keep
public final class HSDIHelper {

    /**
     * Injects the concrete implementations into their hammers.
     * @param application   for [RunTimeImpl] and [HJUniversalImageLoaderImpl]
     */
    public static void injectImpl(final Application application) {

        // RunTime and Configuration
        HSRunTimeHammer.INSTANCE.inject(new RunTimeImpl(application));

        // Json parser
        JSONHammer.INSTANCE.inject(new JSONParserImpl());

        // Storage
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());

        // Http Request Handler
        HSHttpHammer.INSTANCE.inject(
                new HttpRequestImpl(),
                new ApiErrorHandler("status_code.json"),
                new ApiCacheImpl(),
                new ApiUrlImpl()
        );

        // Task Manager
        TaskHammer.INSTANCE.inject(new TaskImpl());

        // Event Tracker
        AnalyticsAgent.init(application);
        // AnalyticsAgent is initialised with the application on the line above, just before
        // BIHandlerImpl becomes the tracker; keep the two together when moving either one.
        EventTracker.INSTANCE.setTracker(new BIHandlerImpl());

        // ShareHelper
        HSShareHammer.INSTANCE.inject(new ShareHelperImpl());

        //HSEventBus
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());

        // Account setup takes two objects, a service and an info provider, through init rather
        // than a single inject.
        AccountManager.INSTANCE.init(new AccountServiceImpl(), new AccountInfoProviderImpl());

        // The share view implementation, installed separately from the ShareHelperImpl that
        // HSShareHammer received a few lines earlier.
        HSShareViewHammer.INSTANCE.inject(new ShareViewImpl());

        // The hammers take their implementation through inject; AccountManager uses init and
        // EventTracker setTracker. Match each one's own method when adding or swapping an implementation.
        AppHarmmer.INSTANCE.inject(new AppImpl());

        // SubTaskModule
        SubtaskHammer.INSTANCE.inject(new SubtaskImpl());

        // Timer
        TimerHammer.INSTANCE.inject(new TimerImpl());

        // Plan
        HSPlanHammer.INSTANCE.inject(new PlanManagerImpl(), null);

        // CheckIn
        CheckInHammer.INSTANCE.inject(CheckInController.INSTANCE);

        // ImageLoader
        HJImageLoaderHammer.INSTANCE.inject(new HJUniversalImageLoaderImpl(application, new ImageLoaderOptions()));

        // HSUpdate
        HSUpdateHammer.INSTANCE.inject(new HSUpdateImpl());

        //AppConfig
        AppConfigHarmmer.INSTANCE.inject(new AppConfigImpl());

        //HSErrorSubmit
        ErrorSubmitHammer.INSTANCE.inject(new MMPErrorSubmitImpl());

        //OralEval
        HSOralEvalHammer.INSTANCE.inject(new OralEvalImpl());

        // Download
        HSDownloadHammer.INSTANCE.inject(new HsDownloadManager(), new HsDownloadHelper());

        // ZXing Engine
        QREngineHammer.INSTANCE.inject(new ZxingEngineImpl());

        // bind phone dialog
        BindPhoneDialogHammer.INSTANCE.inject(new BindPhoneDialogImpl());
    }
}
