/*
 * A static entry point that turns app calls into work items and queues them on one shared
 * FeatureDispatcher, featureChannel. init runs only when the current process name equals the
 * package name. It starts the dispatcher, opens preferences and the database, restores the
 * counters, registers the receiver for the package's REPORT_ALARM broadcast and starts
 * AlarmScheduler. Settings such as user_id, login_type, dump_file_path and policy_interval live in
 * AppPreferences. Page, scene, error and event calls queue AnalyticsFeature items of kind 1 at
 * starts, 2 at ends, 3 for sendEvent and 4 for errors. Page, error and event calls first run
 * checkStartup, which on its first run uploads .dmp files and queues a startup report.
 */
package com.quavivik.bisdk.analytics;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.bisdk.analytics.constant.EVENT_ID;
import com.quavivik.bisdk.analytics.constant.EVENT_TYPE;
import com.quavivik.bisdk.analytics.exception.AnalyticsArgumentException;
import com.quavivik.bisdk.analytics.report.ClientDataReport;
import com.quavivik.bisdk.analytics.report.EventSpecLogReport;
import com.quavivik.bisdk.analytics.report.LogConfigReport;
import com.quavivik.bisdk.analytics.tracking.DeviceInfo2;
import com.quavivik.bisdk.analytics.tracking.ModelFactory;
import com.quavivik.bisdk.analytics.tracking.SessionManager;
import com.quavivik.bisdk.channel.FeatureDispatcher;
import com.quavivik.bisdk.database.AppPreferences;
import com.quavivik.bisdk.database.SharedDatabaseException;
import com.quavivik.bisdk.database.sqlite.analytics.AnalyticsDatabaseHelper;
import com.quavivik.bisdk.feature.impl.AnalyticsFeature;
import com.quavivik.bisdk.feature.impl.CrashLogFeature;
import com.quavivik.bisdk.feature.impl.LogsFeature;
import com.quavivik.bisdk.feature.impl.ReportFeature;
import com.quavivik.bisdk.model.ParamMap;
import com.quavivik.bisdk.model.RtLogEvent;
import com.quavivik.bisdk.model.errormap.ErrorMap;
import com.quavivik.bisdk.model.event.ClientInfo;
import com.quavivik.bisdk.model.event.EventWrapper;
import com.quavivik.bisdk.receiver.ReportAlarmReceiver;
import com.quavivik.bisdk.utils.Counters;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ThrowableUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据分析SDK主类
 */
public class AnalyticsAgent {
    /**
     * Bit flags for clearSettingsByFlags. Their bit order, with login type lowest, differs from
     * the position order clearSettings uses: user id, login type, dump path.
     */
    public static final int USER_ID_FLAG = 0x00000002;
    public static final int LOGIN_TYPE_FLAG = 0x00000001;
    public static final int DUMP_PATH_FLAG = 0x00000004;

    /**
     * Set only at the end of a main-process init, so it stays false in any other process.
     */
    private static boolean initialized = false;

    /**
     * add declares InterruptedException. Every caller in this class catches it and only prints it,
     * so a failed add gives the caller no signal.
     */
    public static final FeatureDispatcher featureChannel = new FeatureDispatcher(FeatureDispatcher.DEFAULT_WORKER_COUNT, null);

    /**
     * 初始化Agent
     *
     * @param context
     * @throws AnalyticsArgumentException
     */
    public static void init(Context context) throws AnalyticsArgumentException {
        // In any process whose name differs from the package name, init does nothing. If the name
        // cannot be found, getProcessName returns the package name, so init goes ahead.
        if (context.getPackageName().equals(getProcessName(context))) {
            featureChannel.start();

            // Preferences must be set up before the AppPreferences.getInstance() reads below.
            AppPreferences.init(context, "analytics");
            AnalyticsDatabaseHelper.getInstance(context, "database" + "_" + "analytics");

            DeviceInfo2.getInstance().init(context);
            // ModelFactory keeps this context; checkStartup, sendReport and the page and error
            // calls read it back later.
            ModelFactory.getInstance().setContext(context);
            // Restores the five counters from their stored values, each defaulting to 0 on a first
            // run.
            Counters.setGlobalCount(AppPreferences.getInstance().get("globe_analytics_times", 0L));
            Counters.setClientCount(AppPreferences.getInstance().get("client_analytics_times", 0L));
            Counters.setSessionCount(AppPreferences.getInstance().get("session_analytics_times", 0L));
            Counters.setEventCount(AppPreferences.getInstance().get("event_analytics_times", 0L));
            Counters.setErrorCount(AppPreferences.getInstance().get("error_analytics_times", 0L));
            // The receiver is registered before the alarm starts because the alarm's first trigger
            // is the current time, and a broadcast sent before registration would reach no
            // receiver.
            registerReportReceiver(context);
            // Uses the interval saved by setPolicyInterval, or 90 seconds when none is stored.
            AlarmScheduler.getInstance().startAlarm(context, AppPreferences.getInstance().get("policy_interval", AlarmScheduler.DEFAULT_INTERVAL));
            initialized = true;
        }
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. It returns the
     * package name when no entry matches or on any exception, including a null list hit by the
     * for-each loop.
     */
    private static String getProcessName(Context cxt) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) cxt
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
                // Logged once for each listed process that comes before the match.
                Logger.log("prodess:" + appProcess.processName + " try to init by BISDK.");
            }
        } catch (Exception e) {
        }
        return cxt.getPackageName();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    protected static void registerReportReceiver(Context context) {
        // The same action string that AlarmScheduler.startAlarm puts in its broadcast Intent, so
        // the alarm's broadcasts reach this receiver.
        String action = context.getPackageName() + ".REPORT_ALARM";
        Logger.log("AnalyticsAgent", "register receive:" + action);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        context.registerReceiver(new ReportAlarmReceiver(), intentFilter);
    }

    /**************************************************************************
     * 以下是public接口，配置相关接口
     *************************************************************************/

    /**
     * 设置用户ID号
     *
     * @param userId
     * @throws SharedDatabaseException
     */
    public static void setUserId(String userId) throws SharedDatabaseException {
        // A null or empty id is stored as an empty string rather than removed; clearSettings is
        // what removes the key.
        AppPreferences.getInstance().put("user_id", TextUtils.isEmpty(userId) ? "" : userId);
    }

    /**
     * 设置登录类型
     *
     * @param loginType
     * @throws SharedDatabaseException
     * @throws NumberFormatException
     */
    public static void setLoginType(String loginType)
            throws SharedDatabaseException, NumberFormatException {
        // Empty input stores "0". Otherwise the text must parse as a byte, so "05" is stored as
        // "5", and "200" throws NumberFormatException before anything is written.
        AppPreferences.getInstance().put(
                "login_type",
                TextUtils.isEmpty(loginType) ? "0" : (Byte.parseByte(loginType))
                        + "");
    }

    /**
     * 设置崩溃信息文件地址
     *
     * @param path
     */
    public static void setDumpFilePath(String path)
            throws AnalyticsArgumentException, SharedDatabaseException {
        // Null or empty paths are rejected; any other string is stored without checking that it
        // exists.
        if (TextUtils.isEmpty(path)) {
            throw new AnalyticsArgumentException("Argument path is null.");
        }
        AppPreferences.getInstance().put("dump_file_path", path);
    }

    /**
     * 清理设置项
     *
     * @param flags
     */
    public static void clearSettings(int... flags) {
        // A null array or a call with no arguments is treated as {1, 1, 1}, which clears all three
        // settings.
        if (flags == null || flags.length == 0) {
            flags = new int[]{1, 1, 1};
        }

        // Exactly three flags are required, one per setting.
        if (flags.length != 3) {
            throw new AnalyticsArgumentException(
                    "Argument length is error that the size is not 4" + flags.length);
        }

        // Position 0 is user_id, 1 is login_type and 2 is dump_file_path, and only the value 1
        // clears; for example, clearSettings(0, 1, 0) removes just login_type.
        for (int h = 0; h < 3; h++) {
            switch (h) {
                case 0:
                    if (flags[h] == 1) {
                        AppPreferences.getInstance().remove("user_id");
                    }
                    break;
                case 1:
                    if (flags[h] == 1) {
                        AppPreferences.getInstance().remove("login_type");
                    }
                    break;
                case 2:
                    if (flags[h] == 1) {
                        AppPreferences.getInstance().remove("dump_file_path");
                    }
                    break;
            }
        }
    }

    /**
     * 根据标志位清空对应的设置项(userId、loginType、dump文件路径)
     *
     * @param flags
     */
    public static void clearSettingsByFlags(int flags) {
        // Each set bit removes its key on its own. For example, USER_ID_FLAG | DUMP_PATH_FLAG
        // (0x6) removes user_id and dump_file_path and keeps login_type.
        if ((flags & USER_ID_FLAG) == USER_ID_FLAG) {
            AppPreferences.getInstance().remove("user_id");
        }
        if ((flags & LOGIN_TYPE_FLAG) == LOGIN_TYPE_FLAG) {
            AppPreferences.getInstance().remove("login_type");
        }
        if ((flags & DUMP_PATH_FLAG) == DUMP_PATH_FLAG) {
            AppPreferences.getInstance().remove("dump_file_path");
        }
    }

    /**
     * 向服务器发送数据(环境信息)
     *
     * @param addParamMap
     */
    protected static void sendReport(HashMap<String, String> addParamMap) {
        // addParamMap may be null, as onPageStart passes it; ModelFactory builds the device
        // message from it.
        ClientInfo report = ModelFactory.getInstance().buildDeviceMessage(addParamMap);
        try {
            // Uses the context init stored in ModelFactory, not a caller's context.
            featureChannel.add(
                    new ReportFeature.Builder()
                            .setContext(ModelFactory.getInstance().getContext())
                            .setReporterClass(ClientDataReport.class)
                            .setInfo(report)
                            .build()
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**************************************************************************
     * 以下是崩溃信息dump文件的上传处理接口
     *************************************************************************/
    /**
     * 自动上传dump文件(dump路径)
     */
    public static int uploadDumpFiles(Context context) {
        // Returns how many .dmp items were queued: 0 when no path is stored, the count of .dmp
        // names for a directory, or 1 for a single .dmp path.
        String dumpPath = AppPreferences.getInstance().get("dump_file_path", "");
        int r = 0;
        if (!TextUtils.isEmpty(dumpPath)) {
            File f = new File(dumpPath);
            if (f.isDirectory()) {
                // Only names ending in .dmp are kept, so a folder holding a.dmp, b.dmp and c.txt
                // gives two uploads.
                String[] files = f.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".dmp");
                    }
                });
                for (String file : files) {
                    try {
                        // The full path is rebuilt by joining the stored directory and the file
                        // name with '/'.
                        featureChannel.add(CrashLogFeature.newBuilder(context).initInfo(dumpPath + "/" + file).build());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Counts every matched file, including any whose add was interrupted.
                r = files.length;
            } else {
                // A path that is not a directory, even one that does not exist, is queued only
                // when its name ends in .dmp.
                String name = f.getName();
                if (name.endsWith(".dmp")) {
                    try {
                        featureChannel.add(CrashLogFeature.newBuilder(context).initInfo(dumpPath).build());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    r = 1;
                }
            }
        }
        return r;
    }

    /**
     * 上传dump文件(dump路径)
     */
    public static void reportCrash(Context context, String dumpPath) {
        // Unlike uploadDumpFiles, the path is queued as given, with no extension check and no
        // checkStartup.
        try {
            featureChannel.add(CrashLogFeature.newBuilder(context).initInfo(dumpPath).build());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**************************************************************************
     * 以下是页面、场景及错误统计接口
     *************************************************************************/

    /**
     * 在页面开始时调用
     *
     * @param pageId
     */
    public static void onPageStart(String pageId) {
        // On the first tracking call this uploads dump files and queues the startup report.
        checkStartup(ModelFactory.getInstance().getContext());
        // When the session had expired and is renewed, a device report is queued ahead of the
        // page-start item.
        if (SessionManager.getInstance().renewSessionIfExpired()) {
            sendReport((HashMap<String, String>) null);
        }
        try {
            // Kind 1 marks a start; the matching end calls use kind 2 with the same pageId.
            featureChannel.add(
                    AnalyticsFeature.newBuilder(pageId, 1)
                            .build()
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在页面结束时调用
     *
     * @param pageId
     */
    public static void onPageEnd(String pageId) {
        checkStartup(ModelFactory.getInstance().getContext());
        // Both page-end calls notify SessionManager through recordSessionStart before queuing
        // their kind 2 item.
        SessionManager.getInstance().recordSessionStart();
        try {
            featureChannel.add(
                    AnalyticsFeature.newBuilder(pageId, 2)
                            .build()
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在页面结束时调用,并设置附加参数
     *
     * @param pageId
     * @param paramMap
     */
    public static void onPageEndWithParams(String pageId, HashMap<String, String> paramMap) {
        checkStartup(ModelFactory.getInstance().getContext());
        // Same as onPageEnd, but paramMap is attached through setKvs; a null map passes straight
        // through.
        SessionManager.getInstance().recordSessionStart();
        try {
            featureChannel.add(
                    AnalyticsFeature.newBuilder(pageId, 2)
                            .setKvs(paramMap)
                            .build()
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在场景开始时调用
     *
     * @param pageId
     * @param sceneName
     * @throws AnalyticsArgumentException
     */
    public static void onSceneStart(String pageId, String sceneName)
            throws AnalyticsArgumentException {
        // Both ids must be non-empty. Scene calls skip checkStartup and the session check that
        // page calls make.
        if (TextUtils.isEmpty(sceneName) || TextUtils.isEmpty(pageId)) {
            throw new AnalyticsArgumentException(
                    "The argument's what name is SceneName is null.");
        }
        try {
            featureChannel.add(
                    AnalyticsFeature.newBuilder(pageId, 1)
                            .setFragmentName(sceneName)
                            .build()
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在场景结束时调用
     *
     * @param pageId
     * @param sceneName
     * @throws AnalyticsArgumentException
     */
    public static void onSceneEnd(String pageId, String sceneName)
            throws AnalyticsArgumentException {
        // Delegates with a null parameter map.
        onSceneEndWithParams(pageId, sceneName, (HashMap<String, String>) null);
    }

    /**
     * 在场景结束时调用,并设置附加参数
     *
     * @param pageId
     * @param sceneName
     * @param paramMap
     */
    public static void onSceneEndWithParams(String pageId, String sceneName, HashMap<String, String> paramMap)
            throws AnalyticsArgumentException {
        // Only sceneName is checked here, so an empty pageId still queues a kind 2 item.
        if (TextUtils.isEmpty(sceneName)) {
            throw new AnalyticsArgumentException(
                    "The argument's what name is SceneName is null.");
        }
        try {
            featureChannel.add(
                    AnalyticsFeature.newBuilder(pageId, 2)
                            .setFragmentName(sceneName)
                            .setKvs(paramMap)
                            .build()
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报带标签的错误信息
     *
     * @param context
     * @param eventId  标识ID
     * @param eventTag 标签，没有请使用null
     */
    public static void logErrorWithLabel(Context context, String eventId, String eventTag) {
        // checkStartup gets the context that init stored in ModelFactory, not the context
        // argument.
        checkStartup(ModelFactory.getInstance().getContext());
        try {
            // Kind 4 with one parameter: the tag, or an empty string when the tag is null or
            // empty.
            featureChannel.add(
                    AnalyticsFeature.newBuilder(eventId, 4)
                            .setParams(new String[]{TextUtils.isEmpty(eventTag) ? "" : eventTag})
                            .build()
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报错误日志信息
     *
     * @param context
     * @param eventId
     * @param t
     */
    public static void logError(Context context, String eventId, Throwable t) {
        checkStartup(ModelFactory.getInstance().getContext());
        try {
            // The whole stack trace text is sent as the single parameter.
            featureChannel.add(
                    AnalyticsFeature.newBuilder(eventId, 4)
                            .setParams(new String[]{ThrowableUtils.getStackTraceString(t)})
                            .build()
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报错误日志信息
     *
     * @param eventId
     * @param level
     * @param msg
     * @param paramMap
     */
    public static void logEvent(String eventId, int level, String msg, HashMap<String, String> paramMap) {
        checkStartup(ModelFactory.getInstance().getContext());
        try {
            // Two parameters: the message (empty when null or empty) and the level as text, so
            // level 3 becomes "3".
            featureChannel.add(
                    AnalyticsFeature.newBuilder(eventId, 4)
                            .setParams(TextUtils.isEmpty(msg) ? "" : msg, "" + level)
                            .setKvs(paramMap)
                            .build()
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报Throwable的相关错误信息
     *
     * @param eventId
     * @param level
     * @param throwable
     * @param paramMap
     */
    public static void logThrowable(String eventId, int level, Throwable throwable, HashMap<String, String> paramMap) {
        // getMessage() may return null, which logEvent turns into an empty message; a null
        // throwable throws NullPointerException here.
        logEvent(eventId, level, throwable.getMessage(), paramMap);
    }

    /**
     * 上报模块事件(级别100)
     *
     * @param eventId
     * @param chkId
     * @param upgradeId
     * @param callId
     */
    public static void logModelEvent(String eventId, String chkId, String upgradeId, String callId) {
        // Fixed level 100 and an empty message; the three ids travel in the map built by
        // ErrorMap.create.
        logEvent(eventId, 100, "", ErrorMap.create(chkId, upgradeId, callId));
    }

    /**
     * 在原基础上添加非空键值对，key或value为空时不添加
     *
     * @param paramMap
     * @param key
     * @param value
     */
    public static HashMap<String, String> putIfNotEmpty(HashMap<String, String> paramMap, String key, String value) {
        // Always returns a map. A null input becomes a new map even when nothing is added, and a
        // non-null input is changed in place; for example, (null, "k", "") returns an empty map.
        if (paramMap == null) {
            paramMap = new HashMap<String, String>();
        }
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            paramMap.put(key, value);
        }
        return paramMap;
    }


    /**************************************************************************
     * 以下是事件统计接口
     *************************************************************************/

    /**
     * 按钮等控件的点击事件统计
     *
     * @param pageId    页面id
     * @param controlId 控件id
     */
    public static void onClick(String pageId, String controlId) {
        try {
            // Every exception is swallowed, including argument errors from sendEvent such as an
            // empty controlId, so a bad call fails silently.
            sendEvent(pageId, EVENT_TYPE.T_COMMON_CLICK.toString(), controlId, null, null, null, null);
        } catch (Exception e) {
        }
    }

    /**
     * <p/>
     * Note: duration参数没有设置，duration参数，如果需要，请使用onEventWithTimes()
     *
     * @param pageId    页面id
     * @param eventId   事件id
     * @param eventType 事件类型
     */
    public static void onEvent(String pageId, String eventId, Long eventType) {
        try {
            // Passes no duration and no tags, so only eventType reaches the attribute JSON, as
            // __ct__.
            onEventWithDetail(pageId, eventId, eventType, null, null);
        } catch (Exception e) {
        }
    }

    /**
     * @param pageId    页面id
     * @param eventId   事件id
     * @param eventType 事件类型
     * @param duration  时长
     */
    public static void onEventWithTimes(String pageId, String eventId, Long eventType, Long duration) {
        try {
            onEventWithDetail(pageId, eventId, eventType, duration, null);
        } catch (Exception e) {
        }
    }

    /**
     * 事件统计
     *
     * @param pageId      页面id
     * @param eventId     事件id
     * @param eventType   事件类型
     * @param duration    时长
     * @param tagVariable 标签变量对应值
     */
    public static void onEventWithDetail(String pageId, String eventId, Long eventType, Long duration, HashMap<String, String> tagVariable) {
        try {
            JSONObject newTagVariable = null;
            if (tagVariable != null) {
                newTagVariable = new JSONObject();
                try {
                    for (String key : tagVariable.keySet()) {
                        newTagVariable.put(key, tagVariable.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (eventType != null) {
                try {
                    if (newTagVariable == null) {
                        newTagVariable = new JSONObject();
                    }
                    // The reserved keys are written after the caller's tags, so a tag named __ct__
                    // or __duration__ is overwritten.
                    newTagVariable.put("__ct__", eventType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (duration != null) {
                // 如果newTagVariable为空,则实例化newTagVariable
                if (newTagVariable == null) {
                    newTagVariable = new JSONObject();
                }
                try {
                    newTagVariable.put("__duration__", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // With tags {a=1}, eventType 5 and duration 200, the attribute holds a="1", __ct__=5
            // and __duration__=200; with all three null, it is null. The Long eventType lands only
            // in this JSON, because onEventJson sends the event as T_COMMON_CLICK.
            onEventJson(pageId, eventId, newTagVariable);
        } catch (Exception e) {
        }
    }

    /**
     * 分享事件统计，只带平台参数
     *
     * @param pageId  页面id
     * @param eventId 分享平台
     */
    public static void onEventSimple(String pageId, String eventId) {
        // Both share helpers route to onShare and pass eventId as the platform.
        try {
            onShare(pageId, eventId, (String) null, (HashMap<String, String>) null);
        } catch (Exception e) {
        }
    }

    /**
     * 分享事件统计，带平台和链接参数
     *
     * @param pageId  页面id
     * @param eventId 分享平台
     * @param label   分享链接
     */
    public static void onEventWithLabel(String pageId, String eventId, String label) {
        try {
            onShare(pageId, eventId, label, (HashMap<String, String>) null);
        } catch (Exception e) {
        }
    }

    /**
     * 分享内容等事件统计
     * <p/>
     * Note: 本方法只能是eventType为EVENT_TYPE.T_SOCIAL的情况
     *
     * @param pageId      页面id
     * @param platform    平台
     * @param link        分享链接
     * @param tagVariable 标签变量对应值
     */
    public static void onShare(String pageId, String platform, String link, HashMap<String, String> tagVariable) {
        try {
            // putIfNotEmpty adds to the caller's map in place when one is given. The map stays
            // null only when it, platform and link are all null.
            HashMap<String, String> newTagVariable = tagVariable;
            if (platform != null) {
                newTagVariable = putIfNotEmpty(newTagVariable, "platform", platform);
            }
            if (link != null) {
                newTagVariable = putIfNotEmpty(newTagVariable, "link", link);
            }
            // Sent as T_SOCIAL with ID_SHARE, empty extend and business params, an empty JSON
            // attribute "{}", and the tags as service properties.
            sendEvent(pageId, EVENT_TYPE.T_SOCIAL.toString(), EVENT_ID.ID_SHARE.toString(), "", "", "{}", ParamMap.builder().setParams(newTagVariable).build());
        } catch (Exception e) {
        }
    }

    /**
     * 按钮等控件的点击事件带参数统计
     *
     * @param pageId      页面id
     * @param controlId   控件id
     * @param tagVariable 标签变量对应值
     */
    public static void onClickWithParams(String pageId, String controlId, HashMap<String, String> tagVariable) {
        try {
            if (tagVariable != null) {
                // Builds the JSON object text by hand. Keys and values become quoted strings
                // joined by ", ", and String.valueOf turns a null key or value into "null". For
                // example, {btn=ok} becomes {"btn":"ok"}, and an empty map becomes {}.
                StringBuilder buffer = new StringBuilder();
                buffer.append("{");
                int index = 0;
                for (Map.Entry<String, String> entry : tagVariable.entrySet()) {
                    if (index++ > 0) {
                        buffer.append(", ");
                    }
                    buffer.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(":").append(JSONObject.quote(String.valueOf(entry.getValue())));
                }
                buffer.append("}");
                sendEvent(pageId, EVENT_TYPE.T_COMMON_CLICK.toString(), controlId, null, null, buffer.toString(), null);
            } else {
                // Without tags the attribute is null, the same as onClick.
                sendEvent(pageId, EVENT_TYPE.T_COMMON_CLICK.toString(), controlId, null, null, null, null);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 事件统计
     * <p/>
     * 最终EventType设为T_COMMON_CLICK
     *
     * @param pageId         页面id
     * @param eventId        事件id
     * @param eventAttribute 用户自定义统计内容，系统并未做检查
     */
    public static void onEventJson(String pageId, String eventId, JSONObject eventAttribute) {
        try {
            String attribute = null;
            // A null object sends a null attribute rather than "{}".
            if (eventAttribute != null) {
                attribute = eventAttribute.toString();
            }
            sendEvent(pageId, EVENT_TYPE.T_COMMON_CLICK.toString(), eventId, null, null, attribute, null);
        } catch (Exception e) {
        }
    }

    /**
     * 事件统计
     *
     * @param pageId          页面id
     * @param eventType       事件类型，必须是整数字符串
     * @param eventId         事件id
     * @param extendParams    扩展参数
     * @param businessId      业务id
     * @param eventAttribute  事件属性Json内容
     * @param serviceProperty 服务属性参数
     * @throws AnalyticsArgumentException
     */
    public static void sendEvent(String pageId, String eventType, String eventId,
                                 String extendParams, String businessId, String eventAttribute, ParamMap serviceProperty)
            throws AnalyticsArgumentException {
        // checkStartup runs before validation, so even a call that is rejected below can trigger
        // the first-call startup work.
        checkStartup(ModelFactory.getInstance().getContext());
        if (TextUtils.isEmpty(eventType)) {
            throw new AnalyticsArgumentException("The parameter 'eventType' is null.");
        }
        if (TextUtils.isEmpty(eventId)) {
            throw new AnalyticsArgumentException("The parameter 'eventId' is null.");
        }
        int iEventType;
        try {
            // eventType must be a decimal integer from 0 to 9999: "12" passes, while "10000", "-1"
            // and "abc" are rejected.
            iEventType = Integer.parseInt(eventType);
        } catch (NumberFormatException e) {
            throw new AnalyticsArgumentException("The parameter 'eventType' value not support that is" + 1100);
        }
        if (iEventType >= 10000 || iEventType < 0) {
            throw new AnalyticsArgumentException("The parameter 'eventType' value not support that is" + iEventType);
        }
        try {
            // Kind 3 with the five values in the fixed slots param0 to param4; the service
            // properties become key-value pairs, or null when none are given.
            featureChannel.add(AnalyticsFeature.newBuilder(pageId, 3)
                    .setParam0(eventType)
                    .setParam1(eventId)
                    .setParam2(extendParams)
                    .setParam3(businessId)
                    .setParam4(eventAttribute)
                    .setKvs(serviceProperty == null ? null : serviceProperty.getParams())
                    .build()
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void onPause(Context context) {

    }


    /**************************************************************************
     * 以下是调试、版本及日志相关接口
     *************************************************************************/

    /**
     * 开启或关闭调试模式
     *
     * @param isDebug
     */
    public static void setDebugMode(boolean isDebug) {
        // Sets a static flag on ReportQueue; enableDebugMode is the same as passing true.
        ReportQueue.enabled = isDebug;
    }

    /**
     * 开启调试模式
     */
    public static void enableDebugMode() {
        ReportQueue.enabled = true;
    }

    /**
     * 开启关闭Log(空实现)
     *
     * @param context
     * @param enabled
     */
    public static void setLogEnabled(Context context, boolean enabled) {
    }

    /**
     * 获取版本号
     *
     * @return
     */
    public static String getVersion() {
        return "3.1.3";
    }

    /**
     * 设置设备信息提交的间隔时间
     *
     * @param interval
     */
    public static void setPolicyInterval(long interval)
            throws SharedDatabaseException {
        // Requires a started alarm, since resetInterval uses the AlarmManager and PendingIntent
        // that startAlarm stores. The interval, in milliseconds, is saved only after the reset so
        // the next init uses it.
        AlarmScheduler.getInstance().resetInterval(interval);
        AppPreferences.getInstance().put("policy_interval", interval);
    }

    /**
     * 获取日志的配置对象
     *
     * @return
     */
    public static String getLogConfig() {
        // Returns null when no config has been stored.
        return AppPreferences.getInstance().get("analytics_logconfig", (String) null);
    }

    /**
     * 发送日志
     *
     * @param logLevel
     * @param logMsg
     */
    public static void sendLog(int logLevel, String logMsg) {
        try {
            // Queued directly, without checkStartup.
            featureChannel.add(LogsFeature.create(logLevel, logMsg));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //加载日志配置
    public static void reportConfig(Context ctx, String cid) {
        // The cid only seeds the RtLogEvent. The report goes through EventSpecLogReport with the
        // application context.
        RtLogEvent event = new RtLogEvent.RtLogEventBuilder(cid)
                .build();
        try {
            featureChannel.add(
                    new ReportFeature.Builder()
                            .setContext(ctx.getApplicationContext())
                            .setInfo(event)
                            .setReporterClass(EventSpecLogReport.class)
                            .build()
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void reportStartup(Context context) {
        // The startup item is the session message from ModelFactory, sent through LogConfigReport.
        EventWrapper wrapper = ModelFactory.getInstance().buildSessionMessage();
        try {
            featureChannel.add(
                    new ReportFeature.Builder()
                            .setContext(context)
                            .setInfo(wrapper)
                            .setReporterClass(LogConfigReport.class)
                            .build()
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 首次调用时上传dump文件并上报启动信息
    private static void checkStartup(Context context) {
        // getAndIncrement returns the value before adding 1. With the counter at 0, only the first
        // call sees 0 and runs the startup work, while every later call sees 1 or more.
        if (Counters.sequence.getAndIncrement() <= 0) {
            Log.d("AnalyticsAgent", "startup");
            // Dump files are queued before the startup report, both with the application context.
            int dmpUploadCount = uploadDumpFiles(context.getApplicationContext());
            Log.d("AnalyticsAgent", "upload dmp " + dmpUploadCount + " files.");
            reportStartup(context.getApplicationContext());
        }
    }
}
