/*
 * Runs the push setup once per init call: it prepares KeyValueStore, reads the Mi Push app ID and
 * key from manifest meta-data, and loads the properties file into PushHelper. It then starts Mi
 * Push, JPush and/or Getui on background threads. When the app version differs from the one
 * setTags last saved, it clears the stored tags and adds a fresh set built from app and device
 * details. Finally it reports whether notifications are enabled. The store is initialized first,
 * ahead of every KeyValueStore.getInstance call that follows.
 */
package com.quavivik.pushsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.quavivik.common.util.DeviceIdGenerator;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.database.KeyValueStore;
import com.quavivik.pushsdk.analytic.AnalyticReporter;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.utils.AndroidUtils;
import com.quavivik.pushsdk.utils.NotificationUtils;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.json.JSONObject;

/**
 * 推送SDK初始化.
 */
public class PushParticipant {

    /**
     * Read from manifest meta-data in init and used later by the Mi Push registration thread.
     */
    private String appId;
    private String appKey;

    /**
     * 初始化推送SDK.
     *
     * @param context       Context
     * @param usingMi       是否使用小米推送
     * @param configFileRes 推送服务配置文件resourceId
     */
    public void init(final Context context, boolean usingMi, int configFileRes) throws PushSdkProviderException {
        KeyValueStore.init(context, null);
        appId = AndroidUtils.getMetaData(context, "MIPUSH_APPID");
        appKey = AndroidUtils.getMetaData(context, "MIPUSH_APPKEY");
        // A resource ID of -1 skips loading, leaving PushHelper.config as any earlier setConfig or
        // loadConfig call left it.
        if (configFileRes != -1) {
            PushHelper.loadConfig(context, configFileRes);
        }
        // 没有配置时默认使用极光
        String pushName = PushHelper.config == null ? "jpush"
                : PushHelper.config.getProperty("globe.pushsdk.default", "jpush");
        // usingMi overrides the configured service. A missing Mi Push app ID or key throws before
        // anything starts.
        if (usingMi) {
            Logger.info("ApplicationParticipant", "create and init MiPush." + appId + "|" + appKey);
            if (TextUtils.isEmpty(appId)) {
                throw new PushSdkProviderException("Need set what mi push appid.");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new PushSdkProviderException("Need set what mi push appkey");
            }
            initMiPush(context);
        } else {
            Logger.info("ApplicationParticipant", "create and init Push.");

            // With no config, or after a failed load, JPush is started as the default.
            if (PushHelper.config == null) {
                Logger.info("ApplicationParticipant", "create and init default.");
                startJPush(context);
            } else if (pushName.equals("all")) {
                Logger.info("ApplicationParticipant", "create and init All." + pushName);
                //个推，极光 同时启动
                startGetui(context);
                startJPush(context);
            } else if (pushName.equals("jpush")) {
                Logger.info("ApplicationParticipant", "create and init JPush." + pushName);
                //极光
                startJPush(context);
            } else if (pushName.equals("nce")) {
                Logger.info("ApplicationParticipant", "create and init Push." + pushName);
                // 按DeviceId的最后一位选择推送服务
                String lastSection = AndroidUtils.getDeviceId(context);
                if (!TextUtils.isEmpty(lastSection)) {
                    char lastChar = lastSection.charAt(lastSection.length() - 1);
                    switch (lastChar) {
                        case '2':
                        case '4':
                        case '6':
                        case '8':
                            startGetui(context);
                            break;
                        case '3':
                        case '5':
                        case '7':
                        case '9':
                            startJPush(context);
                            break;
                        default:
                            break;
                    }
                }
            } else if (pushName.equals("getui")) {
                Logger.info("ApplicationParticipant", "create and init Getui." + pushName);
                //个推
                startGetui(context);
            } else {
                Logger.info("ApplicationParticipant", "create and init none." + pushName);
            }
        }

        //当保存的version和当前版本不一致时，更新标签数据
        if (!KeyValueStore.getInstance().getString("version", "0").equals(AndroidUtils.getVersionName(context))) {

            // Runs when the stored version (default "0" on first launch) differs from the current
            // one. Only the "jpush" and "getui" settings clear their stored tag list, so the merge
            // in setTags starts fresh.
            if (pushName.equals("jpush")) {
                KeyValueStore.getInstance().put("tags", "");
            } else if (pushName.equals("getui")) {
                KeyValueStore.getInstance().put("getui_tags", "");
            }

            // Package, channel, version name, version code, model and device ID become tags. Empty
            // values are dropped, and dots become underscores.
            PushHelper.CommaListBuilder builder = new PushHelper.CommaListBuilder().appendFields(
                    context.getPackageName(),
                    getChannel(context),
                    AndroidUtils.getVersionName(context),
                    "" + AndroidUtils.getVersionCode(context),
                    DeviceIdGenerator.getDeviceModel(), DeviceIdGenerator.getDeviceId(context));
            // setTags saves the current version, so this block runs once per app version.
            PushHelper.addTagsFromBuilder(context, builder);
        }

        // 上报通知权限状态
        JSONObject jsonObject = null;
        // If the permission check throws, jsonObject stays null and an empty string is reported in
        // its place.
        try {
            boolean state = NotificationUtils.isNotificationEnabled(context);
            jsonObject = new JSONObject();
            jsonObject.put("notify_permission", String.valueOf(state));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON text is passed in the last argument of the report call.
        AnalyticReporter.report(context, AnalyticType.CHECK_NOTIFICATION, PushHelper.getUserId(), "activity", "", 0, 0, jsonObject == null ? "" : jsonObject.toString());
    }

    private void startJPush(final Context context) {
        // start JPush
        new Thread() {
            @Override
            public void run() {
                PushHelper.registerJPushReceiver(context);
                JPushInterface.setDebugMode(true); //开启debug模式
                JPushInterface.init(context);    //初始化JPush
            }
        }.start();
    }

    /**
     * 获取channel.
     */
    private String getChannel(Context context) {
        // Tries three meta-data keys in turn and returns null when all are empty; appendFields
        // then skips the channel.
        String ret = AndroidUtils.getMetaData(context, "JPUSH_CHANNEL");
        if (TextUtils.isEmpty(ret)) {
            ret = AndroidUtils.getMetaData(context, "ANS_CHANNEL");
            if (TextUtils.isEmpty(ret)) {
                ret = AndroidUtils.getMetaData(context, "UMENG_CHANNEL");
                if (TextUtils.isEmpty(ret)) {
                    ret = null;
                }
            }
        }
        return ret;
    }

    /**
     * start Getui
     */
    private void startGetui(final Context context) {
        // Getui is initialized on its own thread with a null second argument.
        new Thread() {
            @Override
            public void run() {
                PushManager.getInstance().initialize(context, null);
            }
        }.start();
    }

    private void initMiPush(final Context context) {
        // Only the process whose name equals the package registers the receiver and Mi Push; the
        // logger below is set in every process.
        if (isMainProcess(context)) {
            PushHelper.registerMiPushReceiver(context);
            // start Mi
            new Thread() {
                @Override
                public void run() {
                    MiPushClient.registerPush(context, appId, appKey);
                }
            }.start();
        }

        // Sends Mi Push log lines to Logcat under the same tag; setTag is ignored.
        com.xiaomi.mipush.sdk.Logger.setLogger(context,
                new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
                    @Override
                    public void setTag(String s) {
                    }

                    @Override
                    public void log(String s, Throwable throwable) {
                        Log.d("ApplicationParticipant", s, throwable);
                    }

                    @Override
                    public void log(String s) {
                        Log.d("ApplicationParticipant", s);
                    }
                });
    }

    /**
     * Finds the running process with this PID and returns true when its name equals the package
     * name, which is the main-process name.
     */
    private boolean isMainProcess(Context context) {
        boolean ret = false;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String packageName = context.getPackageName();
        int myPid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && packageName.equals(info.processName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
